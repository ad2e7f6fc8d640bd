/*
 * Builds colour and greyscale PDF guides for a sports round. An inner runnable, run under the
 * workbench progress service, passes the whole round DTO to the sports guide service, first for
 * the colour guide and, only if that succeeds, for the greyscale guide. The last result decides
 * the outcome: a null or false result becomes an InvocationTargetException, which performTask
 * unwraps, logs and shows in an error display.
 */
package com.ei.hcp.client.command.handler;

import com.ei.hcp.BooleanResultWithMessage;
import com.ei.hcp.GuideColour;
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
 * Handler for the create sports guide ui command.
 * 
 *
 */
public class CreateSportsGuideHandler extends ModelHandler<SportsRoundDTO>{
	
	private static Logger _log = LoggerFactory.getLogger(CreateSportsGuideHandler.class);

	public CreateSportsGuideHandler(SportsRoundDTO sportsRound) {
		super(sportsRound);
	}

	/**
	 * 
	 * An inner class for running the generation of sports guides in the background.
	 * 
	 *
	 */
	private class SportsGuideGenerator implements IRunnableWithProgress {
		
		/**
		 * Round sent whole to the guide service; set once in the constructor.
		 */
		private SportsRoundDTO _round;
		
		public SportsGuideGenerator(SportsRoundDTO round) {
			_round = round;
		}

		/* (non-Javadoc)
		 * @see org.eclipse.jface.operation.IRunnableWithProgress#run(org.eclipse.core.runtime.IProgressMonitor)
		 */
		@Override
		public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
						
			BooleanResultWithMessage result = null;
			// Three units: one before the colour call, one after it, and one at the end on both
			// paths.
			monitor.beginTask("Creating a sports round guide", 3);
			monitor.worked(1);
			monitor.subTask(new StringBuilder().append("Generating the Colour PDF guide for sports round ").append(_round.getName()).toString());			
			result = Application.getServiceProxy().getSportsGuideService().generateGuide(_round, GuideColour.COLOUR);
			_log.debug("Generated sports round colour guide for {}", _round.getName());
			monitor.worked(1);
			
			// Greyscale runs only after a successful colour guide; a failed colour result is kept
			// for the checks below.
			if (result != null && result.isResultTrue()) {
				monitor.subTask(new StringBuilder().append("Generating the Greyscale PDF guide for sports round ").append(_round.getName()).toString());			
				result = Application.getServiceProxy().getSportsGuideService().generateGuide(_round, GuideColour.GREYSCALE);
				_log.debug("Generated sports round greyscale guide for {}", _round.getName());
			}
			
			monitor.worked(1);
			monitor.done();
			
			// Holds the greyscale result when colour succeeded and the colour result otherwise, so
			// the message shown is from the step that failed.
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
		
		_log.debug("Running the sports guide generator");
		SportsGuideGenerator guideGenerator = new SportsGuideGenerator(getModel());
		try {
			// Runs the generator off the UI thread and blocks here until it ends.
			PlatformUI.getWorkbench().getProgressService().busyCursorWhile(guideGenerator);
		} catch (InterruptedException e) {
			_log.warn(e.getMessage());
		}
		catch (InvocationTargetException e) {
			_log.error(e.getTargetException().getMessage());
			ErrorDisplay.show(e.getTargetException().getMessage(), "GUG Creation");
		}
	}

}
