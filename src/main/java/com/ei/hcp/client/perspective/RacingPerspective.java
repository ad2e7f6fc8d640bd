/*
 * Places a competitor form view below the editor area and a summary view to its left, and the
 * summary cannot be closed.
 */
package com.ei.hcp.client.perspective;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class RacingPerspective implements IPerspectiveFactory {
	public static final String ID = "com.ei.hcp.client.perspective.racing";

	public void createInitialLayout(IPageLayout layout) {
		String editorArea = layout.getEditorArea();
		layout.setEditorAreaVisible(true);		
		layout.setFixed(false);
		
		// The editor area above keeps 55 percent of the height, and the form gets the rest.
		layout.addStandaloneView("com.ei.hcp.client.sendout.ui.views.competitorForm", true, IPageLayout.BOTTOM, (float) 0.55, editorArea);

		// The summary is added after the form, so this split divides only the editor's part above
		// the form.
		layout.addStandaloneView("com.ei.hcp.client.sendout.ui.views.summary", true, IPageLayout.LEFT, (float) 0.3, editorArea);
		layout.getViewLayout("com.ei.hcp.client.sendout.ui.views.summary").setCloseable(false);	
	}

}
