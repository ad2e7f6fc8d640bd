/*
 * Builds the colour and then the greyscale PDF guide for an exotic meeting that the handler
 * already holds, with no lookup. An inner runnable, run under the workbench progress service,
 * calls the exotics guide service with the exotic meeting's id and requests greyscale only after
 * colour succeeds. It raises a null or false result as an InvocationTargetException, which
 * performTask unwraps, logs and shows in an error display.
 */
package com.ei.hcp.client.command.handler;

import com.ei.hcp.BooleanResultWithMessage;
import com.ei.hcp.GuideColour;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.dialogs.ErrorDisplay;
import com.ei.hcp.remoting.dto.ExoticMeetingOpportunityDTO;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.ui.PlatformUI;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of the handler for create quaddie guide menu command.
 * 
 *
 */
public class CreateExoticsGuideHandler extends ModelHandler<ExoticMeetingOpportunityDTO>{
	
	private static Logger _log = LoggerFactory.getLogger(CreateExoticsGuideHandler.class);

	public CreateExoticsGuideHandler(ExoticMeetingOpportunityDTO exotic) {
		super(exotic);
	}
	

	/**
	 * 
	 * An inner class for running the generation of exotics guides in the background.
	 * 
	 *
	 */
	private class ExoticsGuideGenerator implements IRunnableWithProgress {
		
		/**
		 * Exotic meeting passed on from the handler's model; set once in the constructor.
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
			// Three units: one at the start, one after the colour guide, and one at the end on
			// both paths.
			monitor.beginTask("Creating an exotic meeting guide", 3);
			monitor.worked(1);
			monitor.subTask(new StringBuilder().append("Generating the Colour PDF guide for exotic meeting ").append(_exotic.getName()).toString());			
			_log.debug("Calling the guide service to generate the guide.");
			result = Application.getServiceProxy().getExoticsGuideService().generateGuide(_exotic.getId(), GuideColour.COLOUR); // note the lack of trade user - is this relevant?
			_log.debug("Generated exotic meeting colour guide for {}", _exotic.getName());
			monitor.worked(1);
			
			// A null or false colour result skips greyscale and stays in result, so the checks
			// below report the colour failure.
			if (result != null && result.isResultTrue()) {
				monitor.subTask(new StringBuilder().append("Generating the Greyscale PDF guide for exotic meeting ").append(_exotic.getName()).toString());			
				result = Application.getServiceProxy().getExoticsGuideService().generateGuide(_exotic.getId(), GuideColour.GREYSCALE); // note the lack of trade user - is this relevant?
				_log.debug("Generated exotic meeting greyscale guide for {}", _exotic.getName());
			}
			
			// Worked even when greyscale was skipped, keeping the total at 3.
			monitor.worked(1);
			monitor.done();
			
			// When the colour guide succeeded, the greyscale result is the one checked here.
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
		
		_log.debug("Creating the ecotic guide generator");
		ExoticsGuideGenerator guideGenerator = new ExoticsGuideGenerator(getModel());
		try {
			_log.debug("About to run the exotic guide generator");
			// Blocks until both guide calls finish or one of them fails.
			PlatformUI.getWorkbench().getProgressService().busyCursorWhile(guideGenerator);
		} catch (InterruptedException e) {
			// An interrupted run is only logged.
			_log.warn(e.getMessage());
		}
		catch (InvocationTargetException e) {
			_log.error(e.getTargetException().getMessage());
			ErrorDisplay.show(e.getTargetException().getMessage(), "GUG Creation");
		}
	}

}
