/*
 * Edits the overview text of the model meeting's quaddie. It fetches the quaddie, opens
 * EditQuaddieDialog on it, and if that returns 0 sends the dialog's overview to the greyhound
 * meeting management service, keyed by the quaddie's id. The result is shown as success or error.
 * A meeting without a quaddie gets an OK-only warning instead.
 */
package com.ei.hcp.client.command.handler;

import com.ei.hcp.BooleanResultWithMessage;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.dialogs.EditQuaddieDialog;
import com.ei.hcp.client.sendout.ui.dialogs.ErrorDisplay;
import com.ei.hcp.client.sendout.ui.dialogs.SuccessDisplay;
import com.ei.hcp.remoting.dto.ExoticMeetingOpportunityDTO;
import com.ei.hcp.remoting.dto.MeetingDTO;
import com.ei.hcp.remoting.dto.UserDTO;

import org.eclipse.jface.dialogs.MessageDialog;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EditMeetingQuaddieOverviewHandler extends ModelHandler<MeetingDTO> {

	private static Logger _log = LoggerFactory.getLogger(EditMeetingQuaddieOverviewHandler.class);
	
	public EditMeetingQuaddieOverviewHandler(MeetingDTO model)
	{
		super(model);
	}
	@Override
	public void performTask()
	{
		_log.trace("Calling EditMeetingQuaddieOverviewHandler");
    	// The logged-on user is fetched once and used for both the lookup and the edit call.
    	UserDTO userDto = Application.getUser().getLoggedOnUserDto();
    	ExoticMeetingOpportunityDTO quaddie = 
    			Application.getServiceProxy().getGreyhoundMeetingManagementService().getQuaddieForMeeting(userDto, getModel().getId());
    	// A null quaddie means none exists for this meeting, which leads to the warning branch.
    	if(quaddie != null){
    		EditQuaddieDialog drs = new EditQuaddieDialog(Application.getShell(), quaddie);
			// Any return other than 0 drops the edited text with no service call.
			if(drs.open() == 0){
				BooleanResultWithMessage bool = 
		    			Application.getServiceProxy().getGreyhoundMeetingManagementService().editQuaddieOverview(userDto, quaddie.getId(), drs.getQuaddieOverview());
		    	// A null result gets a fixed error text; true shows the service's message as
		    	// success, and false shows it as an error.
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
        				"Edit Quaddie Overview", 
        				null, 
        				new StringBuilder().append("No quaddie was found for meeting ").append(getModel().getDescription()).toString(), 
        				MessageDialog.WARNING, 
        				buttonLabels, 
        				1);
    		md.open();
    	}
	}
	
	
}
