/*
 * Handles a workbench command that opens the generic form analysis editor for one race, whatever
 * its competitor type. The race id text is parsed to a long, resolved through the application's
 * race cache, wrapped in a RaceFormAnalysisEditorInput and opened on the active page. Missing,
 * unparseable or unknown ids are logged and end the command with null.
 */
package com.ei.hcp.client.command.handler;

import com.ei.hcp.client.editor.RaceFormAnalysisEditorInput;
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

public class OpenRaceFormAnalysisHandler extends AbstractHandler implements IHandler {

	private final Logger log = LoggerFactory.getLogger(getClass());
	
	public static final String ID = "com.ei.hcp.client.command.handler.openRaceFormAnalysis";
	
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		final String raceIdParam = event.getParameter("com.ei.hcp.client.command.raceIdParameter");
		
		if (raceIdParam == null) {
			log.error(
					"OpenRaceFormAnalysisHandler was called without a race id parameter.");
			return null;
		}
		
		long raceId;
		
		try {
			raceId = Long.parseLong(raceIdParam);
		} catch (NumberFormatException e) {
			log.error("Could not open Race Form Analysis due to a parsing error on the race id of: {}", raceIdParam);
			return null;
		}
		
		log.info("Opening race form analysis for race id: {}", raceIdParam);
		
		RaceDTO raceDTO = Application.getRaceCache().getRaceForId(raceId);
		
		// Returning here keeps a null race out of the editor input constructor.
		if (raceDTO == null) {
			log.error("Could not open Race Form Analysis due to the race with id [{}] not being found on the server", raceId);
			return null;
		}
		
		final RaceFormAnalysisEditorInput editorInput = new RaceFormAnalysisEditorInput(raceDTO);
		
		//Open the race form analysis editor to analyse the race.
		try {
			// The editor id is fixed, so every race type gets the same editor; a PartInitException
			// from opening it is caught below and the command still returns normally.
			PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().openEditor(editorInput, "com.ei.hcp.client.editor.analyse.genericRaceFormAnalysis");
		} catch (PartInitException e) {
			log.error("An error occurred while initialising the race form analysis editor. Message is: {}", e.getMessage());
			e.printStackTrace();
		}
		
		return null;
	}

}
