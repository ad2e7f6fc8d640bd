/*
 * Handles a workbench command that opens the results editor for a race, optionally with a form
 * mode flag. The race id parameter is required and the form mode parameter is optional. The id is
 * parsed and looked up in the application's race cache, then the race and the flag go into a
 * RaceResultEditorInput opened with one fixed editor id. Failures are logged and the handler
 * returns null.
 */
package com.ei.hcp.client.command.handler;

import com.ei.hcp.client.editor.RaceResultEditorInput;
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

public class OpenRaceResultsHandler extends AbstractHandler implements IHandler {

	private final Logger log = LoggerFactory.getLogger(getClass());
	
	public static final String ID = "com.ei.hcp.client.command.handler.openRaceResults";
	
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		final String raceIdParam = event.getParameter("com.ei.hcp.client.command.raceIdParameter");
		final String formModeParam = event.getParameter("com.ei.hcp.client.command.formModeParameter");
		
		if (raceIdParam == null) {
			log.error(
					"OpenRaceResultsHandler was called without a race id parameter.");
			return null;
		}
		
		// A boxed Boolean so that null can mean no form mode was given, distinct from an explicit
		// false.
		Boolean readOnly = null;
		
		if (formModeParam != null) {
			// parseBoolean yields true only for "true" in any letter case; any other text, such as
			// "yes", gives false rather than an error.
			readOnly = Boolean.parseBoolean(formModeParam);
			log.info("OpenRaceResultsHandler was called with readonly: {}", readOnly);
		}
		
		long raceId;
		
		try {
			raceId = Long.parseLong(raceIdParam);
		} catch (NumberFormatException e) {
			log.error("Could not open Race Results due to a parsing error on the race id of: {}", raceIdParam);
			return null;
		}
		
		log.info("Opening race results for race id: {}", raceIdParam);
		
		RaceDTO raceDTO = Application.getRaceCache().getRaceForId(raceId);
		
		if (raceDTO == null) {
			log.error("Could not open Race Results due to the race with id [{}] not being found on the server", raceId);
			return null;
		}
		
		// readOnly is passed through as it stands, including null when no form mode parameter was
		// supplied.
		final RaceResultEditorInput editorInput = new RaceResultEditorInput(raceDTO, readOnly);
		
		//Open a results editor for the race.
		try {
			PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().openEditor(editorInput, "com.ei.hcp.client.sendout.ui.editors.resultAnalysis");
		} catch (PartInitException e) {
			log.error("An error occurred while initialising the race results editor. Message is: {}", e.getMessage());
			e.printStackTrace();
		}
		
		return null;
	}

}
