/*
 * Harness variant of the meeting management control, which hands the harness competitor type to
 * the shared base constructor so the switchboard group is titled from that type and the coverage
 * button is wired.
 */
package com.ei.hcp.client.sendout.ui.editors.meeting;

import com.ei.hcp.CompetitorType;
import com.ei.hcp.client.sendout.ui.editors.IConsoleEditorControl;
import com.ei.hcp.remoting.dto.MeetingDTO;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorSite;

public class HarnessMeetingManagementEditorControl extends MeetingManagementEditorControl implements
		IConsoleEditorControl {

	public HarnessMeetingManagementEditorControl(Composite parent,
			IEditorSite site, MeetingManagementEditor editor, MeetingDTO meeting) {
		super(parent, site, editor, CompetitorType.HARNESS, meeting);

	}

	/**
	 * Returns false every time without reading any widget data.
	 */
	@Override
	public boolean getAndValidateEditorData() {
		return false;
	}
	
}
