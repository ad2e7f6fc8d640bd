/*
 * Deletes a sports match after the user confirms it in a Yes/No dialog, calling the sports service
 * with the logged-on user and the match. On success it shows the service message, closes any
 * editor open on that match and refreshes the sports activity views. A null or false result is
 * shown in an error display, and the views are left as they are.
 */
package com.ei.hcp.client.command.handler;

import com.ei.hcp.BooleanResultWithMessage;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.dialogs.ErrorDisplay;
import com.ei.hcp.client.sendout.ui.dialogs.SuccessDisplay;
import com.ei.hcp.remoting.dto.MatchDTO;
import com.ei.hcp.remoting.dto.UserDTO;

import org.eclipse.jface.dialogs.MessageDialog;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handler class for delete sports match ui call.
 * 
 *
 */
public class DeleteMatchHandler implements IDeleteHandler<MatchDTO> {

	private static Logger _log = LoggerFactory.getLogger(DeleteMatchHandler.class);

	/**
	 * Default constructor.
	 */
	public DeleteMatchHandler() {
		super();
	}

	@Override
	public void delete(MatchDTO toDelete) {
		_log.debug("Calling delete match handler");
		String[] options = { "Yes", "No" };
		// Button index 1, No, is the default button, so pressing Enter does not delete.
		MessageDialog dialog = new MessageDialog(Application.getShell(),
				"Match Deletion Confirmation", null,
				new StringBuilder().append("Are you sure you would like to delete the specified match ").append(toDelete.getName()).append(" ").append(toDelete.getMatchTitle()).append("?").toString(),
				MessageDialog.QUESTION, options, 1);
		int i = dialog.open();
		// open() returns the index of the pressed button, with 0 for Yes; any other value leaves
		// the match alone.
		if (i == 0) { // yes was pressed do the delete
			UserDTO user = Application.getUser().getLoggedOnUserDto();
			BooleanResultWithMessage result = Application.getServiceProxy()
					.getSportsService().deleteMatch(user, toDelete);
			if (result == null) {
				ErrorDisplay.show("service error", "Sports Match Deletion");
			} else if (result.isResultTrue()) {
				SuccessDisplay.show(result.getMessage(),
						"Sports Match Deletion");
				// Closing the editor and refreshing the views happen only on success, so a failed
				// delete leaves both as they were.
				Application.getSportsActivity().closeMatchEditorForMatch(
						toDelete);
				Application.getSportsActivity().updateActivityViews();
			} else { // could put logic in here based on the message
						// returned but unnecessary at this moment - have to
						// rely on consistant messaging
				ErrorDisplay.show(result.getMessage(),
						"Sports Match Deletion");
			}
		}
	}

}
