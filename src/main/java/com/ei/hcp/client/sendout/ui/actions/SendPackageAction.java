/*
 * Sends the race package of the active race editor to the sendout race service for a given
 * animation length. In its aggregator form it targets a chosen channel, with shuffle and
 * data-update options. The two-argument constructor builds actions whose run returns at once while
 * ALLOW_OLD_SEND is false. run checks validity for its length, the 100-rater rule and the
 * late-jump confirmation, in that order, then performs the remote send under busyCursorWhile. On
 * success it updates the sendout and the views differently depending on the channel and the
 * shuffle flag.
 */
package com.ei.hcp.client.sendout.ui.actions;

import com.ei.hcp.SendoutChannel;
import com.ei.hcp.client.sendout.core.model.SendValidation;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.editors.generic.GenericRaceEditor;
import com.ei.hcp.sendout.SendoutAnimationLength;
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

public class SendPackageAction extends AbstractRemotingAction {
	//CONSTANTS
	private static final String ID_PREFIX = "com.ei.hcp.client.sendout.ui.actions.send.";
	/**
	 * While this is false, actions built by the two-argument constructor do nothing when run, so
	 * the send below is reached only by aggregator actions.
	 */
	private static final boolean ALLOW_OLD_SEND = false;
	
	private static final DateTimeFormatter DATE_FMT = DateTimeFormat.forPattern("EEE dd/MM/yyyy");
	
	//INSTANCE FIELDS
	private GenericRaceEditor activeEditor;
	private SendoutAnimationLength length;
	private Display display;
	//Instance fields used by the aggregator send
	private SendoutChannel channel;
	/**
	 * Passed unchanged to sendRacePackageToService; shuffle also decides which follow-up runs
	 * after a successful send.
	 */
	private boolean shuffle;
	private boolean includeDataUpdate;
	//Instance field set by the old system constructor
	private boolean isTest;
	//Only aggregator actions actually send
	private boolean isAggregator;
	
    /**
     * Aggregator constructor. The channel names the menu entry, so it must not be null.
     */
    public SendPackageAction(SendoutAnimationLength length, SendoutChannel channel, boolean shuffle, boolean includeDataUpdate) {
    	isAggregator = true;
    	this.length = length;
    	this.channel = channel;
        this.shuffle = shuffle;
        this.includeDataUpdate = includeDataUpdate;
		// The id depends only on the length, so aggregator actions for different channels of the
		// same length share one id.
		setId(getId(length));
		// Labelled like the editor's button, e.g. "Send Channel 1" or "Shuffle Channel 2".
		setText((shuffle ? "Shuffle " : "Send ") + channel.getControllerKey());
		setToolTipText("Send " + length.toString().toLowerCase() + " animation to NEW system");
		display = Display.getCurrent();
    }

	public SendPackageAction(SendoutAnimationLength length, boolean isTest) {
		isAggregator = false;
		this.length = length;
		this.isTest = isTest;
		setId(getId(length));
		// The & marks the next letter as the mnemonic of the menu label.
		setText("Send &" + length.toString().toLowerCase());
		setToolTipText("Send " + length.toString().toLowerCase() + " animation to OLD system");
		display = Display.getCurrent();
	}
	
	/**
	 * A length whose toString is SHORT yields ID_PREFIX followed by short.
	 */
	public static String getId(SendoutAnimationLength length) {
		return ID_PREFIX + length.toString().toLowerCase();	
	}
	
	public void setActiveEditor(IEditorPart activeEditor) {
		if (activeEditor instanceof GenericRaceEditor) {
			this.activeEditor = (GenericRaceEditor)activeEditor;
		}
	}
	
	@Override
	public void run() {
		// Check that there is an active editor associated with this action
		if (activeEditor == null) { 
			return;
		}
		if (!isAggregator) {
			if (!ALLOW_OLD_SEND) {
				return;
			}
		}
		
		// Ask the activeEditor's sendout if it is in a state that we can send
		SendValidation sendQuery = activeEditor.getSendout().canSend(length);
		if (!sendQuery.canSend()) { 
			Shell shell = new Shell();
			MessageDialog.openError(shell, sendQuery.getTitle(), sendQuery.getMessage());
			return;
		}
		if (!activeEditor.getSendout().greaterThanOrEqualTo100RaterExists()) {
			//Display an error message
			Shell shell = new Shell();
			MessageDialog msgDlg = new MessageDialog(shell,"Send Warning", null, "A 100 rater or greater does not exist in the selected fields to send", MessageDialog.WARNING, new String[] { "Ok"}, 0);
			msgDlg.open();
		    return;		
		}
	
		// Time Check
		int confirmMins = Application.getRenderData().getNumMinutesBeforeConfirm();
		DateTime startTime = activeEditor.getSendout().getClientStartTime();
		// With confirmMins 10 and a jump at 14:00, sending at 14:11 finds 14:10 already past and
		// asks first; pressing anything other than the first button aborts.
		if (startTime.plusMinutes(confirmMins).isBeforeNow()) {
			Shell shell = new Shell();
			MessageDialog msgDlg =
				new MessageDialog(shell,"Are you sure you want to send ?", null,
			"It is more than " + confirmMins + " minutes \n" +
			"since this race was scheduled to jump \n" +
			"(" + startTime.toLocalDate().toString(DATE_FMT) + "  " + startTime.toLocalTime().toString(Application.getRenderData().getTimeFormatter()) + ") \n\n" +
			"Are you sure you want to send this race?",
						MessageDialog.WARNING, new String[] { "Yes, send", "No, do not send"}, 0);
		    
			// check 0 response means index 0 (Yes) button
			if (msgDlg.open()!=0)
				return;
		}
		
		log.info("About to start send package action");
		try {
			PlatformUI.getWorkbench().getProgressService().busyCursorWhile(
					new IRunnableWithProgress() {
						@Override
						public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
							log.info("Really starting send package action inside progress monitor");
					        monitor.beginTask("Starting to send race", 100);
	
							ISendoutRaceService service = Application.getServiceProxy().getSendoutRaceService();
							
							log.info("About to get remoting response");
							if (isAggregator) {
								// This is the only place remotingResponse is written;
								// non-aggregator actions never get here because run has already
								// returned.
								remotingResponse = activeEditor.getSendout().sendRacePackageToService(service, length,channel,shuffle,includeDataUpdate);
							}
							
							log.info("Received remoting response {}",remotingResponse);
							monitor.worked(50);
							
							if (remotingResponse.isSuccess()) {
								monitor.worked(50);
							}

							monitor.done();
						}
					});
		}
		catch (Exception e1) {
			handleRemotingException("Error sending race package",e1);
			return;
		}

		if (remotingResponse.isSuccess()) {
			statusLineManager.setMessage("Race successfully sent.");
			// A CHANNEL1 send or any shuffle counts as a real sendout: the count is incremented,
			// the sent status updated and the race cache entry dropped. A CHANNEL2 send without
			// shuffle, for example, only refreshes the race list view.
			if ((channel!=null && channel.compareTo(SendoutChannel.CHANNEL1)==0) || shuffle) {
				activeEditor.getSendout().incrementSendoutCount();
				activeEditor.getSendout().updateSentStatus();
				Application.getCurrentActivity().refreshActivity();
				Application.getRaceCache().removeFromCache(activeEditor.getSendout().getRaceId());
				Application.getCurrentActivity().updateDataInRaceListView();
			} else {
				Application.getCurrentActivity().updateRaceListView();
			}
		}
		else {
			handleRemotingFailure("Error sending race package");
		}
	}
}
