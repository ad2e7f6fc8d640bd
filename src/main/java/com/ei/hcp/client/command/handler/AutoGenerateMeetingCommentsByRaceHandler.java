/*
 * Regenerates field member comments for each race of a meeting in turn, with the work run under
 * the workbench progress service. The inner runnable fetches the meeting's races and calls the
 * automation service once per race. The first null or false result becomes an
 * InvocationTargetException, which stops the loop. performTask catches that exception, logs its
 * message and shows it in an error display.
 */
package com.ei.hcp.client.command.handler;

import com.ei.hcp.BooleanResultWithMessage;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.dialogs.ErrorDisplay;
import com.ei.hcp.remoting.dto.MeetingDTO;
import com.ei.hcp.remoting.dto.RaceDTO;
import com.ei.hcp.remoting.dto.UserDTO;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.ui.PlatformUI;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handler class for the auto generate comments by race for meeting command.
 * 
 *
 */
public class AutoGenerateMeetingCommentsByRaceHandler extends ModelHandler<MeetingDTO>{
	
	private static Logger _log = LoggerFactory.getLogger(AutoGenerateMeetingCommentsByRaceHandler.class);

	public AutoGenerateMeetingCommentsByRaceHandler(MeetingDTO model) {
		super(model);
	}

	/**
	 * Inner class for background generation of comments.
	 * 
	 *
	 */
	private class AutoGeneratorByRace implements IRunnableWithProgress {
		
		/**
		 * Meeting whose races are processed; set once in the constructor.
		 */
		private MeetingDTO _meeting;
		
		public AutoGeneratorByRace(MeetingDTO meeting) {
			_meeting = meeting;
		}

		/* (non-Javadoc)
		 * @see org.eclipse.jface.operation.IRunnableWithProgress#run(org.eclipse.core.runtime.IProgressMonitor)
		 */
		@Override
		public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
			
			UserDTO user = Application.getUser().getLoggedOnUserDto();
			List<RaceDTO> races = Application.getServiceProxy().getRaceService().getRacesForMeeting(user, _meeting.getId());
			
			// When the race service returns null, the runnable ends without starting the task or
			// raising an error, so performTask shows nothing.
			if (races != null) {
				// One unit covers the fetch already done, plus one unit per race: with 3 races the
				// total is 4, worked as 1 now and then 1 after each race.
				monitor.beginTask("Auto generating comments for meeting by race", (1 + races.size()));
				monitor.worked(1);
				BooleanResultWithMessage result = null;
				for (RaceDTO race : races) {
					monitor.subTask(new StringBuilder().append("Generating the comments for race ").append(race.getNumber()).toString());
					result = Application.getServiceProxy().getAutomationService().updateFieldMemberCommentsForRace(user, race.getId());
					monitor.worked(1);
					// Checked after the unit is worked, so a failure on race 2 of 3 leaves
					// progress at 3 of 4, and race 3 is never sent.
					if (result == null) {			
						throw new InvocationTargetException(new Throwable("No result returned from service"));	
					}
					else if (!result.isResultTrue()) {
						throw new InvocationTargetException(new Throwable(result.getMessage()));
					}
				}
				// Reached only when every race returned a true result.
				monitor.done();
			}
		}
	}
	
	@Override
	public void performTask() {
		_log.trace("Calling the auto generate comments for meeting by race handler");
		AutoGeneratorByRace autoGenerator = new AutoGeneratorByRace(getModel());
		try {
			// busyCursorWhile runs the runnable off the UI thread and blocks here until it ends,
			// rethrowing its exceptions to the catch blocks below.
			PlatformUI.getWorkbench().getProgressService().busyCursorWhile(autoGenerator);
		} catch (InterruptedException e) {
			// Cancellation is only logged; no dialog is shown.
			_log.warn(e.getMessage());
		}
		catch (InvocationTargetException e) {
			_log.error(e.getTargetException().getMessage());
			ErrorDisplay.show(e.getTargetException().getMessage(), "Auto Comment Generator");
		}
	}

}
