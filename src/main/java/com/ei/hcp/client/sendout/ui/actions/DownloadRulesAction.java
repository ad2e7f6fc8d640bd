/*
 * Lets a logged-on system administrator pick a rule category in a dialog. It then fetches that
 * category's current rule table from the rules admin service as bytes and hands them to
 * FileDisplay under a spreadsheet file name. IO failures while showing the file are logged and
 * reported in an error dialog rather than thrown.
 */
package com.ei.hcp.client.sendout.ui.actions;

import com.ei.hcp.RuleCategory;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.dialogs.DownloadRulesDialog;
import com.ei.hcp.client.sendout.ui.dialogs.ErrorDisplay;
import com.ei.hcp.client.sendout.ui.util.FileDisplay;
import com.ei.hcp.remoting.dto.UserDTO;

import java.io.IOException;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.ui.actions.ActionFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Download an existing rule table.
 */
public class DownloadRulesAction extends AbstractRemotingAction implements ActionFactory.IWorkbenchAction {
	
	private Logger _log = LoggerFactory.getLogger(DownloadRulesAction.class);

	// Globally unique id for this class
	public static final String ID = "com.ei.hcp.client.sendout.actions.downloadRules";
	
	public DownloadRulesAction() {
		super();
		setId(ID);
		setText("Download Rules");
		setToolTipText("Download an existing rule table");
	}

	@Override
	public void run() {
		
		// Both checks must pass; for any other user the action does nothing and shows no message.
		if (Application.getUser().isUserLoggedOn() && Application.getUser().isUserSysAdmin()) {
			_log.debug("Running download rules action as user is logged on and sys admin");
			DownloadRulesDialog dialog = new DownloadRulesDialog(Application.getShell());
			int result = dialog.open();
			// Only OK goes on to the download; cancelling ends the action without contacting the
			// service.
			if (result == Dialog.OK) {
				RuleCategory category = dialog.getCategory();
				getDownload(category);
			}
		}
	}
	
	/**
	 * Download rule table.
	 * @param category the rule category to download
	 */
	private void getDownload(RuleCategory category) {
		
		UserDTO loggedOnUserDto = Application.getUser().getLoggedOnUserDto();
		byte[] fileByteArray = Application.getServiceProxy().getRulesAdminService().retrieveCurrentRules(loggedOnUserDto, category);
		// A null result from the service is ignored, so neither a file nor an error is shown.
		if (fileByteArray != null) {
			
			// build the file name to show the rules data under
			StringBuilder tempFilename = new StringBuilder();
			// Spaces are stripped from the description, so for example a description of "Race
			// Rules" gives the name RaceRulesRules.xls.
			tempFilename.append(category.getDescription().replace(" ", ""));
			tempFilename.append("Rules");
			tempFilename.append(".xls");
			try {
				FileDisplay.showFile(tempFilename.toString(), fileByteArray);
			} catch (IOException e) {
				String errorMessage = new StringBuilder("IO exception trying to display file ")
						.append(tempFilename.toString()).append(" : ").append(e.getMessage()).toString();
				_log.error(errorMessage);
				ErrorDisplay.show(errorMessage, "Download Rules");
			}						
		}
	}

	@Override
	public void dispose() {
	}
}
