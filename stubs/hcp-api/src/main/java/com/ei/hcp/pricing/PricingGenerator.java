// Stand-in for the maker's shared API library (cannot be had): generates and frames race prices.
package com.ei.hcp.pricing;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Map;
import java.util.TreeMap;

import com.ei.hcp.CompetitorType;

/**
 * Prices are decimal odds keyed by field number. Market percentages here are fractions: a market
 * of 1.15 means the chances implied by the prices (1 / price) add up to 115%.
 */
public final class PricingGenerator {

	/** Rating points (1 to 100, 100 best) that make a runner e times as likely to win. */
	private static final double RATING_SPREAD = 20.0D;

	/** Milliseconds of sectional time, faster than the field's average, that make a runner e times as likely. */
	private static final double SECTIONAL_SPREAD_MS = 500.0D;

	/** The shortest price adjustPrices hands out when asked to keep a minimum. */
	private static final double MINIMUM_PRICE = 1.01D;

	private PricingGenerator() {
	}

	/**
	 * Prices every field number in ratings from its rating, with the sectional time as a
	 * secondary speed factor, so that the unscratched runners frame the market percentage.
	 * A rating of 0 or less (scratched) gets the price 0 (unpriced); a sectional time of 0 counts
	 * as the field's average. This stand-in uses one model for every competitor type and distance.
	 *
	 * @param ratings        screen ratings keyed by field number
	 * @param sectionalTimes predicted sectional times in milliseconds, keyed by field number
	 */
	public static TreeMap<Integer, Double> createPricingBasedOnRatings(CompetitorType type, int raceDistance,
			TreeMap<Integer, Long> ratings, TreeMap<Integer, Long> sectionalTimes, double marketPercentage) {
		double sectionalSum = 0.0D;
		int sectionalCount = 0;
		for (Map.Entry<Integer, Long> entry : ratings.entrySet()) {
			Long sectional = sectionalTimes.get(entry.getKey());
			if (entry.getValue() > 0 && sectional != null && sectional > 0) {
				sectionalSum += sectional;
				sectionalCount++;
			}
		}
		double averageSectional = sectionalCount == 0 ? 0.0D : sectionalSum / sectionalCount;

		TreeMap<Integer, Double> strengths = new TreeMap<Integer, Double>();
		double totalStrength = 0.0D;
		for (Map.Entry<Integer, Long> entry : ratings.entrySet()) {
			if (entry.getValue() > 0) {
				Long sectional = sectionalTimes.get(entry.getKey());
				double sectionalAdvantage = (sectional != null && sectional > 0) ? averageSectional - sectional : 0.0D;
				double strength = Math.exp(entry.getValue() / RATING_SPREAD + sectionalAdvantage / SECTIONAL_SPREAD_MS);
				strengths.put(entry.getKey(), strength);
				totalStrength += strength;
			}
		}

		TreeMap<Integer, Double> prices = new TreeMap<Integer, Double>();
		for (Integer fieldNumber : ratings.keySet()) {
			Double strength = strengths.get(fieldNumber);
			prices.put(fieldNumber, strength == null ? 0.0D : round(totalStrength / (strength * marketPercentage)));
		}
		return prices;
	}

	/**
	 * Rescales the prices so that the sum of 1 / price is the target market percentage, keeping
	 * the price of unchangingFieldNumber (null: none) as it is. Prices of 0 or less are left out.
	 * When the fixed price alone fills the target, or nothing else is priced, the prices come back
	 * unchanged.
	 *
	 * @param roundPrices         round the new prices to cents
	 * @param limitToMinimumPrice keep every new price at 1.01 or more
	 */
	public static TreeMap<Integer, Double> adjustPrices(TreeMap<Integer, Double> originalPrices, Integer unchangingFieldNumber,
			double targetMarketPercentage, boolean roundPrices, boolean limitToMinimumPrice) {
		double fixedMarket = 0.0D;
		double adjustableMarket = 0.0D;
		TreeMap<Integer, Double> prices = new TreeMap<Integer, Double>();
		for (Map.Entry<Integer, Double> entry : originalPrices.entrySet()) {
			if (entry.getValue() != null && entry.getValue() > 0.0D) {
				prices.put(entry.getKey(), entry.getValue());
				if (entry.getKey().equals(unchangingFieldNumber)) {
					fixedMarket += 1.0D / entry.getValue();
				} else {
					adjustableMarket += 1.0D / entry.getValue();
				}
			}
		}
		double remainingMarket = targetMarketPercentage - fixedMarket;
		if (adjustableMarket == 0.0D || remainingMarket <= 0.0D) {
			return prices;
		}
		double factor = adjustableMarket / remainingMarket;
		for (Map.Entry<Integer, Double> entry : prices.entrySet()) {
			if (!entry.getKey().equals(unchangingFieldNumber)) {
				double price = entry.getValue() * factor;
				if (roundPrices) {
					price = round(price);
				}
				if (limitToMinimumPrice && price < MINIMUM_PRICE) {
					price = MINIMUM_PRICE;
				}
				entry.setValue(price);
			}
		}
		return prices;
	}

	private static double round(double price) {
		return BigDecimal.valueOf(price).setScale(2, RoundingMode.HALF_UP).doubleValue();
	}
}
