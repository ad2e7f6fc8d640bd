package com.ei.hcp.client.sendout.ui.editors.sports;

import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.util.EditorMode;
import com.ei.hcp.remoting.dto.SoccerFieldMemberDTO;
import com.ei.hcp.remoting.dto.SportsMatchDTO;
import com.ei.hcp.remoting.dto.UserDTO;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;

/**
 * The Class SportsSoccerEditor is the main entry point for adding / editing soccer matches.
 */
public class SportsSoccerEditor extends SportsMatchEditor {

	/** The match DTO. */
	private SportsMatchDTO<SoccerFieldMemberDTO> soccerMatchDTO;

	/** The editor ID. */
	public static final String ID = "com.ei.hcp.client.sendout.ui.editors.sportsSoccerEditor";

	/**
	 * Sets the title image for this editor.
	 *
	 * @param titleImage is the image
	 */
	@Override
	protected void setTitleImage(final Image titleImage) {
		// set the title image
		super.setTitleImage(getImageForSport(match.getSportsTeamType()));
	}

	/**
	 * Do save.
	 *
	 * @param monitor is the {@link IProgressMonitor}
	 */
	@Override
	public void doSave(final IProgressMonitor monitor) {
		// The total of 100 is a nominal amount of work. No worked() calls follow, and done() is
		// reached on both the valid and the invalid path.
		monitor.beginTask("Saving Soccer Match", 100);

		// capture and validate the editor data
		if (control.getAndValidateEditorData()) {
			final UserDTO user = Application.getUser().getLoggedOnUserDto();

			Application.getServiceProxy().getSportsService().upsertSportsSoccerMatch(user,
				soccerMatchDTO);

			// if we are adding the record auto close the editor
			if (mode.equals(EditorMode.ADD)) {
				// A newly added match closes its editor after it is saved. The dirty flag is still
				// cleared afterwards on the closed instance.
				editorSite.getPage().closeEditor(this, false);
			}

			setIsDirty(false);

			// update all of the UI instances
			// with any potential changes
			// to this match
			Application.getSportsActivity().updateActivityViews();
		} else {
			monitor.setCanceled(true);
		}
		monitor.done();
	}

	/**
	 * Initialise the editor.
	 *
	 * @param site is the {@link IEditorSite}
	 * @param input is the {@link IEditorInput}
	 */
	@Override
	public void init(final IEditorSite site, final IEditorInput input) throws PartInitException {
		super.init(site, input);

		setPartName("Soccer (A League, EPL)");

		// get the user
		final UserDTO user = Application.getUser().getLoggedOnUserDto();

		// get the full soccer match from the server
		soccerMatchDTO = Application.getServiceProxy().getSportsService().getSportsSoccerMatch(user,
			match);
	}

	/**
	 * Creates the part control.
	 *
	 * @param parent is the parent composite
	 */
	@Override
	public void createPartControl(final Composite parent) {
		control = new SportsSoccerEditorControl(editorSite, this, parent, mode, soccerMatchDTO);
	}
}
