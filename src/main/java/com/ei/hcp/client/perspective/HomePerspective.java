/*
 * Builds a locked layout with the editor area hidden, which leaves the home view as the only
 * visible part.
 */
package com.ei.hcp.client.perspective;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class HomePerspective implements IPerspectiveFactory {
	public static final String ID = "com.ei.hcp.client.perspective.home";

	public void createInitialLayout(IPageLayout layout) {
		String editorArea = layout.getEditorArea();
		layout.setEditorAreaVisible(false);
		// A fixed layout, together with a view that can be neither closed nor moved, stops the
		// user from rearranging this perspective.
		layout.setFixed(true);
		layout.addStandaloneView("com.ei.hcp.client.views.home", false, IPageLayout.LEFT, (float) 1.0, editorArea);
		layout.getViewLayout("com.ei.hcp.client.views.home").setCloseable(false);
		layout.getViewLayout("com.ei.hcp.client.views.home").setMoveable(false);
	}
}
