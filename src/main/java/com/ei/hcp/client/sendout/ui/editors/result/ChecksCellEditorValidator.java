package com.ei.hcp.client.sendout.ui.editors.result;

import org.eclipse.jface.viewers.ICellEditorValidator;

/**
 * Validator for the check marks that can be applied to a field member, which are only accepted in increments of 0.25
 * 
 */
public class ChecksCellEditorValidator implements ICellEditorValidator {

    /**
     * Accepts quarter steps only. Returning null tells the cell editor the value is valid, and any
     * other string is shown as the error.
     */
    @Override
    public String isValid(Object value) {
        if (value == null) {
            return null;
        }

        float floatValue = 0f;
        try {
            // 4 = 1 / .25
            floatValue = Float.parseFloat(value.toString()) * 4;
            // Example: "1.75" gives 7.0 and passes, while "1.3" gives 5.2 and is rejected.
            if (Math.floor(floatValue) == floatValue) {
                return null;
            }
            return value.toString() + " is not divisible by 4";
        } catch (NumberFormatException e) {
            return value.toString() + " is not a valid number";
        }

    }
}
