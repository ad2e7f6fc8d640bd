package com.ei.hcp.client.sendout.ui.util;

import com.ei.hcp.util.DecimalNumber;
import com.ei.hcp.util.LongToDecimalConversion;

import java.text.ParseException;

import org.eclipse.swt.widgets.Text;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EditorHelper {

    private static Logger _log = LoggerFactory.getLogger(EditorHelper.class);
    /**
     * Method to ensure that a Text field has a value present
     * 
     * @param field
     * @return true if the field has non-empty text
     */
    public static boolean validateText(Text field) {
        if (field.getText() == null || field.getText().length() == 0) {
            return false;
        }
        return true;

    }
    
    /**
     * Small utility function to ensure that any field which is bound in the event of null value is set to an empty value
     * 
     * @param value
     * @return a zero length string if the supplied string is null otherwise the string
     */
    public static String getEmptyIfNull(String value) {
        if (value == null) {
            return "";
        }
        return value;
    }
    
    /**
     * convert a decimal string to DecimalNumber that has a scale of 2
     * @param value
     * @return the number, or null if the string is not a valid number
     */
    public static DecimalNumber convertTwoDpDecimalString(String value) {

        // Double.valueOf rejects non-numeric input first, so only parseable strings reach the
        // scaling conversion. A null value throws a NullPointerException, which is not caught
        // here.
        DecimalNumber tmpDecimal = null;

        try {
            Double.valueOf(value);
            // The value is held as an integer count of hundredths, so "12.34" is held as 1234 with
            // scale 2.
            tmpDecimal = new DecimalNumber(LongToDecimalConversion.multiplyDecimalStringBy100(value), 2, 2);
        } catch (NumberFormatException e) {
            _log.debug("Invalid string passed to decimal number creator");
            tmpDecimal = null;
        } catch (ParseException e) {
            tmpDecimal = null;
        }

        return tmpDecimal;
    }
    
    /**
     * convert a decimal string to DecimalNumber that has a scale of 1
     * @param value
     * @return the number, or null if the string is not a valid number
     */
    public static DecimalNumber convertOneDpDecimalString(String value) {

        DecimalNumber tmpDecimal = null;

        try {
            Double.valueOf(value);
            // Same check as the two-place version, scaled by ten, so "7.5" is held as 75 with
            // scale 1.
            tmpDecimal = new DecimalNumber(LongToDecimalConversion.multiplyDecimalStringBy10(value), 1, 1);
        } catch (NumberFormatException e) {
            _log.debug("Invalid string passed to decimal number creator");
            tmpDecimal = null;
        } catch (ParseException e) {
            tmpDecimal = null;
            
        }
        return tmpDecimal;
    }
}
