/*
 * Checks EditorHelper's conversion of price text into DecimalNumbers at two and one decimal
 * places.
 */
package com.ei.hcp.client.sendout.ui.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class EditorHelperTest {

	@Test
	public void priceTextIsShiftedExactlyAndGarbageGivesNull() {
		// 1.005 and -3.55 round half away from zero at the written digit, though as doubles both
		// lie just short of the half.
		assertEquals("1.01", EditorHelper.convertTwoDpDecimalString("1.005").toString());
		assertEquals(1250L, EditorHelper.convertTwoDpDecimalString(" 12.5 ").getDecimalShiftedValue());
		assertEquals("-3.6", EditorHelper.convertOneDpDecimalString("-3.55").toString());
		// "12.3x" fails Double.valueOf; "1.5f", "NaN" and "1e30" pass it and fail the conversion
		for (String garbage : new String[] { "12.3x", "1.5f", "NaN", "1e30" }) {
			assertNull(garbage, EditorHelper.convertTwoDpDecimalString(garbage));
			assertNull(garbage, EditorHelper.convertOneDpDecimalString(garbage));
		}
	}
}
