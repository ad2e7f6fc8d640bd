/*
 * Regenerates field member comments for a whole meeting with one automation service call, run
 * under the workbench progress service. The inner runnable reports two units of progress, one
 * before the call and one after it. It then turns a null or false result into an
 * InvocationTargetException carrying the message. performTask unwraps that exception, logs it and
 * shows it in an error display.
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
 * Handler class for the auto generate comments for meeting command.
 * 
 *
 */
public class AutoGenerateMeetingCommentsHandler extends ModelHandler<MeetingDTO>{
	
	private static Logger _log = LoggerFactory.getLogger(AutoGenerateMeetingCommentsHandler.class);

	public AutoGenerateMeetingCommentsHandler(MeetingDTO model) {
		super(model);
	}

	/**
	 * Inner class for background generation of comments.
	 * 
	 *
	 */
	private class AutoGenerator implements IRunnableWithProgress {
		
		/**
		 * Meeting whose id is sent to the service; set once in the constructor.
		 */
		private MeetingDTO _meeting;
		
		public AutoGenerator(MeetingDTO meeting) {
			_meeting = meeting;
		}

		/* (non-Javadoc)
		 * @see org.eclipse.jface.operation.IRunnableWithProgress#run(org.eclipse.core.runtime.IProgressMonitor)
		 */
		@Override
		public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
			
			// Two units: the first is worked before the call, so the bar has moved while the
			// single long call runs; the second is worked after it.
			monitor.beginTask("Auto generating comments for meeting", 2);
			monitor.worked(1);
			monitor.subTask(new StringBuilder().append("Generating the comments for meeting ").append(_meeting.getDescription()).toString());
			
			BooleanResultWithMessage booleanResultWithMessage = null;
			UserDTO user = Application.getUser().getLoggedOnUserDto();
			booleanResultWithMessage = Application.getServiceProxy().getAutomationService().updateFieldMemberCommentsForMeeting(user, _meeting.getId());
			
			// Progress is completed before the result is checked, so the bar ends full even when
			// the call failed.
			monitor.worked(1);
			monitor.done();
			
			// Failures are raised as InvocationTargetException because that is the checked
			// exception IRunnableWithProgress.run may throw to carry an error back to the caller.
			if (booleanResultWithMessage == null) {			
				throw new InvocationTargetException(new Throwable("No result returned from service"));	
			}
			else if (!booleanResultWithMessage.isResultTrue()) {
				throw new InvocationTargetException(new Throwable(booleanResultWithMessage.getMessage()));
			}
		}
	}
	
	@Override
	public void performTask() {
		_log.trace("Calling the auto generate comments for meeting handler");
		AutoGenerator autoGenerator = new AutoGenerator(getModel());
		try {
			// Blocks until the runnable ends; any failure reaches the catch blocks below.
			PlatformUI.getWorkbench().getProgressService().busyCursorWhile(autoGenerator);
		} catch (InterruptedException e) {
			_log.warn(e.getMessage());
		}
		catch (InvocationTargetException e) {
			// getTargetException returns the Throwable created in run, whose message is either the
			// service text or the fixed no-result text.
			_log.error(e.getTargetException().getMessage());
			ErrorDisplay.show(e.getTargetException().getMessage(), "Auto Comment Generator");
		}
	}

}
