/*
 * Opens an event log viewer on the application shell, passing the string GENERAL, each time the
 * action runs.
 */
package com.ei.hcp.client.sendout.ui.actions;

import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.dialogs.EventLogViewer;

import org.eclipse.ui.actions.ActionFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ShowEventLogAction extends AbstractRemotingAction implements ActionFactory.IWorkbenchAction {
	/**
	 * This static logger hides the inherited log field, so messages from this action are logged
	 * under ShowEventLogAction.
	 */
	private static final Logger log = LoggerFactory.getLogger(ShowEventLogAction.class);
			
	public static final String ID = "com.ei.hcp.client.sendout.actions.showEventLog";

	public ShowEventLogAction() {
		setId(ID);
		setText("Show Event Log");
		setToolTipText("Show current list of event logs for console");		
	}
	
	@Override
	public void run() {
		log.debug("Launching new event log viewer");
		EventLogViewer viewer = new EventLogViewer(Application.getShell(), "GENERAL");
		viewer.open();		
	}
	
	@Override
	public void dispose() {}

}
