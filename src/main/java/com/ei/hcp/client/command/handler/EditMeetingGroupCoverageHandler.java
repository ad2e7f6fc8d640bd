/*
 * Sets whether the model meeting is covered. The dialog collects the choice, and the meeting
 * management service chosen for the meeting's competitor type stores it. On success the local
 * meeting DTO gets the same flag, so the client matches what was saved.
 */
package com.ei.hcp.client.command.handler;

import com.ei.hcp.BooleanResultWithMessage;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.dialogs.EditMeetingGroupCoverageDialog;
import com.ei.hcp.client.sendout.ui.dialogs.ErrorDisplay;
import com.ei.hcp.client.sendout.ui.dialogs.SuccessDisplay;
import com.ei.hcp.client.sendout.ui.util.meeting.MeetingManagementEditorFactory;
import com.ei.hcp.remoting.api.IMeetingManagementService;
import com.ei.hcp.remoting.dto.MeetingDTO;
import com.ei.hcp.remoting.dto.UserDTO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EditMeetingGroupCoverageHandler extends ModelHandler<MeetingDTO>
{
	private static Logger _log = LoggerFactory.getLogger(EditMeetingGroupCoverageHandler.class);
	
	public EditMeetingGroupCoverageHandler(MeetingDTO model)
	{
		super(model);
	}

	@Override
	public void performTask()
	{
		_log.info("Running edit group coverage for meeting");
		 EditMeetingGroupCoverageDialog dialog = 
				new EditMeetingGroupCoverageDialog(Application.getShell(), getModel());
		 // 0 is the return code tested for; any other result leaves the meeting unchanged.
		 if(dialog.open() == 0){
			UserDTO userDto = Application.getUser().getLoggedOnUserDto();
	    	// The service is chosen by competitor type; if none is returned, nothing is sent and
	    	// no message is shown.
	    	IMeetingManagementService service = MeetingManagementEditorFactory.getMeetingManagementService(getModel().getCompetitorType());
	    	if(service != null){
				// The dialog's choice is read after it has closed, and the same value is applied
				// locally on success.
				BooleanResultWithMessage result = service.editGroupCoverageForMeeting(userDto, getModel().getId(), dialog.IsCoveredSelected());
				if(result == null)
					ErrorDisplay.show("No result returned from service", "Edit Meeting Coverage");
				else if(result.isResultTrue()){
					// The local flag changes only after the service reports success, so a failure
					// keeps the old value.
					SuccessDisplay.show(result.getMessage(), "Edit Meeting Coverage");
					getModel().setCoveredScreen(dialog.IsCoveredSelected());
				}
				else
					ErrorDisplay.show(result.getMessage(), "Edit Meeting Coverage");
	    	}
	    }
	}

}
