// Stand-in for the maker's shared API library (cannot be had): the navigator order of exotics.
package com.ei.hcp.remoting.dto.support;

import com.ei.hcp.remoting.dto.ExoticMeetingOpportunityDTO;

import java.util.Comparator;

/**
 * Orders exotics by date, then name, then id; a missing date or name sorts last.
 */
public class ExoticMeetingOpportunityDTOComparator implements Comparator<ExoticMeetingOpportunityDTO> {

	private static final Comparator<ExoticMeetingOpportunityDTO> ORDER = Comparator
			.comparing(ExoticMeetingOpportunityDTO::getDate, Comparator.nullsLast(Comparator.naturalOrder()))
			.thenComparing(ExoticMeetingOpportunityDTO::getName, Comparator.nullsLast(Comparator.naturalOrder()))
			.thenComparingLong(ExoticMeetingOpportunityDTO::getId);

	@Override
	public int compare(ExoticMeetingOpportunityDTO first, ExoticMeetingOpportunityDTO second) {
		return ORDER.compare(first, second);
	}
}
