package com.ei.hcp.client.sendout.ui.editors.result;

import org.eclipse.jface.viewers.ICellEditorValidator;

/**
 * The Result analysis editor uses only allowable values of R, M or W in this column
 * 
 */
public class PreferredTrackPositionCellEditorValidator implements ICellEditorValidator {

    /**
     * Null and blank input are accepted and stand for no track position. Other input is
     * upper-cased and trimmed, so "w" passes.
     */
    @Override
    public String isValid(Object value) {

        if (value == null) {
            return null;
        }

        final String enteredValue = value.toString().toUpperCase().trim();

        if (enteredValue.length() == 0) {
            return null;
        }

        if (enteredValue.equals("R")) {
            return null;
        } else if (enteredValue.equals("M")) {
            return null;
        } else if (enteredValue.equals("W")) {
            return null;
        }

        return "Invalid preferred track position code. Only R, M or W are allowed.";

    }
}
