/*
 * Runs a match send through the old sendout path, which makes no service call. performTask runs a
 * SportMatchSender under a busy cursor. The runnable steps its monitor through two units and
 * leaves its result as null, so it throws an InvocationTargetException with the "no result"
 * message. performTask catches that exception and shows it in an error dialog titled for the old
 * sendout.
 */
package com.ei.hcp.client.command.handler;

import com.ei.hcp.BooleanResultWithMessage;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.dialogs.ErrorDisplay;
import com.ei.hcp.remoting.dto.MatchDTO;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.ui.PlatformUI;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MatchSendoutHandlerOld extends SendoutHandler<MatchDTO>
{
	private static final boolean ALLOW_OLD_SEND = false;
	private static Logger _log = LoggerFactory.getLogger(MatchSendoutHandlerOld.class);
	private boolean isTest;

	public MatchSendoutHandlerOld(MatchDTO sendout, boolean isTest)
	{
		// A null channel goes to the base class; this handler carries only the match and the test
		// flag.
		super(sendout, null);
		this.isTest = isTest;
	}

	@Override
	public void performTask()
	{
		try
		{
			PlatformUI.getWorkbench().getProgressService().busyCursorWhile(
					new SportMatchSender(getSendout(), isTest));
		}
		catch(InterruptedException e)
		{
			// An interruption is only logged and printed; no dialog is shown to the user.
			_log.warn(e.getMessage());
			e.printStackTrace();
		}
		catch(InvocationTargetException e)
		{
			// Here the target's message is the "no result" text thrown by run.
			_log.error(e.getTargetException().getMessage());
			ErrorDisplay.show(e.getTargetException().getMessage(), "Sports Sendout (OLD)");
		}
	}

	private class SportMatchSender implements IRunnableWithProgress
	{
		private MatchDTO _matchDTO;
		private boolean isTest;

		/**
		 * Constructor.
		 * @param match Match to send.
		 * @param isTest Whether this is a test send.
		 */
		public SportMatchSender(MatchDTO match, boolean isTest)
		{
			_matchDTO = match;
			this.isTest = isTest;
		}

		@Override
		public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException
		{
			monitor.beginTask("Send to OLD system _channel.getControllerKey() match " + _matchDTO.getName(), 2);
			monitor.worked(1);
			_log.debug("Sending match to OLD screen");
			Application.getUser().getLoggedOnUserDto();
			// Sending to the old system is no longer done, so there is never a result
			BooleanResultWithMessage result = null;
			monitor.worked(1);
			monitor.done();

			// With result set to null above, this branch always runs, so every call ends in the
			// error dialog shown by performTask.
			if(result == null)
			{
				_log.error("No result received from sports sendout service");
				throw new InvocationTargetException(new Throwable("No result received from sports sendout service"));
			}

			if(!result.isResultTrue())
			{
				_log.info("Problem sending to test {}", result.getMessage());
				throw new InvocationTargetException(new Throwable(result.getMessage()));
			}
		}
	}

}
