/*
 * Moves the user into results entry for unrated races and opens results for the first of them. It
 * shows the racing perspective, sets the shared current activity to ENTER_RESULTS filtered to
 * unrated races, then reads the race list that activity holds. If the list has a race, it runs the
 * open race results command through the workbench command and handler services with that race's id
 * as the race id parameter; otherwise it stops after the activity change. Command lookup and
 * execution errors are logged rather than thrown.
 */
package com.ei.hcp.client.command.handler;

import com.ei.hcp.client.sendout.core.model.CurrentActivity;
import com.ei.hcp.client.sendout.ui.application.Application;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.NotEnabledException;
import org.eclipse.core.commands.NotHandledException;
import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.core.commands.common.NotDefinedException;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OpenUnratedResultsHandler extends AbstractHandler {

	private final Logger log = LoggerFactory.getLogger(getClass());
	public static final String ID = "com.ei.hcp.client.command.handler.openUnratedResults";
	
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		log.info("Running the Open Unrated Results Handler");
		
		IWorkbench workbench = PlatformUI.getWorkbench();
		
		//Open the racing perspective
		try {
			workbench.showPerspective("com.ei.hcp.client.perspective.racing", workbench.getActiveWorkbenchWindow());
		} catch (WorkbenchException e) {
			log.error("Could not open the Racing Perspective.");
		}
		
		// getRaces is read only after this call, so the list below reflects the unrated filter and
		// ENTER_RESULTS activity set here.
		Application.getCurrentActivity().setActivity(CurrentActivity.RaceSelectionFilter.RACE_RATING_UNRATED,
				CurrentActivity.ActivityType.ENTER_RESULTS);
		
		Long raceId = null;
		
		// Only the first race in list order is used; with an empty list raceId stays null and the
		// method returns before any command runs.
		if (Application.getCurrentActivity().getRaces().size() > 0) {
			//get the first race in the list and open the results entry.
			raceId = Application.getCurrentActivity().getRaces().get(0).getRaceId();
		}
		
		//No unrated race to open results for.
		if (raceId == null) {
			return null;
		}
		
		final IHandlerService handlerService = PlatformUI.getWorkbench().getService(IHandlerService.class);
		final ICommandService commandService = PlatformUI.getWorkbench().getService(ICommandService.class);
		
		try {
			Command openRaceResultsCommand = commandService.getCommand("com.ei.hcp.client.command.openRaceResults");
			Map<String, Object> params = new HashMap<String, Object>();
			// Command parameters are strings, so the id is converted with toString under the same
			// key the race handlers read.
			params.put("com.ei.hcp.client.command.raceIdParameter", raceId.toString());
			ParameterizedCommand paramOpenRaceResultsCommand = ParameterizedCommand.generateCommand(openRaceResultsCommand, params);
			handlerService.createExecutionEvent(paramOpenRaceResultsCommand, new Event());
			// NotDefinedException, NotEnabledException and NotHandledException are each caught and
			// logged, so an undefined or disabled command leaves only a log entry.
			handlerService.executeCommand(paramOpenRaceResultsCommand, null);
		} catch (NotDefinedException e) {
			log.error(e.getMessage());
		} catch (NotEnabledException e) {
			log.error(e.getMessage());
		} catch (NotHandledException e) {
			log.error(e.getMessage());
		}
		
		return null;
	}
	
}
