/*
 * Deletes a single race. After a yes/no prompt, the user picks a date, competitor type, meeting
 * and race from the cached meetings, then confirms a message naming the race. The workbench
 * progress service then runs DeleteRaceProgress, which makes one race-service call. A failure
 * inside that call comes back wrapped in InvocationTargetException and becomes an error dialog; a
 * cancel is only logged.
 */
package com.ei.hcp.client.command.handler;

import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.dialogs.DateCompetitorTypeMeetingAndRaceChooser;
import com.ei.hcp.remoting.dto.RaceDTO;

import java.lang.reflect.InvocationTargetException;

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

public class DeleteRaceHandler extends AbstractHandler implements IHandler{
    private final Logger log = LoggerFactory.getLogger(getClass());

	public static final String ID = "com.ei.hcp.client.command.handler.deleteRace";
	
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		log.trace("Running delete race handler");
		String [] labelStrings = {"Yes", "No"};
		MessageDialog md = new MessageDialog(
				Application.getShell(), 
				"Race Deletion", 
				null, 
				"Would you like to delete a single race for a given meeting?", 
				MessageDialog.QUESTION, 
				labelStrings, 
				1);
		int returnVal = md.open();
		// Here No ends the command with nothing done.
		if(returnVal == 0){//if yes pressed
			DateCompetitorTypeMeetingAndRaceChooser dmrc = new DateCompetitorTypeMeetingAndRaceChooser(Application.getShell(), new LocalDate(), Application.getMeetingsForDateCache(), Application.getUser());
			int dmrcReturn = dmrc.open();
			// Only return code 0 goes on, and getRace can still be null after it, which is checked
			// next.
			if(dmrcReturn == 0){//if ok is selected from the dialog
				RaceDTO raceToDelete = dmrc.getRace();
				if(raceToDelete != null){
			    	// Text joins the meeting description, the meeting date and the race number, so
			    	// for race number 5 it ends with "race 5?".
			    	md = new MessageDialog(
		    				Application.getShell(), 
		    				"Race Deletion Confirmation", 
		    				null, 
		    				new StringBuilder().append("Are you sure you would like to delete the specified race ").append(raceToDelete.getMeeting().getDescription()).append(" ").append(raceToDelete.getMeeting().getDate().toString()).append(" race ").append(raceToDelete.getNumber()).append("?").toString(), 
		    				MessageDialog.QUESTION, 
		    				labelStrings, 
		    				1);
			    	if(md.open() == 0){
			    		try {
							// The runnable is run in a non-UI thread behind a busy cursor.
							PlatformUI.getWorkbench().getProgressService().busyCursorWhile(new DeleteRaceProgress(raceToDelete));
							//TODO: need some sort of return message to state what failed, if anything failed
						} catch (InvocationTargetException e) {
							e.printStackTrace();
							MessageDialog.openError(Application.getShell(), "Race Deletion", "The race could not be deleted.");
						} catch (InterruptedException e) {
							log.debug("User cancelled race deletion");
						}
			    	}
				} else 
					log.debug("No selected race was selected from the date meeting and race chooser to be marked for deletion");
			}
		}
		
		
		return null;
	}
	

	/**
	 * Private inner class, so it shares the outer logger and only this handler can create it.
	 */
	private class DeleteRaceProgress implements IRunnableWithProgress {

		private RaceDTO _race = null;
		public DeleteRaceProgress(RaceDTO raceToDelete) {
			_race = raceToDelete;
		}

		@Override
		public void run(IProgressMonitor monitor)
				throws InvocationTargetException, InterruptedException {
			// One unit of work, which worked(1) marks done only when the delete call returns
			// normally.
			monitor.beginTask("Deleting Race", 1);
			monitor.subTask(new StringBuilder().append("Deleting ").append(_race.toString()).toString());
			try{
				log.debug("Deleting race: {}", _race.toString());
				Application.getServiceProxy().getRaceService().deleteRace(Application.getUser().getLoggedOnUserDto(), _race.getId());
			} catch (Exception e){
				log.error("Unexpected error throw when deleting race {}", _race.toString(), e);
				throw new InvocationTargetException(e);
			}
			monitor.worked(1);
			
		}
		
	}
}
