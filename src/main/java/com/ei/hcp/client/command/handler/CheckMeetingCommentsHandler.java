/*
 * Asks the greyhound meeting management service to validate the comments of one meeting, and shows
 * an error display when validation fails. The check runs as an IRunnableWithProgress under the
 * workbench progress service. A null or false result is raised as an InvocationTargetException
 * carrying the message, which performTask unwraps and displays. A passing check produces no dialog
 * here, only the log line.
 */
package com.ei.hcp.client.command.handler;

import com.ei.hcp.BooleanResultWithMessage;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.dialogs.ErrorDisplay;
import com.ei.hcp.remoting.dto.MeetingDTO;
import com.ei.hcp.remoting.dto.UserDTO;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.ui.PlatformUI;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handler for the check meeting comments command. 
 * 
 *
 */
public class CheckMeetingCommentsHandler extends ModelHandler<MeetingDTO> {

	private static Logger _log = LoggerFactory.getLogger(CheckMeetingCommentsHandler.class);
	
	/**
	 * Creates the handler for the given meeting.
	 */
	public CheckMeetingCommentsHandler(MeetingDTO meeting) {
		super(meeting);
	}

	/**
	 * Inner class for background running of the comments check.
	 * 
	 *
	 */
	private class CommentChecker implements IRunnableWithProgress {
		
		/**
		 * Meeting being validated; set once in the constructor.
		 */
		private MeetingDTO _meeting;
		
		public CommentChecker(MeetingDTO meeting) {
			_meeting = meeting;
		}

		/* (non-Javadoc)
		 * @see org.eclipse.jface.operation.IRunnableWithProgress#run(org.eclipse.core.runtime.IProgressMonitor)
		 */
		@Override
		public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
			
			// Two units: one worked before the service call and one after it.
			monitor.beginTask("Checking comments for meeting", 2);
			monitor.worked(1);
			monitor.subTask(new StringBuilder().append("Checking comments for meeting ").append(_meeting.getDescription()).toString());
			UserDTO user = Application.getUser().getLoggedOnUserDto();
			BooleanResultWithMessage result = Application.getServiceProxy().getGreyhoundMeetingManagementService().validateCommentsForMeeting(user, _meeting.getId());
			monitor.worked(1);
			monitor.done();
			
			// Checked before the result is read, so a null result gives the fixed message instead
			// of a NullPointerException.
			if(result == null) {			
				throw new InvocationTargetException(new Throwable("No result returned from service"));	
			}
			
			// A false result carries the service's own message, which becomes the text of the
			// error display.
			if (!result.isResultTrue()) {
				throw new InvocationTargetException(new Throwable(result.getMessage()));
			}
		}
	}
	
	@Override
	public void performTask() {
		_log.info("Running validate comments for meeting");
		CommentChecker checker = new CommentChecker(getModel());
		try {
			PlatformUI.getWorkbench().getProgressService().busyCursorWhile(checker);
		} catch (InterruptedException e) {
			_log.warn(e.getMessage());
		}
		catch (InvocationTargetException e) {
			// The same message is logged and then shown under the Comments Checker title.
			_log.error(e.getTargetException().getMessage());
			ErrorDisplay.show(e.getTargetException().getMessage(), "Comments Checker");
		}
	}

}
