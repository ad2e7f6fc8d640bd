// Stand-in for the maker's shared API library (cannot be had): decimal text and doubles to fixed-point longs.
package com.ei.hcp.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;

/**
 * Converts decimal text or doubles to the unscaled long of a DecimalNumber: "12.34" times 100
 * is 1234. Decimals beyond the multiplier are rounded half up ("1.235" times 100 is 124).
 */
public final class LongToDecimalConversion {

	private LongToDecimalConversion() {
	}

	public static long multiplyDecimalStringBy10(String value) throws ParseException {
		return shift(value, 1);
	}

	public static long multiplyDecimalStringBy100(String value) throws ParseException {
		return shift(value, 2);
	}

	public static long multiplyDecimalStringBy10000(String value) throws ParseException {
		return shift(value, 4);
	}

	/** Rounds to the nearest long, so float noise (29.45f) still gives 294500. */
	public static long multiplyDoubleBy10000(double value) {
		return Math.round(value * 10000);
	}

	/** Parses trimmed decimal text exactly; null, non-numeric or out-of-range text is a ParseException. */
	private static long shift(String value, int places) throws ParseException {
		if (value == null) {
			throw new ParseException("No decimal text", 0);
		}
		try {
			return new BigDecimal(value.trim()).movePointRight(places).setScale(0, RoundingMode.HALF_UP).longValueExact();
		} catch (NumberFormatException | ArithmeticException e) {
			throw new ParseException("Not a decimal number: [" + value + "]", 0);
		}
	}
}
