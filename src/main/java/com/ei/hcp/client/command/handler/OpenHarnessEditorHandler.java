/*
 * Asks for a date in a date-only chooser, then shows the pre-sendout perspective and records a
 * harness pre-sendout activity for that date in the shared current activity. Cancelling the dialog
 * ends the command with nothing changed. A perspective that fails to open is only logged, and the
 * activity is still set.
 */
package com.ei.hcp.client.command.handler;

import com.ei.hcp.CompetitorType;
import com.ei.hcp.client.sendout.core.model.CurrentActivity;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.dialogs.DateAndMeetingChooserDialog;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;
import org.joda.time.LocalDate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Will ask the user for a date to work with. Will then
 * open the pre sendout perspective for the harness meetings of that date.
 */
public class OpenHarnessEditorHandler extends AbstractHandler implements IHandler
{
	private final Logger _log = LoggerFactory.getLogger(OpenHarnessEditorHandler.class);
	public static final String ID = "com.ei.hcp.client.command.handler.openHarness";


	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException
	{
		_log.info("Running the OpenHarness handler");

		// The chooser starts on today's date from new LocalDate(), and only its date result is
		// read afterwards.
		DateAndMeetingChooserDialog selectionDialog = new DateAndMeetingChooserDialog(
				Application.getShell(), new LocalDate(), DateAndMeetingChooserDialog.Mode.DATE_ONLY, null, null);

		int returnCode = selectionDialog.open();

		// If the user has cancelled, nothing left to do
        if (returnCode != Window.OK)
        {
            return null;
        }

		// The date is read after the dialog has closed, so the chooser must keep the selection
		// once open returns.
		LocalDate date = selectionDialog.getDate();

		IWorkbench workbench = PlatformUI.getWorkbench();
		try {
			workbench.showPerspective("com.ei.hcp.client.perspective.preSendout", workbench.getActiveWorkbenchWindow());
		} catch (WorkbenchException e) {
			_log.error("Could not open the pre sendout perspective.");
		}

		// This runs whether or not the perspective opened, because the catch above only logs.
		Application.getCurrentActivity().setActivity(date, CurrentActivity.ActivityType.PRE_SENDOUT, CompetitorType.HARNESS);
		return null;
	}
}
