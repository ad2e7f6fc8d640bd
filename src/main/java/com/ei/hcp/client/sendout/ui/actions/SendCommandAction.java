/*
 * Sends a single command code to the sendout race service under the current user's name and
 * reports the outcome on the status line. run takes the command as an argument instead of
 * overriding the no-argument Action.run, so callers invoke it directly. The remote call runs under
 * busyCursorWhile and leaves its result in the inherited remotingResponse for the code after it to
 * read.
 */
package com.ei.hcp.client.sendout.ui.actions;

import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.sendout.SendoutCommandCode;
import com.ei.hcp.services.sendout.ISendoutRaceService;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;

public class SendCommandAction extends AbstractRemotingAction implements ActionFactory.IWorkbenchAction {
	public static final String ID = "com.ei.hcp.client.sendout.ui.actions.sendcommand";	

	public SendCommandAction() {}
	
	@Override
	public void dispose() {}
	
	public void run(final SendoutCommandCode commandCode) {
		try {
			PlatformUI.getWorkbench().getProgressService().busyCursorWhile(
					new IRunnableWithProgress() {
						@Override
						public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
							log.debug("Starting send command action");
					        monitor.beginTask("Starting to send command", 100);
	
							ISendoutRaceService service = Application.getServiceProxy().getSendoutRaceService();
							// The username is read from Application.getUser at call time; half the
							// progress is shown once the call returns, and the other half only if
							// it succeeded.
							remotingResponse = service.sendCommand(commandCode, Application.getUser().getUsername());
							monitor.worked(50);
							
							if (remotingResponse.isSuccess()) {
								monitor.worked(50);
							}
	
							monitor.done();
						}
					});
		}
		catch (Exception e1) {
			// An exception from the service call, wrapped by busyCursorWhile, is reported here and
			// ends the method before remotingResponse is read.
			handleRemotingException("Error sending command "+ commandCode, e1);
			return;
		}
		
		if (remotingResponse.isSuccess()) {
			statusLineManager.setMessage(commandCode + " command sent");
		}
		else {
			handleRemotingFailure("Error sending command "+ commandCode);
		}
	}
}
