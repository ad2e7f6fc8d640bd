// Stand-in for the maker's shared API library (cannot be had): handicapping constants.
package com.ei.hcp;

import com.ei.hcp.util.DecimalNumber;

public final class HandicappingConstants {

	/** 0.07 s of race time per dog length at the finish (greyhound rule of thumb). */
	private static final DecimalNumber DOG_LENGTH = new DecimalNumber(700L, 4, 4);

	private HandicappingConstants() {
	}

	/**
	 * Seconds of race time per dog length at the finish; lengths times this is a time interval.
	 * RaceCalculations.convertTimeIntervalAtFinishToDogLengths divides by the same value.
	 */
	public static DecimalNumber getDogLengthForTotalCalculations() {
		return DOG_LENGTH;
	}
}
