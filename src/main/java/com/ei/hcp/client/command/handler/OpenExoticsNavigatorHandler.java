/*
 * Command handler that switches the active window to the exotics perspective and then asks the
 * exotics activity to refresh its views. A WorkbenchException from the switch is only logged, and
 * the refresh after the try still runs, so the activity views update even when the perspective
 * could not be shown.
 */
package com.ei.hcp.client.command.handler;

import com.ei.hcp.client.sendout.ui.application.Application;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OpenExoticsNavigatorHandler extends AbstractHandler implements IHandler
{
	private static Logger _log = LoggerFactory.getLogger(OpenExoticsNavigatorHandler.class);

	public static final String ID = "com.ei.hcp.client.command.handler.openExoticsNavigator";

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException
	{
		IWorkbench workbench = PlatformUI.getWorkbench();
		try {
			workbench.showPerspective("com.ei.hcp.client.perspective.exotics", workbench.getActiveWorkbenchWindow());
		} catch (WorkbenchException e) {
			_log.error("Could not open the Exotics Perspective: {}", e.getMessage());
		}
		Application.getExoticsActivity().updateActivityViews();
		return null;
	}
}
