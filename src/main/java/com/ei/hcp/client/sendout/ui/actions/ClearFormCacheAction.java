package com.ei.hcp.client.sendout.ui.actions;

import com.ei.hcp.client.sendout.ui.application.Application;

import org.eclipse.ui.actions.ActionFactory;

/**
 * Clear the competitor form cache so that form is re-fetched from the server.
 */
public class ClearFormCacheAction extends AbstractRemotingAction implements ActionFactory.IWorkbenchAction {

	// Globally unique id for this class
	public static final String ID = "com.ei.hcp.client.sendout.actions.clearFormCache";
	
	/**
	 * Constructor.
	 */
	public ClearFormCacheAction() {
		super();
		setId(ID);
		setText("Clear Form Cache");
		setToolTipText("Clear the form cache so that form will be re-fetched from the server");
	}

	/**
	 * Clear the form cache.
	 */
	@Override
	public void run() {
		// Printed to standard output, not through the class logger.
		System.out.println("Request to clear the form cache");
		// Only drops cached form; the next request fetches it from the server again.
		Application.getCompetitorFormCache().clearCache();
	}
	
	@Override
	public void dispose() {
	}
}
