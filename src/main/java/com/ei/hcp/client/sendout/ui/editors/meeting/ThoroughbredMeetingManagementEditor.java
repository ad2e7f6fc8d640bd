/*
 * Eclipse editor part for managing a thoroughbred meeting: it lets the base class initialise from
 * the site and input, then renames its tab and fills its body with a thoroughbred-specific meeting
 * control built from the inherited site and meeting fields.
 */
package com.ei.hcp.client.sendout.ui.editors.meeting;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;

public class ThoroughbredMeetingManagementEditor extends
		MeetingManagementEditor {

	public final static String ID = "com.ei.hcp.client.sendout.ui.editors.meetingManagementThoroughbred";

	@Override
	public void init(IEditorSite site, IEditorInput input)
			throws PartInitException {

		super.init(site, input);

		this.setPartName("Thoroughbred Meeting Management");
	}

	@Override
	public void createPartControl(Composite parent) {
		this.control = new ThoroughbredMeetingManagementEditorControl(parent,
				this.editorSite, this, this._meeting);
	}

}
