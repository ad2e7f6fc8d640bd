package com.ei.hcp.client.sendout.core.model;

import java.util.Comparator;

/**
 * Comparator to use with SendoutCandidateRatingWrapper - orders by rating
 */
public class SendoutCandidateRatingWrapperComparator implements Comparator<SendoutCandidateRatingWrapper>{

	@Override
	public int compare( SendoutCandidateRatingWrapper o1, SendoutCandidateRatingWrapper o2 ) {
		// Ascending by rating; a null rating throws on unboxing, and very distant values could
		// overflow.
		return o1.getRating() - o2.getRating();
	}
}
