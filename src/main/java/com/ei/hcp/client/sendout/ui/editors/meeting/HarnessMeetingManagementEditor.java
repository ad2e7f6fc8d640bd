/*
 * Eclipse editor part for managing a harness meeting: the base class initialises from the site and
 * input first, then this part renames its tab and builds its body as a harness-specific meeting
 * control.
 */
package com.ei.hcp.client.sendout.ui.editors.meeting;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;

public class HarnessMeetingManagementEditor extends MeetingManagementEditor {
	public final static String ID = "com.ei.hcp.client.sendout.ui.editors.meetingManagementHarness";

	@Override
	public void init(IEditorSite site, IEditorInput input)
			throws PartInitException {

		super.init(site, input);

		this.setPartName("Harness Meeting Management");

	}

	@Override
	public void createPartControl(Composite parent) {
		// Passes the site and meeting held in inherited fields; the control keeps them from
		// construction on, so they must be set before the workbench calls this.
		this.control = new HarnessMeetingManagementEditorControl(parent, this.editorSite, this, this._meeting);
	}

}
