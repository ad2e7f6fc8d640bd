/*
 * Opens the Eclipse editor that fits a sports object chosen in the send-out UI. launchEditor
 * checks the DTO's runtime type, picks an editor id string and builds an editor input that wraps
 * the DTO with the requested mode, then hands both to EditorFactory.openEditor. Matches are routed
 * further by their sports team type, so several competitions share one editor.
 */
package com.ei.hcp.client.sendout.ui.util.sports;

import com.ei.hcp.client.editor.SportsCricketEditorInput;
import com.ei.hcp.client.editor.SportsFootballEditorInput;
import com.ei.hcp.client.editor.SportsNflEditorInput;
import com.ei.hcp.client.editor.SportsRoundEditorInput;
import com.ei.hcp.client.editor.SportsSoccerEditorInput;
import com.ei.hcp.client.editor.SportsTeamEditorInput;
import com.ei.hcp.client.editor.SportsVenueEditorInput;
import com.ei.hcp.client.sendout.ui.util.EditorFactory;
import com.ei.hcp.client.sendout.ui.util.EditorMode;
import com.ei.hcp.remoting.dto.MatchDTO;
import com.ei.hcp.remoting.dto.SportsRoundDTO;
import com.ei.hcp.remoting.dto.SportsTeamDTO;
import com.ei.hcp.remoting.dto.VenueDTO;

import org.eclipse.ui.IEditorInput;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SportsEditorFactory extends EditorFactory
{
	private static Logger _log = LoggerFactory.getLogger( SportsEditorFactory.class );

	/**
	 * Rounds, teams and venues each map to one editor; for a MatchDTO the team type decides, so an
	 * AFL match, for example, goes to the football editor with a SportsFootballEditorInput.
	 */
	public static void launchEditor(Object dto, EditorMode mode)
	{
		String editorId = null;
		IEditorInput editorInput = null;
		if (dto != null)
		{
			// These checks are separate ifs rather than else-ifs, so if an object passed more than
			// one, the later branch's id and input would be the ones used.
			if (dto instanceof SportsRoundDTO)
			{
				SportsRoundDTO round = (SportsRoundDTO) dto;
				editorId = "com.ei.hcp.client.sendout.ui.editors.sportsRoundEditor";
				editorInput = new SportsRoundEditorInput( mode, round );
			}
			if (dto instanceof MatchDTO)
			{
				MatchDTO match = (MatchDTO) dto;
				if (match.getSportsTeamType() != null)
				{
					// With no default case, a team type not listed here leaves both the id and the
					// input null.
					switch (match.getSportsTeamType())
					{
						case EPL:
						case A_LEAGUE:
							editorId = "com.ei.hcp.client.sendout.ui.editors.sportsSoccerEditor";
							editorInput = new SportsSoccerEditorInput( mode, match );
							break;
						case RUGBY:
						case SUPER_14:
						case NRL:
						case AFL:
							editorId = "com.ei.hcp.client.sendout.ui.editors.sportsFootballEditor";
							editorInput = new SportsFootballEditorInput( mode, match );
							break;
						case NFL:
							editorId = "com.ei.hcp.client.sendout.ui.editors.sportsNflEditor";
							editorInput = new SportsNflEditorInput( mode, match );
							break;
						case CRICKET:
							editorId = "com.ei.hcp.client.sendout.ui.editors.sportsCricketEditor";
							editorInput = new SportsCricketEditorInput( mode, match );
							break;
					}
				}
				else
				{
					_log.error( "The chosen match {} has no sports type defined", match );
				}
			}
			if (dto instanceof SportsTeamDTO)
			{
				SportsTeamDTO team = (SportsTeamDTO) dto;
				_log.debug( "Launching Sports Team editor for team {}", team );
				editorId = "com.ei.hcp.client.sendout.ui.editors.sportsTeamEditor";
				editorInput = new SportsTeamEditorInput( mode, team );
			}
			if (dto instanceof VenueDTO)
			{
				VenueDTO venue = (VenueDTO) dto;
				editorId = "com.ei.hcp.client.sendout.ui.editors.sportsVenueEditor";
				editorInput = new SportsVenueEditorInput( mode, venue );
			}
		}
		// Reached on every path, including a null DTO, an unhandled class or a match without a
		// usable type, in which case both arguments are null.
		EditorFactory.openEditor( editorInput, editorId );
	}

}
