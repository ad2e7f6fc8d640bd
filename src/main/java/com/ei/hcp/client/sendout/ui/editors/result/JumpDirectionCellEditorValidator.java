package com.ei.hcp.client.sendout.ui.editors.result;

import org.eclipse.jface.viewers.ICellEditorValidator;

/**
 * The Result analysis editor uses only allowable values of L, S or R in this column
 * 
 */
public class JumpDirectionCellEditorValidator implements ICellEditorValidator {

    /**
     * Null and blank input are accepted and stand for no jump direction, in line with
     * convertStringToJumpDirection returning null for them.
     */
    @Override
    public String isValid(Object value) {

        if (value == null) {
            return null;
        }

        // Upper-casing and trimming first means " l " is accepted as L.
        final String enteredValue = value.toString().toUpperCase().trim();

        if (enteredValue.length() == 0) {
            return null;
        }

        if (enteredValue.equals("L")) {
            return null;
        } else if (enteredValue.equals("S")) {
            return null;
        } else if (enteredValue.equals("R")) {
            return null;
        }

        return "Invalid jump direction code. Only L, R or S are allowed.";

    }
}
