// Stand-in for the maker's shared API library (cannot be had): the sendout screen colour the server returns.
package com.ei.hcp.services;

import com.ei.hcp.CompetitorType;

public class SendoutScreenColour implements ISendoutScreenColour {

	private static final long serialVersionUID = 1L;

	private final Long id;
	private final String description;
	private final CompetitorType competitorType;

	public SendoutScreenColour(Long id, String description, CompetitorType competitorType) {
		this.id = id;
		this.description = description;
		this.competitorType = competitorType;
	}

	public Long getId() {
		return id;
	}

	public String getDescription() {
		return description;
	}

	public CompetitorType getCompetitorType() {
		return competitorType;
	}
}
