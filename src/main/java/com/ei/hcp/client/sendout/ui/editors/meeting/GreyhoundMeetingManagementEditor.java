package com.ei.hcp.client.sendout.ui.editors.meeting;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;

public class GreyhoundMeetingManagementEditor extends MeetingManagementEditor {

    public static final String ID = "com.ei.hcp.client.sendout.ui.editors.meetingManagementGreyhound";

    public GreyhoundMeetingManagementEditor() {
        super();

    }

    /**
     * Initialise the editor.
     * 
     * @param input
     *            Editor input
     * @throws PartInitException
     *             If the base initialisation fails
     */
    @Override
    public void init(IEditorSite site, IEditorInput input) throws PartInitException {
        // The base init must run first so the site and meeting are available before the part name
        // is replaced.
        super.init(site, input);

        setPartName("Greyhound Meeting Management");

    }

    /**
     * Create the editor contents.
     * 
     * @param parent
     *            Parent Composite
     */
    @Override
    public void createPartControl(Composite parent) {

        // control, editorSite and _meeting are inherited from MeetingManagementEditor and are
        // expected to be set by init, which the workbench calls before this.
        control = new GreyhoundMeetingManagementEditorControl(parent, editorSite, this, _meeting);

    }

}
