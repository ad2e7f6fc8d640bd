/*
 * Defines a perspective with a visible editor area, no views and a layout the user may rearrange.
 */
package com.ei.hcp.client.perspective;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class MeetingManagementPerspective implements IPerspectiveFactory {
	public static final String ID = "com.ei.hcp.client.perspective.meetingManagement";

	public void createInitialLayout(IPageLayout layout) {
		layout.getEditorArea();
		layout.setEditorAreaVisible(true);
		layout.setFixed(false);
	}
}
