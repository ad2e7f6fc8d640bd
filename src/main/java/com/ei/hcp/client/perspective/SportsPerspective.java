/*
 * Opens with the sports view docked to the left of a visible editor area, and that view cannot be
 * closed.
 */
package com.ei.hcp.client.perspective;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class SportsPerspective implements IPerspectiveFactory {
	public static final String ID = "com.ei.hcp.client.perspective.sports";

	public void createInitialLayout(IPageLayout layout) {
		String editorArea = layout.getEditorArea();
		layout.setEditorAreaVisible(true);
		layout.setFixed(false);
		// The view takes 30 percent of the editor area's width, and the user may rearrange the
		// layout.
		layout.addStandaloneView("com.ei.hcp.client.sendout.ui.views.sports.sportsView", true, IPageLayout.LEFT, (float) 0.3, editorArea);
		layout.getViewLayout("com.ei.hcp.client.sendout.ui.views.sports.sportsView").setCloseable(false);
	}
}
