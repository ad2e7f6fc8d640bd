/*
 * Switches the active window to the sports perspective and then turns on right click in the sports
 * navigator view, the reverse of what OpenSendoutHandler does when entering sendout mode.
 */
package com.ei.hcp.client.command.handler;

import com.ei.hcp.client.sendout.ui.views.sports.SportsNavigatorView;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OpenSportsNavigatorHandler extends AbstractHandler implements IHandler {

	private static Logger _log = LoggerFactory.getLogger(OpenSportsNavigatorHandler.class);
	
	public static final String ID = "com.ei.hcp.client.command.handler.openSportsNavigator";
	
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		IWorkbench workbench = PlatformUI.getWorkbench();
		
		//Open the sports perspective.
		try {
			// A failed switch is logged and not rethrown, so the navigator lookup below still runs
			// on whatever page is active.
			workbench.showPerspective("com.ei.hcp.client.perspective.sports", workbench.getActiveWorkbenchWindow());
		} catch (WorkbenchException e) {
			_log.error("Could not open the Sports Perspective: {}", e.getMessage());
		}
		
		// The lookup follows the perspective switch so it finds the view on the new page; if the
		// view is absent findView gives null and the instanceof check skips enabling right click.
		final IViewPart part = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("com.ei.hcp.client.sendout.ui.views.sports.sportsView");
		
		//As we are in sports mode enable the right click menu within the sports navigator.
		if (part instanceof SportsNavigatorView) {
			_log.debug("Enabling right click on the sports navigator as in sports mode");
			((SportsNavigatorView) part).enableRightClick(true);
		}
		
		return null;
	}

}
