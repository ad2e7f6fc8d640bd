/*
 * Static helpers for editors that log remoting problems through the caller's logger and report
 * them in modal error dialogs, plus a Yes/No confirm dialog; the status-line helper leaves the
 * action bar untouched.
 */
package com.ei.hcp.client.sendout.ui.editors;

import com.ei.remoting.IRemotingResponse;
import com.ei.remoting.RemotingResponseCode;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.part.EditorActionBarContributor;
import org.slf4j.Logger;

public class EditorHelper {


	public static void setStatusLine(String message, EditorActionBarContributor actionBar) {
		// Intentionally does nothing
	}


	/**
	 * Logs the full throwable so its stack trace is kept, while the dialog shows only its message.
	 */
	public static void handleRemotingException(String title, Throwable exception, Logger _log, EditorActionBarContributor contributor) {
		String message = exception.getMessage();
        
        _log.error("RemotingResponse exception ==>\n{}", exception);
        Shell shell = new Shell();
        MessageDialog.openError(shell, title, message);
	}
	
	/**
	 * Returns the pressed button's index from the blocking open: 0 for Yes and 1 for No, which is
	 * also the default button.
	 */
	public static int showConfimDialog(String title, String message) {	
		String[] buttonLabels = {"Yes", "No"};	
		Shell shell = new Shell();
		MessageDialog confimDialog = new MessageDialog(shell, title, null, message, MessageDialog.QUESTION, buttonLabels, 1);
		
		return confimDialog.open();
	}
	
	/**
	 * Returns without logging or a dialog only on SUCCESS; a null response and every other
	 * response code are logged and then shown in the error dialog.
	 */
	public static void handleRemotingFailure(String title, IRemotingResponse response, Logger _log, EditorActionBarContributor actionBar) {
		String message = null;
		if (response == null) {
			message = "No reply received from service";
			_log.error("Response was NULL");
		} else {
			switch (response.getResponseCode()) {
			case SUCCESS :
				return;	// no further processing required
				
			case FAILURE_WITH_MESSAGE :
				message = response.getMessage();
				_log.error("RemotingResponse failure: {}", message);
				break;

			case FAILURE_WITH_EXCEPTION :
				message = response.getThrowable().getMessage();
				_log.error("RemotingResponse exception ==>\n{}", response.getThrowable());
				break;
				
			default :
				_log.error("Unhandled RemotingResponseCode [{}]", response.getResponseCode());
				break;
			}
		}
        Shell shell = new Shell();
        MessageDialog.openError(shell, title, message);
	}
}
