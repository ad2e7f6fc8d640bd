/*
 * Handles a command that switches the active workbench window to the sports administration
 * perspective.
 */
package com.ei.hcp.client.command.handler;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OpenSportsAdministrationHandler extends AbstractHandler implements IHandler {

	private static Logger _log = LoggerFactory.getLogger(OpenSportsAdministrationHandler.class);
	
	public static final String ID = "com.ei.hcp.client.command.handler.openSportsAdministration";
	
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		IWorkbench workbench = PlatformUI.getWorkbench();
		
		//Open the sports administration perspective.
		try {
			// If showPerspective throws WorkbenchException the handler logs its message and still
			// returns null, so the command does not fail to its caller.
			workbench.showPerspective("com.ei.hcp.client.perspective.sportsAdministration", workbench.getActiveWorkbenchWindow());
		} catch (WorkbenchException e) {
			_log.error("Could not open the Sports Administration Perspective: {}", e.getMessage());
		}
		
		return null;
	}

}
