/*
 * Saves the race open in the active race editor to the sendout race service and, if the save
 * succeeds, publishes it. The workbench hands over the current editor through setActiveEditor. run
 * then checks, in order, that the sendout may be sent, that a rater of at least 100 exists, and
 * that the scheduled jump is not too far in the past. It stops at the first check that fails or
 * that the user declines. The remote calls run under busyCursorWhile and leave their outcome in
 * the inherited remotingResponse, which the code after them reads to report success or failure and
 * refresh the activity views.
 */
package com.ei.hcp.client.sendout.ui.actions;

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

public class SavePackageAction extends AbstractRemotingAction {
	private static final String ID = "com.ei.hcp.client.sendout.ui.actions.save";
	/**
	 * Prints the abbreviated weekday followed by day/month/year in the late-save warning; the time
	 * part uses the application's own time formatter instead.
	 */
	private static final DateTimeFormatter DATE_FMT = DateTimeFormat.forPattern("EEE dd/MM/yyyy");
	
	private GenericRaceEditor activeEditor;
	private Display display;

	public SavePackageAction() {
		setId(ID);
		setText("Save");
		setToolTipText("Save data and publish to Internet System");
		display = Display.getCurrent();
	}

	/**
	 * A part that is not a GenericRaceEditor, including null, leaves the previously set editor in
	 * place rather than clearing it.
	 */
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
		
		// Ask the activeEditor's sendout if it is in a state that we can send
		SendValidation sendQuery = activeEditor.getSendout().canSend(SendoutAnimationLength.SHORT);
		if (!sendQuery.canSend()) { 
			Shell shell = new Shell();
			MessageDialog.openError(shell, sendQuery.getTitle(), sendQuery.getMessage());
			return;
		}
		
		if (!activeEditor.getSendout().greaterThanOrEqualTo100RaterExists()) {
			//Display an error message
			Shell shell = new Shell();
			MessageDialog msgDlg = new MessageDialog(shell,"Send Warning", null, "A 100 rater or greater does not exist in the selected fields to save", MessageDialog.WARNING, new String[] { "Ok"}, 0);
			msgDlg.open();
		    return;		
		}
	
		// Time Check
		int confirmMins = Application.getRenderData().getNumMinutesBeforeConfirm();
		DateTime startTime = activeEditor.getSendout().getClientStartTime();
		// With confirmMins 10 and a jump at 14:00, a save at 14:11 finds 14:10 already past and
		// asks first, while a save at 14:09 goes straight on.
		if (startTime.plusMinutes(confirmMins).isBeforeNow()) {
			Shell shell = new Shell();
			MessageDialog msgDlg =
				new MessageDialog(shell,"Are you sure you want to SAVE ?", null,
			"It is more than " + confirmMins + " minutes \n" +
			"since this race was scheduled to jump \n" +
			"(" + startTime.toLocalDate().toString(DATE_FMT) + "  " + startTime.toLocalTime().toString(Application.getRenderData().getTimeFormatter()) + ") \n\n" +
			"Are you sure you want to SAVE this race?",
						MessageDialog.WARNING, new String[] { "Yes, save", "No, do not save"}, 0);
		    
			// check 0 response means index 0 (Yes) button
			if (msgDlg.open()!=0)
				return;
		}
		
		log.info("About to start save package action");
		try {
			// busyCursorWhile returns only after the runnable has finished, so the checks below
			// see its result; an exception thrown inside arrives wrapped in
			// InvocationTargetException, is reported by the catch, and skips the success handling.
			PlatformUI.getWorkbench().getProgressService().busyCursorWhile(
					new IRunnableWithProgress() {
						@Override
						public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
							log.info("Really starting save package action inside progress monitor");
					        monitor.beginTask("Starting to save race", 100);
	
							ISendoutRaceService service = Application.getServiceProxy().getSendoutRaceService();
							
							log.info("About to get remoting response");
							// The result is stored in the inherited field because a local variable
							// cannot be assigned from inside this anonymous class.
							remotingResponse = activeEditor.getSendout().saveToService(service);
							monitor.worked(50);
							
							// Only a saved sendout is published.
							if (remotingResponse.isSuccess()) {
								monitor.worked(50);
								// The value returned by publishToService is not kept, so
								// remotingResponse and the status message reflect the save alone;
								// the bar already reads 100 before publishing starts.
								activeEditor.getSendout().publishToService(service);
							}

							monitor.done();
						}
					});
		}
		catch (Exception e1) {
			handleRemotingException("Error saving race package",e1);
			return;
		}

		// On success the activity is refreshed and this race is dropped from the race cache before
		// the race list data is updated; a failed response goes to handleRemotingFailure with no
		// refresh.
		if (remotingResponse.isSuccess()) {
			statusLineManager.setMessage("Race successfully saved.");
			Application.getCurrentActivity().refreshActivity();
			Application.getRaceCache().removeFromCache(activeEditor.getSendout().getRaceId());
			Application.getCurrentActivity().updateDataInRaceListView();
		}
		else {
			handleRemotingFailure("Error saving race package");
		}
	}
}
