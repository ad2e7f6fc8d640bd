/*
 * Abstract base for exotics editors. init records the site and input and takes the editor mode and
 * the exotic DTO from an ExoticsEditorInput, and a single dirty flag backs isDirty. Outside
 * callers change that flag through setIsDirty, which also notifies the workbench, and save-as is
 * refused.
 */
package com.ei.hcp.client.sendout.ui.editors.exotics;

import com.ei.hcp.client.editor.ExoticsEditorInput;
import com.ei.hcp.client.sendout.ui.editors.IConsoleEditor;
import com.ei.hcp.client.sendout.ui.editors.IConsoleEditorControl;
import com.ei.hcp.client.sendout.ui.util.EditorMode;
import com.ei.hcp.remoting.dto.ExoticMeetingOpportunityDTO;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.EditorPart;

public abstract class ExoticsEditor extends EditorPart implements IConsoleEditor {
	protected IEditorSite editorSite;
	protected IConsoleEditorControl control;
	protected EditorMode mode;
	protected ExoticMeetingOpportunityDTO exotic;
	protected boolean dirty = false;


	@Override
	public void doSave(IProgressMonitor monitor) {

	}

	@Override
	public void doSaveAs() {

	}

	@Override
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		this.editorSite = site;
		// The input must be an ExoticsEditorInput; any other type fails here with a
		// ClassCastException.
		this.mode = ((ExoticsEditorInput) input).getMode();
		this.exotic = ((ExoticsEditorInput) input).getExotic();
		setSite(site);
		setInput(input);

		// A new exotic starts dirty, so it counts as unsaved before any edit.
		if(mode.equals(EditorMode.ADD)){
			dirty = true;
		}

	}

	@Override
	public boolean isDirty() {
		return dirty;
	}

	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}

	@Override
	public void createPartControl(Composite parent) {
	
	}

	@Override
	public void setIsDirty(boolean dirty2) {
		this.dirty = dirty2;
		// Firing PROP_DIRTY makes the workbench reread isDirty and refresh its unsaved marker and
		// save actions.
		fireDirtyPropertyChanged();
	}

	void fireDirtyPropertyChanged(){
		this.firePropertyChange(IEditorPart.PROP_DIRTY);
	}

	@Override
	public void setFocus() {

	}
	
	@Override
	public void dispose() {
		super.dispose();
	}

}
