/*
 * Lets the user add a quaddie to a greyhound meeting. It opens AddQuaddieDialog, and when the
 * dialog is confirmed with a first-leg race number and an overview, it sends the four leg race
 * numbers and the overview, with the logged-on user and the meeting id from getModel(), to the
 * greyhound meeting management service. It then reports the outcome in a success or error display.
 */
package com.ei.hcp.client.command.handler;

import com.ei.hcp.BooleanResultWithMessage;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.dialogs.AddQuaddieDialog;
import com.ei.hcp.client.sendout.ui.dialogs.ErrorDisplay;
import com.ei.hcp.client.sendout.ui.dialogs.SuccessDisplay;
import com.ei.hcp.remoting.dto.MeetingDTO;
import com.ei.hcp.remoting.dto.UserDTO;

import org.eclipse.jface.window.Window;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handler for the add quaddie for meeting command. 
 * 
 *
 */
public class AddMeetingQuaddieHandler extends ModelHandler<MeetingDTO> {

	private static Logger _log = LoggerFactory.getLogger(AddMeetingQuaddieHandler.class);
	
	/**
	 * Creates the handler for the given meeting.
	 */
	public AddMeetingQuaddieHandler(MeetingDTO meeting) {
		super(meeting);
	}

	/* (non-Javadoc)
	 * @see com.ei.hcp.client.command.handler.AbstractUIHandler#performTask()
	 */
	@Override
	public void performTask() {
		_log.info("Running add quaddie for greyhound meeting");
		// The dialog is parented on the application shell; open() waits until the dialog is closed
		// and returns its return code.
		AddQuaddieDialog dialog = new AddQuaddieDialog(Application.getShell());
		int result = dialog.open();
		// Any other return code, such as Cancel, ends the task without calling the service.
		if (result == Window.OK) {
			// Only the first leg and the overview are checked here; legs two to four are passed on
			// exactly as the dialog returns them.
			if (dialog.getFirstLegRaceNumber() != null && dialog.getQuaddieOverview() != null) {
				UserDTO user = Application.getUser().getLoggedOnUserDto();
				BooleanResultWithMessage booleanedResultWithMessage = Application.getServiceProxy().getGreyhoundMeetingManagementService().addQuaddieForMeeting(user, 
						getModel().getId(), dialog.getFirstLegRaceNumber(), dialog.getSecondLegRaceNumber(), dialog.getThirdLegRaceNumber(), dialog.getFourthLegRaceNumber(), dialog.getQuaddieOverview());
				// A null result means the service returned nothing; it is shown as an error
				// instead of being read, since reading it would throw a NullPointerException.
				if (booleanedResultWithMessage == null) {
					ErrorDisplay.show("No result returned from service", "Manage Greyhound Meetings");				
				}
				else if (booleanedResultWithMessage.isResultTrue()) {
					SuccessDisplay.show(booleanedResultWithMessage.getMessage(), "Manage Greyhound Meetings");
				}
				else {
					ErrorDisplay.show(booleanedResultWithMessage.getMessage(), "Manage Greyhound Meetings");
				}
			}
			else {
				_log.error("Invalid value for leg number");
			}
		}
	}

}
