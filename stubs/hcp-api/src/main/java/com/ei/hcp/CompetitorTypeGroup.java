// Stand-in for the maker's shared API library (cannot be had): groups of competitor types.
package com.ei.hcp;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public enum CompetitorTypeGroup {
	RACES(CompetitorType.GREYHOUND, CompetitorType.HARNESS, CompetitorType.THOROUGHBRED);

	private final List<CompetitorType> competitorTypes;

	private CompetitorTypeGroup(CompetitorType... competitorTypes) {
		this.competitorTypes = Collections.unmodifiableList(Arrays.asList(competitorTypes));
	}

	/** The competitor types in this group. */
	public List<CompetitorType> getCompetitorTypes() {
		return competitorTypes;
	}
}
