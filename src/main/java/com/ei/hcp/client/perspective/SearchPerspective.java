package com.ei.hcp.client.perspective;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class SearchPerspective implements IPerspectiveFactory {
	public static final String ID = "com.ei.hcp.client.perspective.search";

	/**
	 * The search and rename dog editors fill the editor area. The dog picked there is shown in
	 * the competitor form below it, laid out as in the racing perspective.
	 */
	public void createInitialLayout(IPageLayout layout) {
		String editorArea = layout.getEditorArea();
		layout.setEditorAreaVisible(true);
		// Not fixed, so the user can move, resize and close the parts.
		layout.setFixed(false);
		// The view has a title bar (true) and cannot be stacked. The editor area above keeps 0.55
		// of the height, leaving 0.45 for the form.
		layout.addStandaloneView("com.ei.hcp.client.sendout.ui.views.competitorForm", true, IPageLayout.BOTTOM, (float) 0.55, editorArea);
	}
}
