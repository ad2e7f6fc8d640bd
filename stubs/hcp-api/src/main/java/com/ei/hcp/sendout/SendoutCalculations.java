// Stand-in for the maker's shared API library (cannot be had): market calculations of a race sendout.
package com.ei.hcp.sendout;

import java.util.HashMap;
import java.util.Map;

/**
 * Market percentages here are in percent: four runners at 4.0 make a market of 100.
 * (SendoutField.getCurrentMarketPercentage and PricingGenerator use the fraction 1.0 instead.)
 */
public final class SendoutCalculations {

	/** The market percentage a sendout is framed to, in percent. */
	public static final double DEFAULT_PERCENTAGE = 115.0D;

	private SendoutCalculations() {
	}

	/**
	 * The sum of 100 / price over the prices above zero; 0 when none is set.
	 */
	public static Double calculateMarketPercentage(Map<Object, Double> prices) {
		double market = 0.0D;
		for (Double price : prices.values()) {
			if (price != null && price > 0.0D) {
				market += 100.0D / price;
			}
		}
		return market;
	}

	/**
	 * Each price above zero divided by the scaling factor, under the same key; a factor of 1.15
	 * raises the market by 15%. Unpriced entries (zero or null) are left out.
	 */
	public static Map<Object, Double> repriceMarket(Double scalingFactor, Map<Object, Double> prices) {
		Map<Object, Double> newPrices = new HashMap<Object, Double>();
		for (Map.Entry<Object, Double> entry : prices.entrySet()) {
			if (entry.getValue() != null && entry.getValue() > 0.0D) {
				newPrices.put(entry.getKey(), entry.getValue() / scalingFactor);
			}
		}
		return newPrices;
	}
}
