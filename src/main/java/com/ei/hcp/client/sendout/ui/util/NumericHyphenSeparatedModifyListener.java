/*
 * Turns a text field red unless it holds digit groups separated by hyphens, such as 12-345.
 */
package com.ei.hcp.client.sendout.ui.util;

public class NumericHyphenSeparatedModifyListener extends TextFieldModifyListener {

    private static String FORMAT_REGEX = "([0-9]*)(-[0-9]*)*";

    public NumericHyphenSeparatedModifyListener() {
        super(FORMAT_REGEX);
    }
}
