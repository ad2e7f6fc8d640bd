/*
 * Lays out the main sendout workspace. A competitor form view sits below the editor area. A folder
 * to the left stacks the summary, sports and exotics views as tabs, and none of them can be
 * closed.
 */
package com.ei.hcp.client.perspective;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class SendoutPerspective implements IPerspectiveFactory {
	public static final String ID = "com.ei.hcp.client.perspective.sendout";

	public void createInitialLayout(IPageLayout layout) {
		String editorArea = layout.getEditorArea();
		layout.setEditorAreaVisible(true);
		layout.setFixed(false);

		// This must come before the folder is created. That way the folder splits only the
		// editor's part above the form, and the form keeps the full width.
		layout.addStandaloneView("com.ei.hcp.client.sendout.ui.views.competitorForm", true, IPageLayout.BOTTOM, (float) 0.55, editorArea);

		IFolderLayout topLeft = layout.createFolder("topLeft", IPageLayout.LEFT, (float) 0.3, editorArea);
		topLeft.addView("com.ei.hcp.client.sendout.ui.views.summary");
		topLeft.addView("com.ei.hcp.client.sendout.ui.views.sports.sportsView");
		topLeft.addView("com.ei.hcp.client.sendout.ui.views.exotics.exoticsView");

		// Each of the three tabbed views is made non-closeable on its own, through its view
		// layout.
		layout.getViewLayout("com.ei.hcp.client.sendout.ui.views.summary").setCloseable(false);
		layout.getViewLayout("com.ei.hcp.client.sendout.ui.views.sports.sportsView").setCloseable(false);
		layout.getViewLayout("com.ei.hcp.client.sendout.ui.views.exotics.exoticsView").setCloseable(false);
	}
}
