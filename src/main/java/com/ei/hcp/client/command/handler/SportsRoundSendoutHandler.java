/*
 * Sends one sports round to a screen sendout channel through the sports sendout service while the
 * workbench shows a busy cursor. performTask wraps the round and channel in a SportRoundSender and
 * hands it to busyCursorWhile. The sender reports progress in two units and calls the service with
 * the round id, the channel name and the logged-on username. It signals a null or false result by
 * throwing InvocationTargetException, whose target message performTask logs and shows in an error
 * dialog titled Sports Sendout.
 */
package com.ei.hcp.client.command.handler;

import com.ei.hcp.BooleanResultWithMessage;
import com.ei.hcp.SendoutChannel;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.dialogs.ErrorDisplay;
import com.ei.hcp.remoting.dto.SportsRoundDTO;
import com.ei.hcp.remoting.dto.UserDTO;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.ui.PlatformUI;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SportsRoundSendoutHandler extends SendoutHandler<SportsRoundDTO> {

	private static Logger _log = LoggerFactory.getLogger(SportsRoundSendoutHandler.class);
	
	public SportsRoundSendoutHandler(SportsRoundDTO sendout, SendoutChannel channel) {		
		super(sendout, channel);
	}

	@Override
	public void performTask() {		
		
		try {
			// busyCursorWhile runs the sender and rethrows any InvocationTargetException it
			// raises, so service failures reach the catch below.
			PlatformUI.getWorkbench().getProgressService().busyCursorWhile(new SportRoundSender(getSendout(), super.getSendoutChannel()));
		} catch (InterruptedException e) {
			_log.warn(e.getMessage());
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			_log.error(e.getTargetException().getMessage());			
			ErrorDisplay.show(e.getTargetException().getMessage(), "Sports Sendout");			
		}
		
	}
	
	//************* PRIVATE CLASSES **********************
	
	private class SportRoundSender implements IRunnableWithProgress
	{
		private SportsRoundDTO _roundDTO;
		private SendoutChannel _channel;
		
		public SportRoundSender(SportsRoundDTO round, SendoutChannel channel)
		{
			_roundDTO = round;
			_channel = channel;
		}

		@Override
		public void run(IProgressMonitor monitor)
				throws InvocationTargetException, InterruptedException {
									
			monitor.beginTask(_channel.getControllerKey() + " Round " + _roundDTO.getName(), 2);
			monitor.worked(1);
			BooleanResultWithMessage result;
				
			_log.debug("Sending round to screen");
			monitor.subTask("Creating screen sendout for " + _roundDTO.getName());
			UserDTO user = Application.getUser().getLoggedOnUserDto();
			// The channel is passed by its enum constant name; the controller key is used only to
			// label the progress task.
			result = Application.getServiceProxy().getSportsSendoutService().sendSportsRoundToScreen(_roundDTO.getId(), _channel.name(), user.getUsername());
			
			
			if (result == null) {
				_log.error("No result received from sports sendout service");
				// The message is wrapped in a plain Throwable because performTask reads only
				// getTargetException().getMessage() for the dialog.
				throw new InvocationTargetException(new Throwable("No result returned from service"));
			}
			
			if (!result.isResultTrue()){
				_log.debug("Problem sending to test {}", result.getMessage());
				throw new InvocationTargetException(new Throwable(result.getMessage()));
			}	
		
			// This is the second of the two units declared in beginTask, and it is reached only
			// when the service reported success.
			monitor.worked(1);
			monitor.done();
		}
	}
}
