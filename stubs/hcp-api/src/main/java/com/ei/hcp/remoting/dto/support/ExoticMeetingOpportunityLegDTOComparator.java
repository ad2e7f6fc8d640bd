// Stand-in for the maker's shared API library (cannot be had): the order of an exotic's legs.
package com.ei.hcp.remoting.dto.support;

import com.ei.hcp.remoting.dto.ExoticMeetingOpportunityLegDTO;

import java.util.Comparator;

/**
 * Orders legs by leg number.
 */
public class ExoticMeetingOpportunityLegDTOComparator implements Comparator<ExoticMeetingOpportunityLegDTO> {

	@Override
	public int compare(ExoticMeetingOpportunityLegDTO first, ExoticMeetingOpportunityLegDTO second) {
		return Integer.compare(first.getLegNumber(), second.getLegNumber());
	}
}
