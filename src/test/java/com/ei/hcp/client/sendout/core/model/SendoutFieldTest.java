/*
 * Checks that a sendout field sums the implied chances of its priced runners into a market
 * percentage, and that it rescales the other runners' odds when one runner's odds are edited.
 */
package com.ei.hcp.client.sendout.core.model;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.ei.hcp.services.sendout.ISendoutFieldMember;
import com.ei.hcp.services.sendout.support.SendoutFieldMember;

public class SendoutFieldTest {

	@Test
	public void editedOddsReframeTheOtherRunnersTo115Percent() {
		List<ISendoutFieldMember> members = new ArrayList<ISendoutFieldMember>();
		for (int n = 1; n <= 5; n++) {
			// Only member 4 gets true in the sixth argument, and member 5 is never priced below.
			members.add(new SendoutFieldMember(n, n, n, "DOG " + n, n, n == 4, null, null, null, null));
		}
		SendoutField field = new SendoutField(members);
		float[] prices = { 4.0F, 5.0F, 9.0F, 3.0F };
		for (int n = 1; n <= 4; n++) {
			field.getSendoutCandidate(n).updateOdds(prices[n - 1]);
		}
		field.getSendoutCandidate(1).setSelectedForSendout(true);
		field.getSendoutCandidate(2).setSelectedForSendout(true);
		field.getSendoutCandidate(3).setLongshot(true);
		// 1/4 + 1/5 + 1/9: the longshot counts, the scratched (4) and unpriced (5) runners do not
		assertEquals("56%", field.getMarketPercentage());

		// as the race editor's odds cell does
		ISendoutCandidate edited = field.getSendoutCandidate(1);
		edited.updateOdds(2.5F);
		field.adjustOddsToFrameMarket(edited, 1.15D);
		// Runner 1 now takes 1/2.5 = 40%, leaving 75% for runners 2 and 3, whose 20% + 11.1% =
		// 31.1% means their prices scale by 0.311 / 0.75 ≈ 0.415: 5 becomes 2.07 and 9 becomes
		// 3.73, while the scratched runner keeps 3.0.
		float[] framed = { 2.5F, 2.07F, 3.73F, 3.0F };
		for (int n = 1; n <= 4; n++) {
			assertEquals(framed[n - 1], field.getSendoutCandidate(n).getOdds().getNumeric(), 0.0F);
		}
		// 40% + 48.3% + 26.8% ≈ 115%.
		assertEquals("115%", field.getMarketPercentage());
	}
}
