/*
 * Deletes race meetings chosen by the user, either every meeting of one competitor type in a date
 * range fetched from the race service, or meetings picked by hand from the shared
 * meetings-for-date cache. execute asks which path to take and gathers the list through the
 * matching dialog. It then hands the list to DeleteMeetingsProgress, which the workbench progress
 * service runs, deleting one meeting per service call. The cache is cleared after any run that had
 * a list, so later choosers fetch fresh data.
 */
package com.ei.hcp.client.command.handler;

import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.dialogs.DateCompetitorTypeAndMultiMeetingChooser;
import com.ei.hcp.client.sendout.ui.dialogs.DateRangeSelectionDialog;
import com.ei.hcp.remoting.api.RaceService;
import com.ei.hcp.remoting.dto.MeetingDTO;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.ui.PlatformUI;
import org.joda.time.LocalDate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeleteMeetingHandler extends AbstractHandler implements
		IHandler {
	
	/**
	 * Instance logger keyed on the runtime class; the inner DeleteMeetingsProgress logs through
	 * this same field.
	 */
	private final Logger log = LoggerFactory.getLogger(getClass());

	/**
	 * Constant command identifier; nothing in this class reads it.
	 */
	public static final String ID = "com.ei.hcp.client.command.handler.deleteMeeting";
	
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		log.trace("Running the DeleteMeeting handler");
		String [] labelStrings = {"Yes", "No"};
		// Button index 0 is Yes and 1 is No; the last argument makes No the default button, so
		// pressing Enter does not choose the date-range path.
		MessageDialog md = new MessageDialog(
				Application.getShell(), 
				"Meeting Deletion", 
				null, 
				"Would you like to delete all meetings between a range of dates?", 
				MessageDialog.QUESTION, 
				labelStrings, 
				1);
		int returnVal = md.open();
		RaceService rs = Application.getServiceProxy().getRaceService();
		List<MeetingDTO> meetingsToDelete = null;
		// Any result other than 0 takes the manual-chooser branch.
		if(returnVal == 0){//if yes pressed
			DateRangeSelectionDialog drsd = new DateRangeSelectionDialog(Application.getShell(), new LocalDate(), new LocalDate());
			// The confirmation below is shown only when the range dialog was confirmed with OK.
			int drsdreturn = drsd.open();
			log.debug("Date range selection return code: {}", drsdreturn);
			// The message reads the range dialog's from and to dates after that dialog has closed,
			// so it shows the range the user last set.
			md = new MessageDialog(
					Application.getShell(), 
					"Meeting Deletion Confirmation", 
					null, 
					new StringBuilder().append("Are you sure you would like to delete the meetings from ").append(drsd.getFromDate()).append(" to ").append(drsd.getToDate()).append("?").toString(), 
					MessageDialog.QUESTION, 
					labelStrings, 
					1);
			// Both ends are turned into java.util.Date at midnight at the start of their day in
			// the default time zone, so whether meetings on the to-date are included depends on
			// how the service treats that upper bound.
			if(drsdreturn == 0 && md.open() == 0){
				//retrieve meetings from service
				meetingsToDelete = rs.getMeetingsInDateRangeByCompetitorType(Application.getUser().getLoggedOnUserDto(), drsd.getFromDate().toDateMidnight().toDate(), drsd.getToDate().toDateMidnight().toDate(), drsd.getCompetitorType());
			}
		} else { //no pressed
			// The chooser starts at today and works from the shared cache; if it is not confirmed
			// with 0, meetingsToDelete stays null.
			DateCompetitorTypeAndMultiMeetingChooser dmcc = new DateCompetitorTypeAndMultiMeetingChooser(Application.getShell(), new LocalDate(), Application.getMeetingsForDateCache(), Application.getUser());
			int dmccReturn = dmcc.open();
			if(dmccReturn == 0){//if ok pressed, get the selected meetings
				//retrieve meetings from cache
				meetingsToDelete = dmcc.getMeetings();
			}
		}
		// Null means the user backed out somewhere, so nothing is deleted and the cache is kept;
		// an empty list still runs the progress task and clears the cache.
		if(meetingsToDelete != null){
			try {
				// busyCursorWhile runs the runnable in a non-UI thread behind a busy cursor; a
				// cancel arrives as InterruptedException, and both catches fall through to the
				// cache clear.
				PlatformUI.getWorkbench().getProgressService().busyCursorWhile(new DeleteMeetingsProgress(meetingsToDelete, rs));
				//TODO: need some sort of return message to state what failed, if anything failed
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (InterruptedException e) {
			}
			// the choosers read meetings from this cache; drop the deleted ones
			Application.getMeetingsForDateCache().clearCache();
		}
		return null;
	}
	
	/**
	 * Runs the deletions one meeting at a time and reports progress.
	 */
	public class DeleteMeetingsProgress implements IRunnableWithProgress {

		/**
		 * Both are stored as given at construction, so run iterates over the caller's list object.
		 */
		private List<MeetingDTO> meetings;
		private RaceService raceService;
		
		public DeleteMeetingsProgress(List<MeetingDTO> meetings, RaceService raceService) {
			this.meetings = meetings;
			this.raceService = raceService;
		}
		
		@Override
		public void run(IProgressMonitor monitor)
				throws InvocationTargetException, InterruptedException {
			// One extra unit is reserved and marked done at once: with three meetings the total is
			// 4, the bar starts at 1/4 and reaches 4/4 after the last; an empty list gives 1/1 and
			// no service calls.
			monitor.beginTask("Deleting meetings", meetings.size() + 1);
			monitor.worked(1);
			for(MeetingDTO m : meetings){
				// Cancel is checked before each meeting, so meetings already deleted stay deleted
				// and the rest are skipped.
				if (monitor.isCanceled())
					throw new InterruptedException();
				String task = new StringBuilder().append("Deleting ").append(m.toString()).toString();
				monitor.subTask(task);
				// Each failure is logged and swallowed so one bad meeting does not stop the
				// others; its unit of work is still counted below.
				try{
					log.debug("Deleting meeting {}", m.toString());
					raceService.deleteMeeting(Application.getUser().getLoggedOnUserDto(), m.getId());
				} catch (Exception e){
					log.error("Unexpected error during meeting deletion. Message is: {}", e.getMessage());
					e.printStackTrace();
				}
				monitor.worked(1);
			}
		}
	}
}
