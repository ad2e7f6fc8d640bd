/*
 * Switches the application into sendout mode for a date the user picks. A date-only chooser dialog
 * starts at today; on OK the sendout perspective is shown, the shared current activity is set to
 * SENDOUT for the chosen date, right click in the sports navigator is turned off and the exotics
 * views are refreshed. Cancelling the dialog leaves the perspective and activity untouched.
 */
package com.ei.hcp.client.command.handler;

import com.ei.hcp.client.sendout.core.model.CurrentActivity;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.dialogs.DateAndMeetingChooserDialog;
import com.ei.hcp.client.sendout.ui.views.sports.SportsNavigatorView;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;
import org.joda.time.LocalDate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OpenSendoutHandler extends AbstractHandler implements IHandler {

	private final Logger log = LoggerFactory.getLogger(getClass());
	
	public static final String ID = "com.ei.hcp.client.command.handler.openSendout";

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		log.info("Running the OpenSendout handler");
		
		// The dialog opens in DATE_ONLY mode seeded with today's local date.
		DateAndMeetingChooserDialog selectionDialog = new DateAndMeetingChooserDialog(Application.getShell(),
				new LocalDate(), DateAndMeetingChooserDialog.Mode.DATE_ONLY, null, null);

		int returnCode = selectionDialog.open();
		
		// Any result other than OK, such as closing the dialog, stops here before any state
		// changes.
		if (returnCode != IDialogConstants.OK_ID) {
			return null;
		}
		
		LocalDate date = selectionDialog.getDate();
		
		//Change to the sendout perspective.
		IWorkbench workbench = PlatformUI.getWorkbench();
		
		try {
			// A failed perspective switch is only logged; the activity is still set and the later
			// steps still run.
			workbench.showPerspective("com.ei.hcp.client.perspective.sendout", workbench.getActiveWorkbenchWindow());
		} catch (WorkbenchException e) {
			log.error("Could not open the Racing Perspective.");
		}
		
		//Set the activity type to SENDOUT on the current activity.
		Application.getCurrentActivity().setActivity(null, null, date, CurrentActivity.ActivityType.SENDOUT, true);
		
		// Looked up after the perspective switch, so it searches the page now active; findView
		// gives null when the view is not open there, and the instanceof test then skips the call.
		final IViewPart part = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("com.ei.hcp.client.sendout.ui.views.sports.sportsView");
		
		if (part instanceof SportsNavigatorView) {
			log.debug("Disabling right click on the sports navigator as in sendout");
			((SportsNavigatorView) part).enableRightClick(false);
		}
		
		//refresh the exotics views to take account of this new activity.
		Application.getExoticsActivity().updateActivityViews();
		
		return null;
	}
	
}
