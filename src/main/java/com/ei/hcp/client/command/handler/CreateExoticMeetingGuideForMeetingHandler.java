/*
 * Builds the colour and greyscale PDF guides for the exotic meeting linked to a meeting.
 * performTask first looks up that exotic meeting through the exotics service, using the logged-on
 * user and the meeting id. When none is found, it warns the user and stops. Otherwise an inner
 * runnable, run under the workbench progress service, asks the exotics guide service for the
 * colour guide and, only if that succeeds, for the greyscale guide. The last result is checked,
 * and any failure is raised as an InvocationTargetException that performTask shows in an error
 * display.
 */
package com.ei.hcp.client.command.handler;

import com.ei.hcp.BooleanResultWithMessage;
import com.ei.hcp.GuideColour;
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

/**
 * 
 * Handler for the create exotic meeting guide for meeting ui call.
 * 
 *
 */
public class CreateExoticMeetingGuideForMeetingHandler extends ModelHandler<MeetingDTO>{
	
	private static Logger _log = LoggerFactory.getLogger(CreateExoticMeetingGuideForMeetingHandler.class);

	public CreateExoticMeetingGuideForMeetingHandler(MeetingDTO meeting) {
		super(meeting);
	}
	

	/**
	 * 
	 * An inner class for running the generation of exotics meeting guides in the background.
	 * 
	 *
	 */
	private class ExoticsGuideGenerator implements IRunnableWithProgress {
		
		/**
		 * Exotic meeting whose id and name drive the guide calls and progress text; set once in
		 * the constructor.
		 */
		private ExoticMeetingOpportunityDTO _exotic;
		
		public ExoticsGuideGenerator(ExoticMeetingOpportunityDTO exotic) {
			_exotic = exotic;
		}

		/* (non-Javadoc)
		 * @see org.eclipse.jface.operation.IRunnableWithProgress#run(org.eclipse.core.runtime.IProgressMonitor)
		 */
		@Override
		public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
						
			BooleanResultWithMessage result = null;
			// Three units: one at the start, one after the colour guide, and one at the end,
			// whether or not the greyscale guide was attempted.
			monitor.beginTask("Creating an exotic meeting guide", 3);
			monitor.worked(1);
			monitor.subTask(new StringBuilder().append("Generating the Colour PDF guide for exotic meeting ").append(_exotic.getName()).toString());			
			_log.debug("Calling the guide service to generate the guide.");
			result = Application.getServiceProxy().getExoticsGuideService().generateGuide(_exotic.getId(), GuideColour.COLOUR); // note the lack of trade user - is this relevant?
			_log.debug("Generated exotic meeting colour guide for {}", _exotic.getName());
			monitor.worked(1);
			
			// The greyscale guide is requested only after a successful colour guide; otherwise
			// result still holds the failed or null colour result, which the checks below report.
			if (result != null && result.isResultTrue()) {
				monitor.subTask(new StringBuilder().append("Generating the Greyscale PDF guide for exotic meeting ").append(_exotic.getName()).toString());			
				result = Application.getServiceProxy().getExoticsGuideService().generateGuide(_exotic.getId(), GuideColour.GREYSCALE); // note the lack of trade user - is this relevant?
				_log.debug("Generated exotic meeting greyscale guide for {}", _exotic.getName());
			}
			
			// Worked on both paths, so the bar always reaches 3 of 3 before any failure is thrown.
			monitor.worked(1);
			monitor.done();
			
			// result is the greyscale result when the colour guide succeeded and the colour result
			// otherwise, so the message shown comes from the step that failed.
			if (result == null) {			
				throw new InvocationTargetException(new Throwable("No result returned from service"));	
			}
			else if (!result.isResultTrue()) {
				throw new InvocationTargetException(new Throwable(result.getMessage()));
			}
		}
	}
	
	@Override
	public void performTask() {
		
	    // The lookup runs on the UI thread, before the progress service starts, using the meeting
	    // id from getModel().
	    ExoticMeetingOpportunityDTO exoticMeeting = Application.getServiceProxy().getExoticsService().getExoticMeetingByMeetingIdAndTab(Application.getUser().getLoggedOnUserDto(), getModel().getId());
		if(exoticMeeting != null) {

			_log.debug("Creating the ecotic guide generator");
			ExoticsGuideGenerator guideGenerator = new ExoticsGuideGenerator(exoticMeeting);
			try {
				_log.debug("About to run the exotic guide generator");
				PlatformUI.getWorkbench().getProgressService().busyCursorWhile(guideGenerator);
			} catch (InterruptedException e) {
				_log.warn(e.getMessage());
			}
			catch (InvocationTargetException e) {
				_log.error(e.getTargetException().getMessage());
				ErrorDisplay.show(e.getTargetException().getMessage(), "GUG Creation");
			}
			
		}
		else{
			// With no exotic meeting there is nothing to generate, so the user gets a warning that
			// names the meeting through its toString.
			_log.info("No exotic meeting found for meeting {}",getModel());
			StringBuilder sb = new StringBuilder();
			sb.append("No quaddie exists for meeting ");
			sb.append(getModel().toString());
			MessageDialog.openWarning(Application.getShell(), "Create GUG", sb.toString());
		}
	}

}
