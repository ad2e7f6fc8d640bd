package com.ei.hcp.client.sendout.ui.editors.meeting;

import com.ei.hcp.client.editor.MeetingManagementEditorInput;
import com.ei.hcp.client.sendout.ui.editors.IConsoleEditorControl;
import com.ei.hcp.remoting.dto.MeetingDTO;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.EditorPart;

/**
 * Base editor for meeting management: reads the meeting from a MeetingManagementEditorInput.
 * Subclasses name the part and build the control for their competitor type. The switchboard
 * buttons act straight away, so there is nothing to save.
 */
public abstract class MeetingManagementEditor extends EditorPart {

	protected IEditorSite editorSite;
	protected IConsoleEditorControl control;
	protected MeetingDTO _meeting;

	/**
	 * The input must be a MeetingManagementEditorInput, or this cast throws ClassCastException.
	 */
	@Override
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		editorSite = site;
		// The cast comes before setSite, so a wrong input type fails before the part gets a site.
		_meeting = ((MeetingManagementEditorInput) input).getMeeting();
		// EditorPart.init must set both the site and the input, or the workbench cannot manage the
		// part.
		setSite(site);
		setInput(input);
	}

	@Override
	public void doSave(IProgressMonitor monitor) {
	}

	@Override
	public void doSaveAs() {
	}

	@Override
	public boolean isDirty() {
		// Never dirty, so the workbench never asks to save when the editor closes.
		return false;
	}

	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}

	@Override
	public void setFocus() {
	}
}
