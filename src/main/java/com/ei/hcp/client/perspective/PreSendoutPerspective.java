/*
 * Opens with the sendout summary view in a folder to the left of a visible editor area, and that
 * view cannot be closed.
 */
package com.ei.hcp.client.perspective;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class PreSendoutPerspective implements IPerspectiveFactory {
	public static final String ID = "com.ei.hcp.client.perspective.preSendout";

	public void createInitialLayout(IPageLayout layout) {
		String editorArea = layout.getEditorArea();
		layout.setEditorAreaVisible(true);		
		layout.setFixed(false);
	       
		// Top Left
		IFolderLayout topLeft = layout.createFolder("topLeft", IPageLayout.LEFT, (float) 0.3, editorArea);
		// The summary sits in a folder called "topLeft" rather than a standalone view, so other
		// views can be stacked beside it as tabs.
		topLeft.addView("com.ei.hcp.client.sendout.ui.views.summary");
		layout.getViewLayout("com.ei.hcp.client.sendout.ui.views.summary").setCloseable(false);	
	}

}
