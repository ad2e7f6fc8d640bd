/*
 * Uploads the colour and greyscale guides for one exotic meeting that the handler receives
 * directly as its model. performTask runs an ExoticGuideUploader under the workbench busy cursor.
 * The uploader sends the colour guide first and sends the greyscale guide only when the colour
 * upload returned OK. A final code other than OK becomes an InvocationTargetException carrying the
 * meeting name and the code, which performTask logs and shows in an error dialog titled GUG
 * Upload; an interruption is only logged.
 */
package com.ei.hcp.client.command.handler;

import com.ei.hcp.GuideColour;
import com.ei.hcp.UploadResultCode;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.dialogs.ErrorDisplay;
import com.ei.hcp.remoting.dto.ExoticMeetingOpportunityDTO;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.ui.PlatformUI;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UploadExoticsGuideHandler extends ModelHandler<ExoticMeetingOpportunityDTO> {

	private static Logger _log = LoggerFactory.getLogger(UploadExoticsGuideHandler.class);

	/**
	 * @param exoticMeeting The exotic meeting to upload the guides for
	 */
	public UploadExoticsGuideHandler(ExoticMeetingOpportunityDTO exoticMeeting) {				
		super(exoticMeeting);
	}

	@Override
	public void performTask() {

		_log.debug("Running the exotics guide uploader");
		ExoticGuideUploader uploader = new ExoticGuideUploader(getModel());

		try {
			PlatformUI.getWorkbench().getProgressService().busyCursorWhile(uploader);
		} catch (InterruptedException e) {
			_log.warn(e.getMessage());
		} catch (InvocationTargetException e) {
			_log.error(e.getTargetException().getMessage());			
			ErrorDisplay.show(e.getTargetException().getMessage(), "GUG Upload");			
		}

	}

	private class ExoticGuideUploader implements IRunnableWithProgress
	{
		private ExoticMeetingOpportunityDTO _exotic;

		public ExoticGuideUploader(ExoticMeetingOpportunityDTO exotic)
		{
			_exotic = exotic;
		}

		@Override
		public void run(IProgressMonitor monitor)
				throws InvocationTargetException, InterruptedException {

			UploadResultCode resultsCode = null;

			// There are three progress units: one marked at once, one after the colour upload, and
			// one after the greyscale step even when that step was skipped.
			monitor.beginTask("Uploading an exotics meeting guide", 3);
			monitor.worked(1);

			//first colour
			monitor.subTask("Uploading the colour guide for exotic meeting " + _exotic.getName());
			resultsCode =  Application.getServiceProxy().getExoticsGuideService().uploadGuide(_exotic.getId(), GuideColour.COLOUR);             
			monitor.worked(1);
			
			// If the colour upload returns anything but OK, the greyscale upload is not attempted
			// and the colour code stays in resultsCode for the error below.
			if(resultsCode == UploadResultCode.OK){
				monitor.subTask("Uploading the greyscale guide for exotic meeting " + _exotic.getName());
				resultsCode =  Application.getServiceProxy().getExoticsGuideService().uploadGuide(_exotic.getId(), GuideColour.GREYSCALE);			
			}

			monitor.worked(1);
			
			// done is called before the result check, so the progress task closes even when the
			// upload then fails.
			monitor.done();
			
			if(resultsCode != UploadResultCode.OK){
				// The null check means name() is only called on a real enum value.
				String uploadCodeResults = (resultsCode == null) ? "\n\nResult code was null" : "\n\nResult code was :" + resultsCode.name();
				throw new InvocationTargetException( new Throwable("Unable to upload exotic GUG for : " + _exotic.getName() + uploadCodeResults));
			}
		}		
	}
}
