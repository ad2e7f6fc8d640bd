package com.ei.hcp.client.sendout.ui.actions;

import com.ei.remoting.IRemotingResponse;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Abstract class to provide common functionality for actions that call
 * remote services.
 */
public class AbstractRemotingAction extends Action {
	
	// Logging
	protected final static Logger log = LoggerFactory.getLogger(AbstractRemotingAction.class);

	// Remoting data
	protected IRemotingResponse remotingResponse;
	
	// Status line manager
	protected IStatusLineManager statusLineManager;
	
	/**
	 * Constructor.
	 */
	public AbstractRemotingAction() {
		super();
	}

	/**
	 * Set the status line
	 * 
	 * @param statusLineManager the status line manager to assign
	 */
	public void setStatusLineManager(IStatusLineManager statusLineManager) {
		this.statusLineManager = statusLineManager;
	}
	
	/**
	 * Handle remoting exception.
	 */
	protected void handleRemotingException(String dialogTitle, Throwable thrown) {
		// Some throwables carry no message, so toString() is used as a fallback to give the dialog
		// some text.
		String errorMessage = "";
		if (thrown.getMessage() == null || thrown.getMessage().length() == 0) {
			errorMessage = thrown.toString();
		} else {
			errorMessage = thrown.getMessage();
		}
		// The throwable is the last argument, so slf4j logs its stack trace.
		log.error("RemotingResponse exception ==>\n{}", thrown);
		// A fresh Shell is created as the dialog parent instead of reusing the workbench shell.
		Shell shell = new Shell();
		MessageDialog.openError(shell, dialogTitle, errorMessage);
		// Throws NullPointerException unless setStatusLineManager was called with a non-null
		// manager first.
		statusLineManager.setErrorMessage(dialogTitle + ": " + errorMessage);
	}	
	
	/**
	 * Handle remoting failure.
	 */
	protected void handleRemotingFailure(String dialogTitle) {
		String errorMessage = null;
		// Precondition: remotingResponse must already be set; a SUCCESS code returns without
		// showing any dialog.
		switch (remotingResponse.getResponseCode()) {
			case SUCCESS:
				return;
			case FAILURE_WITH_MESSAGE:
				errorMessage = remotingResponse.getMessage();
				log.error("RemotingResponse failure: {}", errorMessage);
				break;
			case FAILURE_WITH_EXCEPTION:
				// Only the message is shown; if the throwable has none, the dialog text is null.
				errorMessage = remotingResponse.getThrowable().getMessage();
				log.error("RemotingResponse exception ==>\n{}", remotingResponse.getThrowable());
				break;
			// An unknown code leaves errorMessage null, yet the error dialog is still shown.
			default:
				log.error("Unhandled RemotingResponseCode [{}]", remotingResponse.getResponseCode());
				break;
		}
		Shell shell = new Shell();
		MessageDialog.openError(shell, dialogTitle, errorMessage);
		// Needs a non-null statusLineManager, as in handleRemotingException.
		statusLineManager.setErrorMessage(dialogTitle + ": " + errorMessage);
	}
	
	
	/**
	 * Method that will return a status line manager from the application window.
	 * The active window will determine whether the status manager from the appropriate
	 * view or editor is returned.
	 * @param w the workbench window
	 * @return statusLineManagerFromWindow
	 */
	protected IStatusLineManager getStatusLineManagerFromWindow(IWorkbenchWindow w) {
		// Stays null when there is no active page or the active part is neither a view nor an
		// editor; callers must allow for that.
		IStatusLineManager statusLineManagerFromWindow = null;
		// get the active window and determine whether the statusline manager of a view or editor should be returned
		IWorkbenchPage activePage = w.getActivePage();
		if (activePage != null) {
			IWorkbenchPart activePart = activePage.getActivePart();
			if (activePart instanceof IViewPart) {
				IViewPart viewPart = (IViewPart) activePart;
				statusLineManagerFromWindow = viewPart.getViewSite().getActionBars().getStatusLineManager();				
			}
			else if (activePart instanceof IEditorPart) {
				IEditorPart editorPart = (IEditorPart) activePart;
				statusLineManagerFromWindow = editorPart.getEditorSite().getActionBars().getStatusLineManager();				
			}
		}
		
		return statusLineManagerFromWindow;
	}
}
