/*
 * Sets up a dialog titled "Edit Track Codes". It declares viewers for a competitor combo and for
 * track and code lists, along with add, edit, delete and done buttons. Its contents are a single
 * empty composite with a one-column grid and 10-pixel margins.
 */
package com.ei.hcp.client.sendout.ui.dialogs;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class TrackCodeEditorDialog extends Dialog
{

    private ComboViewer _competitorComboViewer;
    private ListViewer  _trackListViewer;
    private ListViewer  _codesListViewer;
    private Button      _addBtn;
    private Button      _editBtn;
    private Button      _deleteBtn;
    private Button      _doneBtn;

    /**
     * Protected, so only subclasses or classes in this package can create the dialog.
     */
    protected TrackCodeEditorDialog(Shell parentShell) {
        super(parentShell);

    }

    @Override
    protected void configureShell(Shell shell)
    {
        super.configureShell(shell);

        shell.setText("Edit Track Codes");

    }

    /**
     * Overrides the whole contents, so no standard OK and Cancel button bar is added.
     */
    @Override
    protected Control createContents(Composite parent) {
        Composite mainComposite = new Composite(parent, SWT.NONE);
        GridLayout mainCompositeGridLayout = new GridLayout(1, false);
        // Leaves a 10-pixel gap between the composite's edges and its children on every side.
        mainCompositeGridLayout.marginWidth = 10;
        mainCompositeGridLayout.marginHeight = 10;
        mainComposite.setLayout(mainCompositeGridLayout);
        return mainComposite;
    }

}
