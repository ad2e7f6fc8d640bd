/*
 * Shared sports odds constants: the low and high range labels for Super 14/NRL and for AFL, and
 * the over/under point values for NFL and soccer.
 */
package com.ei.hcp.client.sendout.ui.util.sports;

import com.ei.hcp.util.DecimalNumber;

public class SportsValues
{
	public static final String ODDS_LOW_RANGE_S14_NRL = "1-12";
	public static final String ODDS_HIGH_RANGE_S14_NRL = "13+";

	public static final String ODDS_LOW_RANGE_AFL = "Under 39.5";
	public static final String ODDS_HIGH_RANGE_AFL = "Over 39.5";

	/**
	 * NFL and soccer use the same constructor arguments but hold separate objects.
	 */
	public static final DecimalNumber NFL_OVER_UNDER_POINTS = new DecimalNumber( 25L, 1, 1 );
	public static final DecimalNumber SOCCER_OVER_UNDER_POINTS = new DecimalNumber( 25L, 1, 1 );

}
