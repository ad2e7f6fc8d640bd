/*
 * Uploads the colour and greyscale exotic guides for the exotic meeting tied to a racing meeting.
 * performTask asks the exotics service for the exotic meeting matching the model meeting's id and
 * the logged-on user; when none exists it warns the user in a dialog and stops. Otherwise an
 * ExoticGuideUploader runs under the busy cursor and uploads the colour guide, then the greyscale
 * guide only if the colour upload returned OK. Any final code other than OK is raised as
 * InvocationTargetException and shown in an error dialog titled GUG Upload.
 */
package com.ei.hcp.client.command.handler;

import com.ei.hcp.GuideColour;
import com.ei.hcp.UploadResultCode;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.dialogs.ErrorDisplay;
import com.ei.hcp.remoting.dto.ExoticMeetingOpportunityDTO;
import com.ei.hcp.remoting.dto.MeetingDTO;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.ui.PlatformUI;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UploadExoticMeetingGuideFroMeetingHandler extends ModelHandler<MeetingDTO>{

	private static Logger _log = LoggerFactory.getLogger(UploadExoticMeetingGuideFroMeetingHandler.class);

	public UploadExoticMeetingGuideFroMeetingHandler(MeetingDTO model) {
		super(model);
	}

	@Override
	public void performTask() {

		//get Exotic Meeting
		ExoticMeetingOpportunityDTO exoticMeeting = Application.getServiceProxy().getExoticsService().getExoticMeetingByMeetingIdAndTab(Application.getUser().getLoggedOnUserDto(), getModel().getId());
		
		if(exoticMeeting != null)
		{
			_log.debug("Running the exotics guide uploader");
			ExoticGuideUploader uploader = new ExoticGuideUploader(exoticMeeting);

			try {
				// An interruption is only logged, and no dialog appears in that case.
				PlatformUI.getWorkbench().getProgressService().busyCursorWhile(uploader);
			} catch (InterruptedException e) {
				_log.warn(e.getMessage());
			} catch (InvocationTargetException e) {
				_log.error(e.getTargetException().getMessage());			
				ErrorDisplay.show(e.getTargetException().getMessage(), "GUG Upload");			
			}
		}
		else
		{
			_log.info("No exotic meeting found for meeting {}", getModel());
			// The warning names the meeting through its toString, the same text that was logged.
			MessageDialog.openWarning(Application.getShell(),"Upload GUG", "No quaddie exists for meeting " + getModel().toString());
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

			// There are three units: one marked at once, one after the colour upload, and one
			// after the greyscale step whether or not that step ran.
			monitor.beginTask("Uploading an exotics meeting guide", 3);
			monitor.worked(1);

			//first colour
			monitor.subTask("Uploading the colour guide for exotic meeting " + _exotic.getName());
			resultsCode =  Application.getServiceProxy().getExoticsGuideService().uploadGuide(_exotic.getId(), GuideColour.COLOUR);             
			monitor.worked(1);
			
			// When the colour upload fails the greyscale upload is skipped, so resultsCode still
			// holds the colour failure code and that code is reported.
			if(resultsCode == UploadResultCode.OK){
				monitor.subTask("Uploading the greyscale guide for exotic meeting " + _exotic.getName());
				resultsCode =  Application.getServiceProxy().getExoticsGuideService().uploadGuide(_exotic.getId(), GuideColour.GREYSCALE);			
			}

			monitor.worked(1);
			
			monitor.done();
			
			if(resultsCode != UploadResultCode.OK){
				// A null code, for example when the service returned nothing, is reported as
				// "Result code was null" so name() is never called on null.
				String uploadCodeResults = (resultsCode == null) ? "\n\nResult code was null" : "\n\nResult code was :" + resultsCode.name();
				throw new InvocationTargetException( new Throwable("Unable to upload exotic GUG for : " + _exotic.getName() + uploadCodeResults));
			}
		}		
	}

}
