/*
 * Sends one match to a channel's screen while the workbench shows a busy cursor. performTask hands
 * a SportMatchSender runnable to the workbench progress service. The runnable calls the sports
 * sendout service with the match id, the channel's enum name and the logged-on user's username. It
 * turns a missing or false result into an InvocationTargetException, and performTask unwraps that
 * exception and shows its message in an error dialog.
 */
package com.ei.hcp.client.command.handler;

import com.ei.hcp.BooleanResultWithMessage;
import com.ei.hcp.SendoutChannel;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.dialogs.ErrorDisplay;
import com.ei.hcp.remoting.dto.MatchDTO;
import com.ei.hcp.remoting.dto.UserDTO;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.ui.PlatformUI;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sends a sports match to the screen of the given channel through the sports sendout service.
 */
public class MatchSendoutHandler extends SendoutHandler<MatchDTO>
{

	private static Logger _log = LoggerFactory.getLogger(MatchSendoutHandler.class);


	//Match to send and the channel to send it to.
	public MatchSendoutHandler(MatchDTO sendout, SendoutChannel channel)
	{
		super(sendout, channel);
	}

	@Override
	public void performTask()
	{
		try
		{
			// busyCursorWhile blocks until run returns; any InvocationTargetException or
			// InterruptedException thrown from run reaches the catch blocks below.
			PlatformUI.getWorkbench().getProgressService().busyCursorWhile(
													new SportMatchSender(getSendout(), super.getSendoutChannel()));
		}
		catch(InterruptedException e)
		{
			_log.warn(e.getMessage());
			e.printStackTrace();
		}
		catch(InvocationTargetException e)
		{
			// The target's message is the text set in run: either the fixed "no result" text or
			// the service's own failure message.
			_log.error(e.getTargetException().getMessage());
			ErrorDisplay.show(e.getTargetException().getMessage(), "Sports Sendout");
		}
	}

	private class SportMatchSender implements IRunnableWithProgress
	{
		private MatchDTO _matchDTO;
		private SendoutChannel _channel;

		/**
		 * Constructor.
		 * @param match Match to send.
		 * @param channel Channel to send the match to.
		 */
		public SportMatchSender(MatchDTO match, SendoutChannel channel)
		{
			_matchDTO = match;
			_channel = channel;
		}

		@Override
		public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException
		{
			// The task has two work units, one marked before the remote call and one after it, so
			// the monitor reaches done even when the result then turns out to be a failure.
			monitor.beginTask("Send " + _channel.getControllerKey() + " match " + _matchDTO.getName(), 2);
			monitor.worked(1);
			_log.debug("Sending match to screen");
			UserDTO user = Application.getUser().getLoggedOnUserDto();
			BooleanResultWithMessage result = 
					Application.getServiceProxy().getSportsSendoutService().
					sendSportsMatchToScreen(_matchDTO.getId(), _channel.name(), user.getUsername());
			monitor.worked(1);
			monitor.done();

			if(result == null)
			{
				_log.error("No result received from sports sendout service");
				throw new InvocationTargetException(new Throwable("No result received from sports sendout service"));
			}

			// A result that exists but is false carries the service's reason, which becomes the
			// dialog text shown by performTask.
			if(!result.isResultTrue())
			{
				_log.info("Problem sending to test {}", result.getMessage());
				throw new InvocationTargetException(new Throwable(result.getMessage()));
			}
		}
	}

}
