/*
 * Opens result entry for the first race of a greyhound meeting. After the date, competitor type
 * and meeting chooser closes with OK, a greyhound choice shows the racing perspective and looks up
 * the meeting's first race id from the race service. The handler records that id with the meeting
 * and date as an enter-results activity. It then executes the openRaceResults command with the id
 * as its string parameter. Any other type, or no type, is only logged.
 */
package com.ei.hcp.client.command.handler;

import com.ei.hcp.CompetitorType;
import com.ei.hcp.client.sendout.core.model.CurrentActivity;
import com.ei.hcp.client.sendout.core.model.MeetingsForDateCache;
import com.ei.hcp.client.sendout.core.model.User;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.dialogs.DateCompetitorTypeAndMeetingChooser;
import com.ei.hcp.remoting.dto.MeetingDTO;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.commands.NotEnabledException;
import org.eclipse.core.commands.NotHandledException;
import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.core.commands.common.NotDefinedException;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerService;
import org.joda.time.LocalDate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OpenMeetingResultsHandler extends AbstractHandler implements IHandler {
    private final Logger log = LoggerFactory.getLogger(getClass());
    public static final String ID = "com.ei.hcp.client.command.handler.openMeetingResults";

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
        log.info("Running the OpenMeetingResults handler");

        User user = Application.getUser();
        MeetingsForDateCache meetingsForDateCache = Application.getMeetingsForDateCache();

        DateCompetitorTypeAndMeetingChooser selectionDialog = new DateCompetitorTypeAndMeetingChooser(
                Application.getShell(), new LocalDate(), meetingsForDateCache, user);

        int returnCode = selectionDialog.open();
        // If the user has cancelled, nothing left to do
        if (returnCode != Window.OK)
        {
            return null;
        }

        // A null type falls to the else branch, the same as any other non-greyhound type.
        CompetitorType selectedType = selectionDialog.getCompetitorType();
        if ((selectedType != null) && (selectedType.equals(CompetitorType.GREYHOUND)))
        {
            final MeetingDTO selectedMeeting = selectionDialog.getMeeting();
            log.debug("Meeting / date selection returned: {}", selectedMeeting);

            IWorkbench workbench = PlatformUI.getWorkbench();
            try {
                workbench.showPerspective("com.ei.hcp.client.perspective.racing", workbench.getActiveWorkbenchWindow());
            } catch (WorkbenchException e) {
                log.error("Could not open the Racing Perspective.");
            }

            // The same id is stored in the activity and sent as the command parameter, so the
            // current activity and the results view point at one race.
            final Long raceId = Application.getServiceProxy().getRaceService().getFirstRaceIdForMeeting(Application.getUser().getLoggedOnUserDto(), selectedMeeting.getId());
            // The activity date comes from the meeting's own date rather than the dialog's date.
            Application.getCurrentActivity().setActivity(raceId, selectedMeeting, new LocalDate(selectedMeeting.getDate()), CurrentActivity.ActivityType.ENTER_RESULTS, true);


			// Both services come from the workbench; the command is found by id and then
			// dispatched through the handler service to its active handler.
			IHandlerService handlerService =
			PlatformUI.getWorkbench().getService (IHandlerService.class);
			ICommandService commandService =
			PlatformUI.getWorkbench().getService(ICommandService.class);

			// Each of the three checked command failures (not defined, not enabled, not handled)
			// only prints its stack trace; nothing is logged through the logger, no dialog
			// appears, and execute still returns null.
			try {
				Command openRaceResultsCommand = commandService.getCommand("com.ei.hcp.client.command.openRaceResults");
				Map<String, Object> params = new HashMap<String, Object>();
				// Command parameter values are strings, so the Long race id is converted; the key
				// must match the raceId parameter id the command declares.
				params.put("com.ei.hcp.client.command.raceIdParameter", raceId.toString());
				ParameterizedCommand paramOpenRaceResultsCommand = ParameterizedCommand.generateCommand(openRaceResultsCommand, params);
				handlerService.createExecutionEvent(paramOpenRaceResultsCommand, new Event());
				handlerService.executeCommand(paramOpenRaceResultsCommand, null);
			} catch (NotDefinedException e) {
				e.printStackTrace();
			} catch (NotEnabledException e) {
				e.printStackTrace();
			} catch (NotHandledException e) {
				e.printStackTrace();
			}

        }
        else
        {
            // Non-greyhound selections reach here after the perspective and activity steps have
            // been skipped, so nothing in the workbench changes.
            log.debug("Currently enter results does not handle any other type than GREYHOUND");
        }
        return null;
    }
}
