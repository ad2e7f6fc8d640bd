/*
 * Opens with the exotics view docked to the left of a visible editor area, and that view cannot be
 * closed.
 */
package com.ei.hcp.client.perspective;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class ExoticsPerspective implements IPerspectiveFactory {
	public static final String ID = "com.ei.hcp.client.perspective.exotics";

	public void createInitialLayout(IPageLayout layout) {
		String editorArea = layout.getEditorArea();
		layout.setEditorAreaVisible(true);
		layout.setFixed(false);
		// The view is placed left of the editor area and takes 30 percent of its width.
		layout.addStandaloneView("com.ei.hcp.client.sendout.ui.views.exotics.exoticsView", true, IPageLayout.LEFT, (float) 0.3, editorArea);
		layout.getViewLayout("com.ei.hcp.client.sendout.ui.views.exotics.exoticsView").setCloseable(false);
	}
}
