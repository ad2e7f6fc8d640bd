// Stand-in for the maker's shared API library (cannot be had): a fixed-point decimal value.
package com.ei.hcp.util;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * A fixed-point decimal held as an unscaled long with an implied number of decimal places
 * (scale) and a number of decimal places to show (display scale): (1234, 2, 2) is 12.34.
 * Arithmetic works across scales; the result keeps the receiver's scale and display scale,
 * rounding half up.
 */
public class DecimalNumber implements Serializable, Comparable<DecimalNumber> {

	private static final long serialVersionUID = 1L;

	private final long decimalShiftedValue;
	private final int scale;
	private final int displayScale;

	public DecimalNumber(long decimalShiftedValue, int scale, int displayScale) {
		this.decimalShiftedValue = decimalShiftedValue;
		this.scale = scale;
		this.displayScale = displayScale;
	}

	/** The raw unscaled value, e.g. 1234 for 12.34 at scale 2. */
	public long getDecimalShiftedValue() {
		return decimalShiftedValue;
	}

	public DecimalNumber add(DecimalNumber other) {
		return of(toBigDecimal().add(other.toBigDecimal()));
	}

	public DecimalNumber subtract(DecimalNumber other) {
		return of(toBigDecimal().subtract(other.toBigDecimal()));
	}

	public DecimalNumber multiply(DecimalNumber other) {
		return of(toBigDecimal().multiply(other.toBigDecimal()));
	}

	/** Throws ArithmeticException when other is zero. */
	public DecimalNumber divideBy(DecimalNumber other) {
		return of(toBigDecimal().divide(other.toBigDecimal(), scale, RoundingMode.HALF_UP));
	}

	public double toDouble() {
		return toBigDecimal().doubleValue();
	}

	/** Numeric order, whatever the scales. */
	public int compareTo(DecimalNumber other) {
		return toBigDecimal().compareTo(other.toBigDecimal());
	}

	/** The value with displayScale decimals, e.g. "29.50" or "-2.5". */
	@Override
	public String toString() {
		return toBigDecimal().setScale(displayScale, RoundingMode.HALF_UP).toPlainString();
	}

	BigDecimal toBigDecimal() {
		return BigDecimal.valueOf(decimalShiftedValue, scale);
	}

	/** A value with this number's scales, rounded half up. */
	DecimalNumber of(BigDecimal value) {
		return new DecimalNumber(value.setScale(scale, RoundingMode.HALF_UP).unscaledValue().longValueExact(), scale, displayScale);
	}
}
