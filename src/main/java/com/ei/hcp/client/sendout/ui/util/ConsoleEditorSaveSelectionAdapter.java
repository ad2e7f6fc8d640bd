/*
 * Offers to save an editor when the attached widget is selected. If the editor reports unsaved
 * changes, a Yes/No dialog asks the user, and only a Yes answer saves the editor through its page.
 */
package com.ei.hcp.client.sendout.ui.util;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.part.EditorPart;

public class ConsoleEditorSaveSelectionAdapter extends SelectionAdapter {
    public EditorPart _editor;

    public ConsoleEditorSaveSelectionAdapter(EditorPart editor) {
        _editor = editor;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        if (_editor.isDirty()) {
            String[] buttonLabels = new String[2];
            buttonLabels[0] = "Yes";
            buttonLabels[1] = "No";
            // The default button index 1 preselects No. Button indexes follow buttonLabels, so a
            // response of 0 means Yes.
            MessageDialog dialog = new MessageDialog(new Shell(), "Save", null, "Editor is dirty, do you want to save?",
                    MessageDialog.INFORMATION, buttonLabels, 1);
            int response = dialog.open();
            if (response == 0) {
                // Passing false skips the page's own save confirmation, because the user has just
                // answered Yes.
                _editor.getEditorSite().getPage().saveEditor(_editor, false);
            }
        }
    }
}
