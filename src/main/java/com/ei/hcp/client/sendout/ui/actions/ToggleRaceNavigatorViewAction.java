/*
 * Workbench action that shows or hides the view with id com.ei.hcp.client.sendout.ui.views.summary
 * on the active page of the window passed to the constructor. Each run checks the view's current
 * state: an absent or hidden view is shown, and a visible one is hidden.
 */
package com.ei.hcp.client.sendout.ui.actions;

import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.actions.ActionFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Show or hide the RaceNavigatorView.
 */
public class ToggleRaceNavigatorViewAction extends
		AbstractRemotingAction implements ActionFactory.IWorkbenchAction {
	private final Logger log = LoggerFactory.getLogger(getClass());

	public static final String ID = "com.ei.hcp.client.sendout.actions.toggleRaceNavigator";
	private final IWorkbenchWindow window;

	public ToggleRaceNavigatorViewAction(IWorkbenchWindow window) {
		this.window = window;
		setId(ID);
        setText("Toggle Race Navigator");
        setToolTipText("Toggle the display of the race navigator");
	}

	public void run() {
		System.out.println("Request to toggle the race navigator");
		IWorkbenchPage page = window.getActivePage();
		try {
			IViewPart raceNavigatorView = page
					.findView("com.ei.hcp.client.sendout.ui.views.summary");
			// findView returns null when the view is not open on the page. An open view that is
			// not visible, such as one stacked behind another view, also goes to the show branch
			// rather than being hidden.
			if (raceNavigatorView == null) {
				log.debug("Showing the RaceNavigatorView");
				page.showView("com.ei.hcp.client.sendout.ui.views.summary");
			} else if (page.isPartVisible(raceNavigatorView)) {
				log.debug("Hiding the RaceNavigatorView");
				page.hideView(raceNavigatorView);
			} else {
				log.debug("Showing the RaceNavigatorView");
				page.showView("com.ei.hcp.client.sendout.ui.views.summary");
			}
		} catch (PartInitException e) {
			// showView throws PartInitException when the view cannot be created; the message goes
			// only to standard output, and the page stays as it was.
			System.out.println("Exception: " + e.getMessage());
		}
	}

	public void dispose() {
	}
}
