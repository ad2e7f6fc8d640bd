package com.ei.hcp.client.sendout.ui.editors.result;

import org.eclipse.jface.viewers.TextCellEditor;

/**
 * The cell editor for the jump direction column in the result analysis editor
 * 
 */
public class JumpDirectionCellEditor extends TextCellEditor {

    /**
     * The validator is attached once, here, so every instance of this editor checks the L, S or R
     * codes.
     */
    public JumpDirectionCellEditor() {
        super();
        this.setValidator(new JumpDirectionCellEditorValidator());
    }

}
