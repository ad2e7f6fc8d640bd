// Stand-in for the maker's shared API library (cannot be had): the meeting guide colour the server returns.
package com.ei.hcp.services;

import com.ei.hcp.CompetitorType;

public class MeetingGuideColour implements IMeetingGuideColour {

	private static final long serialVersionUID = 1L;

	private final long id;
	private final String code;
	private final String description;
	private final CompetitorType competitorType;

	public MeetingGuideColour(long id, String code, String description, CompetitorType competitorType) {
		this.id = id;
		this.code = code;
		this.description = description;
		this.competitorType = competitorType;
	}

	public long getId() {
		return id;
	}

	public String getCode() {
		return code;
	}

	public String getDescription() {
		return description;
	}

	public CompetitorType getCompetitorType() {
		return competitorType;
	}
}
