package com.ei.hcp.pricing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;

import com.ei.hcp.CompetitorType;

public class PricingGeneratorTest {

	private static double market(Map<Integer, Double> prices) {
		double market = 0.0D;
		for (Double price : prices.values()) {
			if (price > 0.0D) {
				market += 1.0D / price;
			}
		}
		return market;
	}

	@Test
	public void pricesFrameTheMarketAndFollowTheRatings() {
		TreeMap<Integer, Long> ratings = new TreeMap<Integer, Long>();
		TreeMap<Integer, Long> sectionals = new TreeMap<Integer, Long>();
		long[][] field = { { 1, 100, 5300 }, { 2, 90, 5200 }, { 3, 80, 0 }, { 4, 0, 5250 } };
		for (long[] runner : field) {
			ratings.put((int) runner[0], runner[1]);
			sectionals.put((int) runner[0], runner[2]);
		}
		TreeMap<Integer, Double> prices = PricingGenerator.createPricingBasedOnRatings(CompetitorType.GREYHOUND, 515, ratings, sectionals, 1.15D);
		assertEquals(ratings.keySet(), prices.keySet());
		assertEquals(0.0D, prices.get(4), 0.0D);
		assertEquals(1.15D, market(prices), 0.01D);
		assertTrue(prices.get(1) < prices.get(2) && prices.get(2) < prices.get(3));
	}

	@Test
	public void adjustingKeepsTheUnchangingPriceAndReachesTheTarget() {
		TreeMap<Integer, Double> prices = new TreeMap<Integer, Double>();
		prices.put(1, 2.0D);
		prices.put(2, 4.0D);
		prices.put(3, 8.0D);
		TreeMap<Integer, Double> adjusted = PricingGenerator.adjustPrices(prices, 1, 1.15D, true, true);
		assertEquals(2.0D, adjusted.get(1), 0.0D);
		assertEquals(1.15D, market(adjusted), 0.01D);
		assertTrue(adjusted.get(2) < 4.0D && adjusted.get(3) < 8.0D);
	}
}
