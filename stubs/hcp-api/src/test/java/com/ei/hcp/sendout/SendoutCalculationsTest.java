package com.ei.hcp.sendout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

// Only the race editor (SWT) reprices with these rules.
public class SendoutCalculationsTest {

	@Test
	public void marketPercentageIsInPercentAndSkipsUnpricedRunners() {
		Map<Object, Double> prices = new HashMap<Object, Double>();
		for (String runner : "abcd".split("")) {
			prices.put(runner, 4.0D);
		}
		prices.put("unpriced", 0.0D);
		assertEquals(100.0D, SendoutCalculations.calculateMarketPercentage(prices), 1e-9);

		Map<Object, Double> repriced = SendoutCalculations.repriceMarket(SendoutCalculations.DEFAULT_PERCENTAGE / 100.0D, prices);
		assertFalse(repriced.containsKey("unpriced"));
		assertEquals(SendoutCalculations.DEFAULT_PERCENTAGE, SendoutCalculations.calculateMarketPercentage(repriced), 1e-9);
	}
}
