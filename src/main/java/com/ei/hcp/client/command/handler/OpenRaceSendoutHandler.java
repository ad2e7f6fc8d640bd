/*
 * Handles a workbench command that opens a sendout editor for one race, picking one of three
 * editor ids from the race's competitor type. The race id parameter is parsed to a long, looked up
 * in the application's race cache and wrapped in a RaceSendoutEditorInput before the editor is
 * opened on the active workbench page. Missing, malformed or unknown ids are logged and end the
 * command with null, and editor initialisation errors are logged rather than thrown.
 */
package com.ei.hcp.client.command.handler;

import com.ei.hcp.CompetitorType;
import com.ei.hcp.client.editor.RaceSendoutEditorInput;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.remoting.dto.RaceDTO;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OpenRaceSendoutHandler extends AbstractHandler implements IHandler {

	private final Logger log = LoggerFactory.getLogger(getClass());
	
	public static final String ID = "com.ei.hcp.client.command.handler.openRaceSendout";
	
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		final String raceIdParam = event.getParameter("com.ei.hcp.client.command.raceIdParameter");
		
		if (raceIdParam == null) {
			log.error(
					"OpenRaceSendoutHandler was called without a race id parameter.");
			return null;
		}
		
		long raceId;
		
		try {
			raceId = Long.parseLong(raceIdParam);
		} catch (NumberFormatException e) {
			log.error("Could not open Race Sendout due to a parsing error on the race id of: {}", raceIdParam);
			return null;
		}
		
		log.info("Opening race sendout for race id: {}", raceIdParam);
		
		RaceDTO raceDTO = Application.getRaceCache().getRaceForId(raceId);
		
		if (raceDTO == null) {
			log.error("Could not open Race Sendout due to the race with id [{}] not being found on the server", raceId);
			return null;
		}
		
		final RaceSendoutEditorInput editorInput = new RaceSendoutEditorInput(raceDTO);
		
		//Open a sendout editor to create the race sendout.
		try {
			// Greyhound, harness and thoroughbred races each map to their own editor; any other
			// competitor type, or a null type, leaves this null.
			String editorIdToOpen = null;
			
			if (raceDTO.getType() == CompetitorType.GREYHOUND) {
				editorIdToOpen = "com.ei.hcp.client.sendout.ui.editors.dograce";
			} else if (raceDTO.getType() == CompetitorType.HARNESS) {
				editorIdToOpen = "com.ei.hcp.client.sendout.ui.editors.harnessrace";
			} else if (raceDTO.getType() == CompetitorType.THOROUGHBRED) {
				editorIdToOpen = "com.ei.hcp.client.sendout.ui.editors.horserace";
			}
			
			// With no editor id nothing opens and the command ends quietly.
			if (editorIdToOpen != null) {
				PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().openEditor(editorInput, editorIdToOpen);
			}
			
		} catch (PartInitException e) {
			log.error("An error occurred while initialising the race sendout editor. Message is: {}", e.getMessage());
			e.printStackTrace();
		}
		
		return null;
	}

}
