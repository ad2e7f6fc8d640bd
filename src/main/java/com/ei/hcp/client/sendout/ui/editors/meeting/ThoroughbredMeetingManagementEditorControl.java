/*
 * Thoroughbred variant of the meeting management control; it supplies the thoroughbred competitor
 * type to the shared base constructor, which builds the layout, titles the switchboard and wires
 * the coverage button.
 */
package com.ei.hcp.client.sendout.ui.editors.meeting;

import com.ei.hcp.CompetitorType;
import com.ei.hcp.client.sendout.ui.editors.IConsoleEditorControl;
import com.ei.hcp.remoting.dto.MeetingDTO;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorSite;

public class ThoroughbredMeetingManagementEditorControl extends MeetingManagementEditorControl implements
		IConsoleEditorControl {

	public ThoroughbredMeetingManagementEditorControl(Composite parent,
			IEditorSite site, MeetingManagementEditor editor, MeetingDTO meeting) {
		super(parent, site, editor, CompetitorType.THOROUGHBRED, meeting);

	}

	/**
	 * Returns false every time without reading any widget.
	 */
	@Override
	public boolean getAndValidateEditorData() {
		return false;
	}

	
	
}
