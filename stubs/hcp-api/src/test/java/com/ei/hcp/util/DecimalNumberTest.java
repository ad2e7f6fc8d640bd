package com.ei.hcp.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import com.ei.hcp.HandicappingConstants;

// Only SWT editors and viewers reach these rules.
public class DecimalNumberTest {

	// times made from floats as the form analysis editor makes them
	private static final DecimalNumber SECTIONAL_PAR = new DecimalNumber(520L, 2, 2);
	private static final DecimalNumber OVERALL_PAR = new DecimalNumber(2980L, 2, 2);

	private static DecimalNumber time(float seconds) {
		return new DecimalNumber(LongToDecimalConversion.multiplyDoubleBy10000(seconds), 4, 2);
	}

	@Test
	public void resultEditorArithmeticWorksAcrossScales() {
		// "2950" typed without its point, divided by 100.00
		assertEquals("29.50", new DecimalNumber(29500000L, 4, 2).divideBy(new DecimalNumber(10000L, 2, 2)).toString());
		// 2.53 lengths to a finish time and back
		DecimalNumber interval = HandicappingConstants.getDogLengthForTotalCalculations().multiply(new DecimalNumber(253L, 2, 2));
		assertEquals("2.53", RaceCalculations.convertTimeIntervalAtFinishToDogLengths(time(29.45F).add(interval).subtract(time(29.45F))).toString());
		// a winning time at two places keeps them, rounded half up
		DecimalNumber held = new DecimalNumber(2945L, 2, 2);
		assertEquals("29.63", held.add(interval).toString());
		// 0.10s is 1.428... lengths
		assertEquals("1.43", RaceCalculations.convertTimeIntervalAtFinishToDogLengths(time(29.55F).subtract(held)).toString());
	}

	@Test
	public void timesAreValidFromParToParPlus1sSectionalOr3_5sOverall() {
		assertNull(RaceCalculations.isSectionalTimeValid(time(5.2F), SECTIONAL_PAR));
		assertNull(RaceCalculations.isSectionalTimeValid(time(6.2F), SECTIONAL_PAR));
		assertEquals("The time entered is less than the sectional par time [5.20s]",
				RaceCalculations.isSectionalTimeValid(time(5.19F), SECTIONAL_PAR));
		assertEquals("The time entered is more than 1s over the sectional par time [5.20s]",
				RaceCalculations.isSectionalTimeValid(time(6.21F), SECTIONAL_PAR));
		assertNull(RaceCalculations.isOverallTimeValid(time(33.3F), OVERALL_PAR));
		assertEquals("The time entered is less than the par time [29.80s]", RaceCalculations.isOverallTimeValid(time(29.79F), OVERALL_PAR));
		assertEquals("The time entered is more than 3.5s over the par time [29.80s]",
				RaceCalculations.isOverallTimeValid(time(33.31F), OVERALL_PAR));
	}
}
