package com.ei.hcp.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.text.ParseException;

import org.junit.Test;

import com.ei.hcp.HandicappingConstants;

public class DecimalNumberTest {

	private static final DecimalNumber ONE_HUNDRED = new DecimalNumber(10000L, 2, 2);

	@Test
	public void arithmeticWorksAcrossScalesAndKeepsTheReceiversScales() {
		DecimalNumber typed = new DecimalNumber(29500000L, 4, 2); // "2950" typed without its point
		assertEquals("29.50", typed.divideBy(ONE_HUNDRED).toString());
		assertEquals(295000L, typed.divideBy(ONE_HUNDRED).getDecimalShiftedValue());
		assertEquals("30.10", new DecimalNumber(295000L, 4, 2).add(new DecimalNumber(60L, 2, 2)).toString());
		assertEquals("-2.5", new DecimalNumber(10L, 1, 1).subtract(new DecimalNumber(350L, 2, 2)).toString());
		assertTrue(new DecimalNumber(1000001L, 4, 2).compareTo(ONE_HUNDRED) > 0);
	}

	@Test
	public void decimalTextIsShiftedExactlyAndGarbageIsAParseException() throws ParseException {
		assertEquals(295000L, LongToDecimalConversion.multiplyDecimalStringBy10000("29.50 "));
		assertEquals(124L, LongToDecimalConversion.multiplyDecimalStringBy100("1.235"));
		assertEquals(75L, LongToDecimalConversion.multiplyDecimalStringBy10("7.5"));
		assertEquals(294500L, LongToDecimalConversion.multiplyDoubleBy10000(29.45f));
		try {
			LongToDecimalConversion.multiplyDecimalStringBy100("12.3x");
			fail("garbage must not parse");
		} catch (ParseException expected) {
		}
	}

	@Test
	public void sectionalTimeIsValidFromParToParPlusOneSecond() {
		DecimalNumber par = new DecimalNumber(52000L, 4, 2);
		assertNull(RaceCalculations.isSectionalTimeValid(new DecimalNumber(520L, 2, 2), par));
		assertNull(RaceCalculations.isSectionalTimeValid(new DecimalNumber(620L, 2, 2), par));
		assertEquals("The time entered is less than the sectional par time [5.20s]",
				RaceCalculations.isSectionalTimeValid(new DecimalNumber(519L, 2, 2), par));
		assertEquals("The time entered is more than 1s over the sectional par time [5.20s]",
				RaceCalculations.isSectionalTimeValid(new DecimalNumber(621L, 2, 2), par));
		assertNull(RaceCalculations.isSectionalTimeValid(new DecimalNumber(100L, 2, 2), null));
	}

	@Test
	public void overallTimeIsValidFromParToParPlusThreeAndAHalfSeconds() {
		DecimalNumber par = new DecimalNumber(2980L, 2, 2);
		assertNull(RaceCalculations.isOverallTimeValid(new DecimalNumber(333000L, 4, 2), par));
		assertEquals("The time entered is more than 3.5s over the par time [29.80s]",
				RaceCalculations.isOverallTimeValid(new DecimalNumber(333001L, 4, 2), par));
		assertEquals("The time entered is less than the par time [29.80s]",
				RaceCalculations.isOverallTimeValid(new DecimalNumber(2979L, 2, 2), par));
	}

	@Test
	public void dogLengthsAreTheExactInverseOfLengthsTimesTheConstant() {
		DecimalNumber lengths = new DecimalNumber(253L, 2, 2);
		DecimalNumber interval = HandicappingConstants.getDogLengthForTotalCalculations().multiply(lengths);
		DecimalNumber finish = new DecimalNumber(295000L, 4, 2).add(interval);
		DecimalNumber back = RaceCalculations.convertTimeIntervalAtFinishToDogLengths(finish.subtract(new DecimalNumber(295000L, 4, 2)));
		assertEquals(0, back.compareTo(lengths));
		assertEquals("2.53", back.toString());
	}
}
