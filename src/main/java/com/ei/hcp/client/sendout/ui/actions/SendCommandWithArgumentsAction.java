/*
 * Sends a command code together with a string array of arguments to the sendout race service under
 * the current user's name, then reports the result on the status line. Callers invoke this
 * two-argument run directly. The remote call runs under busyCursorWhile, and its result is handed
 * back through the inherited remotingResponse.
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

public class SendCommandWithArgumentsAction extends AbstractRemotingAction implements ActionFactory.IWorkbenchAction {
	public static final String ID = "com.ei.hcp.client.sendout.ui.actions.sendcommandwitharguments";	

	public SendCommandWithArgumentsAction() {}
	
	@Override
	public void dispose() {}
	
	public void run(final SendoutCommandCode commandCode, final String[] args) {
		try {
			PlatformUI.getWorkbench().getProgressService().busyCursorWhile(
					new IRunnableWithProgress() {
						@Override
						public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
							log.debug("Starting send command with arguments action");
					        monitor.beginTask("Starting to send command with arguments", 100);
	
							ISendoutRaceService service = Application.getServiceProxy().getSendoutRaceService();
							// args is passed to the service as given, between the command code and
							// the username; it is not checked or copied here.
							remotingResponse = service.sendCommand(commandCode, args, Application.getUser().getUsername());
							monitor.worked(50);
							
							if (remotingResponse.isSuccess()) {
								monitor.worked(50);
							}
	
							monitor.done();
						}
					});
		}
		catch (Exception e1) {
			// Exceptions raised by the service call arrive here wrapped and end the method, so the
			// response check below is skipped.
			handleRemotingException("Error sending command "+ commandCode, e1);
			return;
		}
		
		if (remotingResponse.isSuccess()) {
			// The status line names only the command code, not the arguments it was sent with.
			statusLineManager.setMessage(commandCode + " command sent");
		}
		else {
			handleRemotingFailure("Error sending command "+ commandCode);
		}
	}
}
