/*
 * Deletes a sports venue through the sports administration service after a Yes/No confirmation
 * naming the venue by its description. A null or false result shows an error. On success the
 * service's message is shown, then any open editor for that venue is closed and the sports
 * activity views are refreshed, so none of them keep showing the deleted venue.
 */
package com.ei.hcp.client.command.handler;

import com.ei.hcp.BooleanResultWithMessage;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.dialogs.ErrorDisplay;
import com.ei.hcp.client.sendout.ui.dialogs.SuccessDisplay;
import com.ei.hcp.remoting.dto.UserDTO;
import com.ei.hcp.remoting.dto.VenueDTO;

import org.eclipse.jface.dialogs.MessageDialog;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeleteVenueHandler implements IDeleteHandler<VenueDTO>
{
	private static Logger _log = LoggerFactory.getLogger(DeleteVenueHandler.class);
	
	@Override
	public void delete(VenueDTO toDelete)
	{
		_log.debug("Calling delete venue handler");
		String [] labels = {"Yes", "No"};
    	MessageDialog md = new MessageDialog(
				Application.getShell(), 
				"Venue Deletion Confirmation", 
				null, 
				new StringBuilder().append("Are you sure you would like to delete the specified venue ").append(toDelete.getDescription()).append(" ?").toString(), 
				MessageDialog.QUESTION, 
				labels, 
				1);

		// Only index 0 (Yes) proceeds; No is the default button and leaves everything unchanged.
		if(md.open() == 0){//if yes was selected
			UserDTO userDto = Application.getUser().getLoggedOnUserDto();
			BooleanResultWithMessage bool = 
					Application.getServiceProxy().getSportsAdministrationService().deleteSportsVenue(userDto, toDelete);
			// A null result carries no message, so a fixed text is shown; editors stay open on any
			// failure.
			if(bool == null){
				ErrorDisplay.show("service error", "Sports Venue Deletion");
			} else if(bool.isResultTrue()){
				SuccessDisplay.show(bool.getMessage(), "Sports Venue Deletion");
				//need to notify editors?
				Application.getSportsActivity().closeVenueEditorForVenue(toDelete);
				Application.getSportsActivity().updateActivityViews();
			} else {
				ErrorDisplay.show(bool.getMessage(), "Sports Venue Deletion");
			}
		}
	}

}
