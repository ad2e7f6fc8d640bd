/*
 * Turns a text field red unless it holds only digits, via the parent regex listener.
 */
package com.ei.hcp.client.sendout.ui.util;

public class NumericFieldModifyListener extends TextFieldModifyListener {

    private static String NUMERIC_FORMAT = "[0-9]*";

    public NumericFieldModifyListener() {
        super(NUMERIC_FORMAT);
    }
}
