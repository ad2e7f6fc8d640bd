/*
 * Menu action that lets a logged-on system administrator pick a rule table file and a rule
 * category, reads the file into bytes and sends them to the remote rules admin service for
 * recompiling. run gathers the input through a dialog, and doUpload reads the file and runs an
 * Uploader while the workbench shows a busy cursor. Uploader reports every failure as an
 * InvocationTargetException, which doUpload shows in an error dialog; the success dialog appears
 * only when no exception came back.
 */
package com.ei.hcp.client.sendout.ui.actions;

import com.ei.hcp.BooleanResultWithMessage;
import com.ei.hcp.RuleCategory;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.dialogs.ErrorDisplay;
import com.ei.hcp.client.sendout.ui.dialogs.SuccessDisplay;
import com.ei.hcp.client.sendout.ui.dialogs.UploadRulesDialog;
import com.ei.hcp.client.sendout.ui.util.FileDisplay;
import com.ei.hcp.remoting.dto.UserDTO;

import java.io.File;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UploadRulesAction extends AbstractRemotingAction implements ActionFactory.IWorkbenchAction {
	
	private Logger _log = LoggerFactory.getLogger(UploadRulesAction.class);

	public static final String ID = "com.ei.hcp.client.sendout.actions.uploadRules";
	
	public UploadRulesAction() {
		setId(ID);
		setText("Upload Rules");
		setToolTipText("Upload a new rule table");
	}


	public void run() {
		
		// Both checks must pass; for any other user the action does nothing and shows no message.
		if (Application.getUser().isUserLoggedOn() && Application.getUser().isUserSysAdmin()) {
			_log.debug("Running upload rules action as user is logged on and sys admin");
		
			// Ask the user for the rule table file and its category
			UploadRulesDialog dialog = new UploadRulesDialog(Application.getShell());
			// Cancelling the dialog skips the upload entirely.
			if (dialog.open() == IDialogConstants.OK_ID) {
				doUpload(dialog.getRuleTableFilePath(), dialog.getCategory());
			}
		}
	}

	/**
	 * Do the actual upload after the user has chosen the rule category and the
	 * location of the rule table file to be uploaded.
	 */
	private void doUpload(String filePath, RuleCategory category) {
		File uploadFile = new File(filePath);
		// A missing file, or a null result from readFile, ends the action silently with no dialog.
		if (uploadFile.exists()) {
			
			byte [] uploadFileBytes = FileDisplay.readFile(uploadFile);
			if (uploadFileBytes != null) {
				
				Uploader uploader = new Uploader(uploadFileBytes, category);
				
				// success starts true and is cleared by either catch, so the success dialog only
				// follows a normal return from busyCursorWhile.
				boolean success = true;
				try {
					
					_log.debug("About to run the rules uploader for {}", uploadFile.getAbsolutePath());
					
					// busyCursorWhile runs Uploader.run and returns once it finishes; exceptions
					// thrown there reach the catch blocks below.
					PlatformUI.getWorkbench().getProgressService().busyCursorWhile(uploader);
					
				} catch (InterruptedException e) {
					// An interrupt is only logged as a warning; the user sees neither an error nor
					// a success dialog.
					_log.warn(e.getMessage());
					success = false;
				} catch (InvocationTargetException e) {
					_log.error(e.getTargetException().getMessage());
					ErrorDisplay.show(
							e.getTargetException().getMessage(), "Rule Upload");
					success = false;
				}
					
				if (success) {
					SuccessDisplay.show("Rules uploaded successfully", "Rules Upload");
				}
			}
		}
	}

	/**
	 * Holds the bytes and category for one upload, and performs the remote call inside the
	 * progress service.
	 */
	private class Uploader implements IRunnableWithProgress  {
		
		private RuleCategory _cat = null;
		private byte [] _bytes = null;
		
		public Uploader(byte [] bytes, RuleCategory cat) {
			_bytes = bytes;
			_cat = cat;
		}
		
		@Override
		public void run(IProgressMonitor monitor)
				throws InvocationTargetException, InterruptedException {
			
			// The task has two units: one is ticked before the service call and one after it, so
			// progress stands at half while the remote call runs.
			monitor.beginTask("Uploading new rules set", 2);
			monitor.worked(1);

			UserDTO user = Application.getUser().getLoggedOnUserDto();
			BooleanResultWithMessage result = Application.getServiceProxy()
					.getRulesAdminService()
					.recompileRules(user, _cat, _bytes);

			monitor.worked(1);
			monitor.done();
			// A null result and a false result are both wrapped in InvocationTargetException, so
			// doUpload's catch shows either message in an error dialog. The monitor is already
			// done before either throw.
			if (result == null) {
				throw new InvocationTargetException(new Throwable(
						"No result returned from service"));
			}
			if (!result.isResultTrue()) {
				throw new InvocationTargetException(new Throwable(result
						.getMessage()));
			}
			
		}
	}

	public void dispose() {
	}
}
