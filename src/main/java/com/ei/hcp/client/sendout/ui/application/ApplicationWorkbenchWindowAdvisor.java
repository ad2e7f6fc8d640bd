package com.ei.hcp.client.sendout.ui.application;

import com.ei.hcp.client.perspective.Test;

import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

/**
 * Configures the workbench window: title, status line and menus, and starts the window level
 * services once the window is open.
 */
public class ApplicationWorkbenchWindowAdvisor extends WorkbenchWindowAdvisor {

	/**
	 * The base title. HomeView appends "    { user }" at logon and cuts at the first "{" at
	 * logoff, so it must not contain "{".
	 */
	private static final String TITLE = "HCP Sendout";

	public ApplicationWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
		super(configurer);
	}

	public ActionBarAdvisor createActionBarAdvisor(IActionBarConfigurer configurer) {
		return new ApplicationActionBarAdvisor(configurer);
	}

	/**
	 * The status line is shown because the actions report their progress on it; the perspective
	 * bar leads back to Home from a job's perspective.
	 */
	public void preWindowOpen() {
		IWorkbenchWindowConfigurer configurer = getWindowConfigurer();
		// TITLE, not a literal, because HomeView rewrites this title at logon and logoff.
		configurer.setTitle(TITLE);
		configurer.setShowStatusLine(true);
		configurer.setShowPerspectiveBar(true);
	}

	/**
	 * Test needs the open window to be the active one, which it is from here on. CurrentActivity
	 * registers with the active page, so it is made here on the UI thread before the update job,
	 * which runs on a worker thread, first reads it.
	 */
	public void postWindowOpen() {
		Test.addWindowListener();
		// Called only for its side effect of creating and registering CurrentActivity; the result
		// is discarded.
		Application.getCurrentActivity();
		// Must come after getCurrentActivity, as explained above.
		Application.startBackgroundUpdate();
	}
}
