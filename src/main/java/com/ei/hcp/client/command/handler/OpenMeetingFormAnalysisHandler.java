/*
 * Opens form analysis for the first race of a greyhound meeting. The user picks a date, competitor
 * type and meeting in a chooser backed by the shared meetings-for-date cache. For a greyhound
 * choice only, the handler shows the racing perspective and asks the race service for the
 * meeting's first race id. It stores that id with the meeting and date as an analyse-race
 * activity, then executes the openRaceFormAnalysis command with the id as a string parameter. Any
 * other type is only logged at debug level.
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
import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerService;
import org.joda.time.LocalDate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OpenMeetingFormAnalysisHandler extends AbstractHandler implements IHandler {
    private final Logger log = LoggerFactory.getLogger(getClass());
    public static final String ID = "com.ei.hcp.client.command.handler.openMeetingFormAnalysis";

    @Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
        log.info("Running the OpenMeetingFormAnalysis handler");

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

        CompetitorType selectedType = selectionDialog.getCompetitorType();
        // A null type, meaning an OK close with no type chosen, falls to the else branch just like
        // any other non-greyhound type.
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

            // This one id feeds both the stored activity and the command parameter below, so the
            // current activity and the opened form analysis refer to the same race.
            final Long raceId = Application.getServiceProxy().getRaceService().getFirstRaceIdForMeeting(Application.getUser().getLoggedOnUserDto(), selectedMeeting.getId());
            // The meeting's own date, not the dialog's date, is wrapped as a LocalDate for the
            // activity.
            Application.getCurrentActivity().setActivity(raceId, selectedMeeting, new LocalDate(selectedMeeting.getDate()), CurrentActivity.ActivityType.ANALYSE_RACE, true);
            
            //fire a command from here to openRaceFormAnalysis
			IHandlerService handlerService =
				PlatformUI.getWorkbench().getService (IHandlerService.class);
			ICommandService commandService =
				PlatformUI.getWorkbench().getService(ICommandService.class);
			
			try {
				// The command is looked up by id and then run through the handler service, which
				// passes it to whichever handler is active for that command.
				Command command = commandService.getCommand("com.ei.hcp.client.command.openRaceFormAnalysis");
				Map<String, Object> params = new HashMap<String, Object>();
				// Eclipse command parameters are strings, so the Long id is converted here; the
				// key must match the parameter id the command declares.
				params.put("com.ei.hcp.client.command.raceIdParameter", raceId.toString());
				ParameterizedCommand paramCommand = ParameterizedCommand.generateCommand(command, params);
				// executeCommand can throw if the command is undefined, disabled or has no
				// handler; the broad catch logs these and any runtime error and still lets execute
				// return null.
				handlerService.executeCommand(paramCommand, null);
			} catch (Exception e) {
				log.error("An error occurred while opening the meeting form analysis. Message is: {}", e.getMessage());
				e.printStackTrace();
			}
        }
        else
        {
            log.debug("Currently analyse form does not handle any other type than GREYHOUND");
        }
        return null;
    }
}
