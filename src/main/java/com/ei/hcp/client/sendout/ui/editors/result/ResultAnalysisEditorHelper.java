package com.ei.hcp.client.sendout.ui.editors.result;

import com.ei.hcp.JumpDirection;
import com.ei.hcp.JumpSpeed;
import com.ei.hcp.PreferredTrackPosition;

import java.text.DecimalFormat;
import java.util.Collection;

/**
 * Helper class to handle the conversion of the different values stored on the server to their appropriate Strings, which the client needs
 * 
 */
public class ResultAnalysisEditorHelper {

    /**
     * A decimal formatter if required it only returns 2 dp
     */
    public static final DecimalFormat twoDecimalPlaceFormatter = new DecimalFormat("###,##0.00");

    /**
     * Maps the enum to the single letters accepted by JumpDirectionCellEditorValidator. Null, and
     * any value not handled here, map to an empty string, which shows as a blank cell.
     */
    public static String convertJumpDirectionToString(JumpDirection jumpDirection) {

        if (jumpDirection == null) {
            return "";
        }

        if (jumpDirection.equals(JumpDirection.LEFT)) {
            return "L";
        }

        if (jumpDirection == JumpDirection.STRAIGHT) {
            return "S";
        }

        if (jumpDirection == JumpDirection.RIGHT) {
            return "R";
        }

        return "";
    }

    /**
     * The inverse of convertJumpDirectionToString. Input is upper-cased and trimmed, and blank or
     * unknown codes give null.
     */
    public static JumpDirection convertStringToJumpDirection(String value) {

        if (value == null) {
            return null;
        }

        value = value.toString().toUpperCase().trim();

        if (value.length() == 0) {
            return null;
        }

        if (value.equals("L")) {
            return JumpDirection.LEFT;
        } else if (value.equals("S")) {
            return JumpDirection.STRAIGHT;
        } else if (value.equals("R")) {
            return JumpDirection.RIGHT;
        }

        return null;
    }

    /**
     * The speed in the Race Result Analysis editor is condensed to a single character
     * 
     * @param jumpSpeed
     * @return the string representation of the JumpSpeed value
     */
    public static String convertJumpSpeedToString(JumpSpeed jumpSpeed) {

        if (jumpSpeed == null) {
            return "";
        }

        if (jumpSpeed == JumpSpeed.SLOW) {
            return "S";
        }

        if (jumpSpeed == JumpSpeed.AVERAGE) {
            return "A";
        }

        if (jumpSpeed == JumpSpeed.FAST) {
            return "F";
        }

        return "";
    }

    /**
     * The inverse of convertJumpSpeedToString. "s" and " S " both give SLOW, while blank or
     * unknown codes give null.
     */
    public static JumpSpeed convertStringToJumpSpeed(String value) {

        if (value == null) {
            return null;
        }

        value = value.toString().toUpperCase().trim();

        if (value.length() == 0) {
            return null;
        }

        if (value.equals("S")) {
            return JumpSpeed.SLOW;
        } else if (value.equals("A")) {
            return JumpSpeed.AVERAGE;
        } else if (value.equals("F")) {
            return JumpSpeed.FAST;
        }

        return null;

    }

    /**
     * Maps the enum to the R, M or W codes accepted by PreferredTrackPositionCellEditorValidator.
     * Null or unhandled values give an empty string.
     */
    public static String convertPreferredTrackPositionToString(PreferredTrackPosition preferredTrackPosition) {

        if (preferredTrackPosition == null) {
            return "";
        }

        if (preferredTrackPosition == PreferredTrackPosition.RAIL) {
            return "R";
        }

        if (preferredTrackPosition == PreferredTrackPosition.MIDDLE) {
            return "M";
        }

        if (preferredTrackPosition == PreferredTrackPosition.WIDE) {
            return "W";
        }

        return "";
    }

    /**
     * The inverse of convertPreferredTrackPositionToString. Blank or unknown codes give null.
     */
    public static PreferredTrackPosition convertStringToPreferredTrackPosition(String value) {

        if (value == null) {
            return null;
        }

        value = value.toString().toUpperCase().trim();

        if (value.length() == 0) {
            return null;
        }

        if (value.equals("R")) {
            return PreferredTrackPosition.RAIL;
        } else if (value.equals("M")) {
            return PreferredTrackPosition.MIDDLE;
        } else if (value.equals("W")) {
            return PreferredTrackPosition.WIDE;
        }

        return null;

    }

    /**
     * Converts a list of preparedCommentCodes to a String and applies a space between each of the codes
     * 
     * @param preparedComments
     * @return A string containing all the preparedCommentCodes space separated
     */
    public static String convertPreparedCommentsToString(Collection<String> preparedComments) {
        StringBuilder sb = new StringBuilder();

        boolean firstPass = true;
        for (String commentCode : preparedComments) {
            if (firstPass) {
                firstPass = false;
            } else {
                sb.append(" ");
            }
            sb.append(commentCode);
        }

        return sb.toString();
    }
}
