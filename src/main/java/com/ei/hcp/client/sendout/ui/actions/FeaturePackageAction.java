package com.ei.hcp.client.sendout.ui.actions;

import com.ei.hcp.SendoutChannel;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.editors.generic.GenericRaceEditor;
import com.ei.hcp.services.sendout.ISendoutRaceService;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * FeaturePackageAction creates and sends a feature package of race data to the
 * sendout service.
 */
public class FeaturePackageAction extends AbstractRemotingAction {

	// Constants
	private static final String ID_PREFIX = "com.ei.hcp.client.sendout.ui.actions.send.feature";
	/**
	 * Gives a day-name prefix; a Friday, 3 March 2017 renders as "Fri 03/03/2017".
	 */
	private static final DateTimeFormatter DATE_FMT = DateTimeFormat.forPattern("EEE dd/MM/yyyy");

	// The active GenericRaceEditor
	private GenericRaceEditor activeEditor;
	
	// The Display created for the ui thread
	private Display display;
	
	// Sendout channel
	private SendoutChannel channel;
	
	// Whether a shuffle is being done
	private boolean shuffle;
	
	// Whether a data update is being done
	private boolean includeDataUpdate;
	
	// Whether in an aggregator profile
	private boolean isAggregator = true;
	
	/**
	 * Constructor.
	 */
	public FeaturePackageAction(SendoutChannel channel, boolean shuffle, boolean includeDataUpdate) {
		// No setId call here, so this action has no id.
		super();
		this.channel = channel;
		this.shuffle = shuffle;
		this.includeDataUpdate = includeDataUpdate;
		this.setText("Feature " + channel.getControllerKey());
		this.setToolTipText("Send Feature Race to NEW system");
		// Display.getCurrent() is null unless the constructor runs on the UI thread.
		this.display = Display.getCurrent();
	}
	
	/**
	 * Set the active editor.
	 * 
	 * @param activeEditor the new value
	 */
	public void setActiveEditor(IEditorPart activeEditor) {
		if (activeEditor instanceof GenericRaceEditor) {
			// Editors of other types are ignored, and the previously set editor stays active.
			this.activeEditor = (GenericRaceEditor) activeEditor;
		}
	}
	
	/**
	 * Run this action.
	 */
	@Override
	public void run() {

		// just return if nothing to do
		if (activeEditor == null) {
			return;
		}
		
		// just return if not aggregator profile
		if (! isAggregator) {
			// isAggregator starts true and nothing here changes it, so this check never returns.
			return;
		}
		
		// Sending is blocked unless at least one selected field rates 100 or more.
		if (!activeEditor.getSendout().greaterThanOrEqualTo100RaterExists()) {
			Shell shell = new Shell();
			MessageDialog dialog = new MessageDialog(shell, "Send Warning", null,
				    "A 100 rater or greater does not exist in the selected fields to send",
				    MessageDialog.WARNING, new String[] { "Ok" }, 0);
				dialog.open();
			return;
		}
		// check the jump time against the number of minutes allowed (if client start time > NOW() - confirm allowed minutes)
		// if the number of selected minutes has elapsed since the jump time then SHOW A DIALOG requesting to trigger sending:
		int numMinsBeforeConfirm = Application.getRenderData().getNumMinutesBeforeConfirm();
		DateTime dtJumpTime = activeEditor.getSendout().getClientStartTime();
		// With a jump at 14:00 and 10 allowed minutes, any send after 14:10 asks for confirmation
		// first.
		DateTime jumpTimePlusMinutesAllowed = dtJumpTime.plusMinutes(numMinsBeforeConfirm);
		if (jumpTimePlusMinutesAllowed.isBeforeNow()) {
			Shell shell = new Shell();
			MessageDialog dialog = new MessageDialog(shell, "Are you sure you want to send ?", null,
				    "It is more than " + numMinsBeforeConfirm + " minutes \n" 
				    + "since this race was scheduled to jump \n" + "("
				    + dtJumpTime.toLocalDate().toString(DATE_FMT) + "  " 
				    + dtJumpTime.toLocalTime().toString(Application.getRenderData().getTimeFormatter()) + ") \n\n"
				    + "Are you sure you want to send this race?",
				    MessageDialog.WARNING, new String[] { "Yes, send", "No, do not send" }, 0);

			int returnVal = dialog.open();
			// Button 0 is "Yes, send"; closing the dialog gives a non-zero result and cancels the
			// send.
			if (returnVal != 0) {
				return;
			}
		}
		log.info("About to start send feature race action");
		
		// Remote the race (within a progress meter dialog)
		try {
			// busyCursorWhile blocks until the runnable finishes, so remotingResponse is set
			// before it is read below.
			PlatformUI.getWorkbench().getProgressService().busyCursorWhile(new IRunnableWithProgress() {
				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
					
					log.info("Really starting send feature race action inside progress monitor");
					
					monitor.beginTask("Starting to send feature race", 100);
		
					// get an instance of the sendout race service
					ISendoutRaceService sendoutRaceService = Application.getServiceProxy().getSendoutRaceService();
					log.info("About to get remoting response");
					// send the new race info to the server service
					if (isAggregator)
					{	
						remotingResponse = activeEditor.getSendout().sendFeatureRacePackageToService(sendoutRaceService, channel, shuffle, includeDataUpdate);
					}
					log.info("Received remoting response {}", remotingResponse);
					// Half the 100 units are reported once the call returns; the rest only on
					// success.
					monitor.worked(50);

					// Process the remoting response
					if (remotingResponse != null && remotingResponse.isSuccess()) {
						monitor.worked(50);
					}
					
					monitor.done();
				}
			});
		} catch (Exception e) {
			// Any failure inside the runnable, including InvocationTargetException, ends up here
			// and the action stops.
			handleRemotingException("Error sending feature race package", e);
			return;
		}		
		
		
		// Handle the success case
		if (remotingResponse.isSuccess()) {

			// statusLineManager has to be set before run, or this line throws.
			statusLineManager.setMessage("Feature Race successfully sent.");

			// Only CHANNEL1 or a shuffle counts as a real send: it bumps the count, updates the
			// sent status and evicts the race from the cache.
			if ((channel != null && channel.compareTo(SendoutChannel.CHANNEL1) == 0) || shuffle) {
				// increment sendout count
				activeEditor.getSendout().incrementSendoutCount();
			
				activeEditor.getSendout().updateSentStatus();
				
				Application.getCurrentActivity().refreshActivity();
				
				// remove from the cache
				Application.getRaceCache().removeFromCache(activeEditor.getSendout().getRaceId());
				
				// need to update the race list view
				Application.getCurrentActivity().updateDataInRaceListView();

				
			} else {
				// need to update the race list view
				Application.getCurrentActivity().updateRaceListView();
			}
		} else {
			handleRemotingFailure("Error sending race package");			
		}
	}
}
