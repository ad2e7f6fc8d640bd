/*
 * Handles a workbench command that opens an editor for one race named by a string parameter. The
 * parameter is parsed to a long, the race is looked up in the application's race cache, wrapped in
 * a RaceEditorInput and passed to the active workbench page with an editor id chosen from the
 * race's competitor type. Each failure path logs and returns null, so a missing, malformed or
 * unknown id never reaches the caller as an exception.
 */
package com.ei.hcp.client.command.handler;

import com.ei.hcp.CompetitorType;
import com.ei.hcp.client.editor.RaceEditorInput;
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

public class OpenRaceEditorHandler extends AbstractHandler implements IHandler {

	private final Logger log = LoggerFactory.getLogger(OpenRaceEditorHandler.class);
	
	public static final String ID = "com.ei.hcp.client.command.handler.openRaceEditor";
	
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// getParameter gives null when the event carries no such parameter, which the check below
		// relies on.
		final String raceIdParam = event.getParameter("com.ei.hcp.client.command.raceIdParameter");
		
		if (raceIdParam == null) {
			log.error(
					"OpenRaceEditorHandler was called without a race id parameter.");
			return null;
		}
		
		long raceId;
		
		try {
			// Non-numeric text such as "12a" throws NumberFormatException, which is logged and
			// ends the command.
			raceId = Long.parseLong(raceIdParam);
		} catch (NumberFormatException e) {
			log.error("Could not open Race Editor due to a parsing error on the race id of: {}", raceIdParam);
			return null;
		}
		
		log.info("Opening race editor for race id: {}", raceIdParam);
		
		RaceDTO raceDTO = Application.getRaceCache().getRaceForId(raceId);
		
		if (raceDTO == null) {
			log.error("Could not open Race Editor due to the race with id [{}] not being found on the server", raceId);
			return null;
		}
		
		final RaceEditorInput editorInput = new RaceEditorInput(raceDTO);
		
		//Open an editor to edit the race.
		try {
			// Stays null unless the race type is HARNESS, so greyhound and thoroughbred races only
			// log a debug message and no editor opens.
			String editorIdToOpen = null;
			
			if (raceDTO.getType() == CompetitorType.GREYHOUND) {
				log.debug("Greyhound race editor not supported at present");
			}
			
			if (raceDTO.getType() == CompetitorType.HARNESS) {
				editorIdToOpen = ("com.ei.hcp.client.sendout.ui.editors.harness");
			} else if (raceDTO.getType() == CompetitorType.THOROUGHBRED) {
				log.debug("Thoroughbred race editor not supported at present");
			}
			
			if (editorIdToOpen != null) {
				PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().openEditor(editorInput, editorIdToOpen);
			}
			
		} catch (PartInitException e) {
			log.error("An error occurred while initialising the race editor. Message is: {}", e.getMessage());
			e.printStackTrace();
		}
		
		return null;
	}

}
