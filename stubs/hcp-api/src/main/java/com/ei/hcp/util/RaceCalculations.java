// Stand-in for the maker's shared API library (cannot be had): race time, margin and rating calculations.
package com.ei.hcp.util;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.text.DecimalFormat;

import com.ei.hcp.HandicappingConstants;

public final class RaceCalculations {

	private static final BigDecimal SECTIONAL_ALLOWANCE = new BigDecimal("1.0");
	private static final BigDecimal OVERALL_ALLOWANCE = new BigDecimal("3.5");

	/** Rating points (hundredths of a second) per metre of distance difference: 1 per 20 m (assumed). */
	private static final double RATING_POINTS_PER_METRE = 0.05D;

	private RaceCalculations() {
	}

	/**
	 * A sectional time is valid from par up to par + 1.0s (the rule GenericRaceEditorControl
	 * applies to predicted times).
	 *
	 * @return a warning message, or null when the time is valid or either value is missing
	 */
	public static String isSectionalTimeValid(DecimalNumber time, DecimalNumber sectionalParTime) {
		if (time == null || sectionalParTime == null) {
			return null;
		}
		if (time.compareTo(sectionalParTime) < 0) {
			return "The time entered is less than the sectional par time [" + format(sectionalParTime) + "s]";
		} else if (time.toBigDecimal().compareTo(sectionalParTime.toBigDecimal().add(SECTIONAL_ALLOWANCE)) > 0) {
			return "The time entered is more than 1s over the sectional par time [" + format(sectionalParTime) + "s]";
		}
		return null;
	}

	/**
	 * An overall time is valid from par up to par + 3.5s.
	 *
	 * @return a warning message, or null when the time is valid or either value is missing
	 */
	public static String isOverallTimeValid(DecimalNumber time, DecimalNumber overallParTime) {
		if (time == null || overallParTime == null) {
			return null;
		}
		if (time.compareTo(overallParTime) < 0) {
			return "The time entered is less than the par time [" + format(overallParTime) + "s]";
		} else if (time.toBigDecimal().compareTo(overallParTime.toBigDecimal().add(OVERALL_ALLOWANCE)) > 0) {
			return "The time entered is more than 3.5s over the par time [" + format(overallParTime) + "s]";
		}
		return null;
	}

	/**
	 * Lengths (two decimals) for a time interval at the finish: the interval divided by
	 * HandicappingConstants.getDogLengthForTotalCalculations(), the inverse of lengths times it.
	 */
	public static DecimalNumber convertTimeIntervalAtFinishToDogLengths(DecimalNumber timeInterval) {
		BigDecimal dogLength = HandicappingConstants.getDogLengthForTotalCalculations().toBigDecimal();
		return new DecimalNumber(0L, 2, 2).of(timeInterval.toBigDecimal().divide(dogLength, 2, RoundingMode.HALF_UP));
	}

	/**
	 * A sectional time run against one sectional par, carried over to another: scaled by the
	 * ratio of the pars when scale is true, otherwise shifted by their difference.
	 *
	 * @return the converted time, or null when a value is missing or the run's par is zero
	 */
	public static DecimalNumber translateSectionalTimeToAnotherRace(DecimalNumber sectionalTime, DecimalNumber runSectionalPar,
			DecimalNumber targetSectionalPar, boolean scale) {
		if (sectionalTime == null || runSectionalPar == null || targetSectionalPar == null) {
			return null;
		}
		if (!scale) {
			return sectionalTime.subtract(runSectionalPar).add(targetSectionalPar);
		}
		if (runSectionalPar.toBigDecimal().signum() == 0) {
			return null;
		}
		return sectionalTime.of(sectionalTime.toBigDecimal().multiply(targetSectionalPar.toBigDecimal())
				.divide(runSectionalPar.toBigDecimal(), MathContext.DECIMAL64));
	}

	/**
	 * Rating change (hundredths of a second over par) for carrying a run over to another distance:
	 * a longer target trip adds to the margin over par, a shorter one takes from it.
	 */
	public static int calculateDistanceBasedRatingAdjustment(int runDistance, int targetDistance) {
		return (int) Math.round((targetDistance - runDistance) * RATING_POINTS_PER_METRE);
	}

	private static String format(DecimalNumber parTime) {
		return new DecimalFormat("###,##0.00").format(parTime.toBigDecimal());
	}
}
