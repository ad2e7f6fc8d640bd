/*
 * Runs a sports round send task under the workbench busy cursor, using a test flag in place of a
 * sendout channel. performTask builds a SportRoundSender from the round and the flag and passes it
 * to busyCursorWhile. Any InvocationTargetException the sender throws is unwrapped, logged and
 * shown in an error dialog titled Sports Sendout. An interruption is only logged and printed.
 */
package com.ei.hcp.client.command.handler;

import com.ei.hcp.BooleanResultWithMessage;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.dialogs.ErrorDisplay;
import com.ei.hcp.remoting.dto.SportsRoundDTO;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.ui.PlatformUI;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SportsRoundSendoutHandlerOld  extends SendoutHandler<SportsRoundDTO> {

	private static Logger _log = LoggerFactory.getLogger(SportsRoundSendoutHandlerOld.class);
	private static final boolean ALLOW_OLD_SEND = false;
	/**
	 * Set once from the constructor and copied into each sender that performTask creates.
	 */
	private boolean isTest;
	
	public SportsRoundSendoutHandlerOld(SportsRoundDTO sendout, boolean isTest) {		
		// controller key ignored for this type of sending
		super(sendout, null);
		this.isTest = isTest;
	}
	
	@Override
	public void performTask() {		
		
		try {
			PlatformUI.getWorkbench().getProgressService().busyCursorWhile(new SportRoundSender(getSendout(), isTest));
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
		private boolean isTest;
		
		public SportRoundSender(SportsRoundDTO round, boolean isTest)
		{
			_roundDTO = round;
			this.isTest = isTest;
		}

		@Override
		public void run(IProgressMonitor monitor)
				throws InvocationTargetException, InterruptedException {
									
			// The task is declared as two units of work, and the first is marked done at once so
			// the bar moves before the service step.
			monitor.beginTask("OLD send Round " + _roundDTO.getName(), 2);
			monitor.worked(1);
			BooleanResultWithMessage result;
				
			_log.debug("Sending round to screen");
			monitor.subTask("Creating screen sendout for " + _roundDTO.getName());
			Application.getUser().getLoggedOnUserDto();
			result = null;
			
			// A null result and a false result both become InvocationTargetException, and its
			// target message is what performTask displays.
			if (result == null) {
				_log.error("No result received from sports sendout service");
				throw new InvocationTargetException(new Throwable("No result returned from service"));
			}
			
			if (!result.isResultTrue()){
				_log.debug("Problem sending to test {}", result.getMessage());
				throw new InvocationTargetException(new Throwable(result.getMessage()));
			}	
		
			monitor.worked(1);
			monitor.done();
		}
	}
}
