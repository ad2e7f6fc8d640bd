/*
 * Uploads both guide variants for a sports round to the remote guide service while the workbench
 * shows a busy cursor. performTask wraps the handler's model in a SportsGuideUploader, hands it to
 * the progress service and waits for it to end. The uploader sends the colour guide first and the
 * greyscale guide only after the colour upload returns OK. A non-OK or null result comes back as
 * an InvocationTargetException whose inner message is logged and shown to the user, while an
 * interruption is only logged.
 */
package com.ei.hcp.client.command.handler;

import com.ei.hcp.GuideColour;
import com.ei.hcp.UploadResultCode;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.dialogs.ErrorDisplay;
import com.ei.hcp.remoting.dto.SportsRoundDTO;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.ui.PlatformUI;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handler that performs the uploading of the colour and greyscale guide for
 * a sports round.
 */
public class UploadSportsGuideHandler extends ModelHandler<SportsRoundDTO>
{
	private static Logger _log = LoggerFactory.getLogger(UploadSportsGuideHandler.class);
	
	/**
	 * Constructor
	 * @param sportsRound a sports round
	 */
	public UploadSportsGuideHandler(SportsRoundDTO sportsRound)
	{
		super(sportsRound);
	}

	
	/**
	 * @see com.ei.hcp.client.command.handler.ModelHandler#performTask()
	 */
	@Override
	public void performTask()
	{
		_log.debug("Running the sports guide uploader");
		
		SportsGuideUploader uploader = new SportsGuideUploader(getModel());
		
		try
		{
			// The progress service runs the uploader and passes its checked exceptions back here,
			// so the two catches below are where upload failures reach the user.
			PlatformUI.getWorkbench().getProgressService().busyCursorWhile(uploader);
		}
		catch (InterruptedException e)
		{
			_log.warn(e.getMessage());
		}
		catch (InvocationTargetException e)
		{
			// The target is the Throwable built in run, so its message already names the round and
			// the result code.
			_log.error(e.getTargetException().getMessage());
			ErrorDisplay.show(e.getTargetException().getMessage(), "GUG Upload");
		}
	}
	
	
	/**
	 * Runnable that uploads a sports round guide
	 */
	private class SportsGuideUploader implements IRunnableWithProgress
	{
		private SportsRoundDTO _round;
		
		/**
		 * Constructor
		 * @param round a sports round
		 */
		public SportsGuideUploader(SportsRoundDTO round)
		{
			_round = round;
		}
		
		/**
		 * @see org.eclipse.jface.operation.IRunnableWithProgress#run(org.eclipse.core.runtime.IProgressMonitor)
		 */
		@Override
		public void run(IProgressMonitor monitor) throws InvocationTargetException,  InterruptedException
		{
			UploadResultCode resultsCode = null;
			
			// Three units are used: one on start, one after the colour upload and one at the end,
			// so the bar fills even when the greyscale upload is skipped.
			monitor.beginTask("Uploading a sports round guide", 3);
			monitor.worked(1);
			monitor.subTask(new StringBuilder("Uploading the colour guide for sports round ").append(_round.getName()).toString());

			resultsCode = Application.getServiceProxy().getSportsGuideService().uploadGuide(_round, GuideColour.COLOUR);
			
			monitor.worked(1);
			// A failed colour upload skips greyscale and leaves resultsCode holding the colour
			// code for the error check below.
			if (resultsCode == UploadResultCode.OK)
			{
				monitor.subTask(new StringBuilder("Uploading the greyscale guide for sports round ").append(_round.getName()).toString());
				resultsCode = Application.getServiceProxy().getSportsGuideService().uploadGuide(_round, GuideColour.GREYSCALE);
			}
			
			monitor.worked(1);
			monitor.done();
			
			if (resultsCode != UploadResultCode.OK)
			{
				// For a round named R and a non-OK code C, the message reads "Unable to upload
				// sports GUG for : R", then a blank line, then "Result code was :C".
				String uploadCodeResults = resultsCode == null ? "\n\nResult code was null" : new StringBuilder("\n\nResult code was :").append(resultsCode.name()).toString(); 
				throw new InvocationTargetException(
						new Throwable( new StringBuilder("Unable to upload sports GUG for : ").append(_round.getName()).append(uploadCodeResults).toString()));
			}
		}
	}
}
