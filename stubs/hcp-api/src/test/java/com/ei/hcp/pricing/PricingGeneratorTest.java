package com.ei.hcp.pricing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.TreeMap;

import org.junit.Test;

import com.ei.hcp.CompetitorType;

// Only the form analysis editor (SWT) generates prices; adjustPrices is tested through SendoutField.
public class PricingGeneratorTest {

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
		assertEquals(0.0D, prices.get(4), 0.0D);
		assertEquals(1.15D, 1 / prices.get(1) + 1 / prices.get(2) + 1 / prices.get(3), 0.01D);
		assertTrue(prices.get(1) < prices.get(2) && prices.get(2) < prices.get(3));
	}
}
