package com.ei.hcp.client.sendout.ui.editors;

/**
 * Implemented by dialogs that can report unsaved changes.
 */
public interface IEditorDialog {
	
	/**
	 * @return whether the dialog has unsaved changes
	 */
	public boolean isDialogDirty();
	

}
