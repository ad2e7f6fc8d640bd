/*
 * For the meeting held as this handler's model, looks up its quaddie through the greyhound meeting
 * management service, asks the user to confirm, and deletes it by the quaddie's own id rather than
 * the meeting id. The service's result picks an error or a success display. When the meeting has
 * no quaddie, a warning with a single OK button is shown and no delete call is made.
 */
package com.ei.hcp.client.command.handler;

import com.ei.hcp.BooleanResultWithMessage;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.dialogs.ErrorDisplay;
import com.ei.hcp.client.sendout.ui.dialogs.SuccessDisplay;
import com.ei.hcp.remoting.dto.ExoticMeetingOpportunityDTO;
import com.ei.hcp.remoting.dto.MeetingDTO;
import com.ei.hcp.remoting.dto.UserDTO;

import org.eclipse.jface.dialogs.MessageDialog;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeleteMeetingQuaddieHandler extends ModelHandler<MeetingDTO>
{
	private static Logger _log = LoggerFactory.getLogger(DeleteMeetingQuaddieHandler.class);
	
	public DeleteMeetingQuaddieHandler(MeetingDTO meeting)
	{
		super(meeting);
		
	}
	@Override
	public void performTask()
	{
		_log.info("Running delete quaddie for meeting");
    	// The logged-on user is fetched once and passed to both the lookup and the delete call.
    	UserDTO userDto = Application.getUser().getLoggedOnUserDto();
    	ExoticMeetingOpportunityDTO quaddie = 
    			Application.getServiceProxy().getGreyhoundMeetingManagementService().getQuaddieForMeeting(userDto, getModel().getId());
    	// A null quaddie means none was found for this meeting, which leads to the warning branch.
    	if(quaddie != null){
    		String [] labels = {"Yes", "No"};
        	MessageDialog md = new MessageDialog(
    				Application.getShell(), 
    				"Meeting Quaddie Deletion Confirmation", 
    				null, 
    				new StringBuilder().append("Are you sure you would like to delete the specified quaddie ").append(quaddie.getName()).append(" ?").toString(), 
    				MessageDialog.QUESTION, 
    				labels, 
    				1);
    		// Only index 0 (Yes) deletes; No is the default button.
    		if(md.open() == 0){//if yes was selected
    			BooleanResultWithMessage bool = 
    					Application.getServiceProxy().getGreyhoundMeetingManagementService().deleteQuaddieForMeeting(userDto, quaddie.getId());
    			// A null result gets a fixed error text, since there is no message to show; true
    			// shows the service's message as success, and false shows it as an error.
    			if(bool == null){
    				ErrorDisplay.show("No result returned from service", "Manage Greyhound Meetings");
    			} else if(bool.isResultTrue()){
    				SuccessDisplay.show(bool.getMessage(), "Manage Greyhound Meetings");
    			} else {
    				ErrorDisplay.show(bool.getMessage(), "Manage Greyhound Meetings");
    			}
    		} 
    	} else {
    		String [] buttonLabels = { "OK" };
        			MessageDialog md = new MessageDialog(
        				Application.getShell(), 
        				"Delete Quaddie", 
        				null, 
        				new StringBuilder().append("No quaddie was found for meeting ").append(getModel().getDescription()).toString(), 
        				MessageDialog.WARNING, 
        				buttonLabels, 
        				1);
    		md.open();
    	}

	}
}
