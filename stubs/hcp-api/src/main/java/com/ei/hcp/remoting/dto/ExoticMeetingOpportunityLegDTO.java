// Stand-in for the maker's shared API library (cannot be had): one leg (race) of an exotic.
package com.ei.hcp.remoting.dto;

import java.io.Serializable;

public class ExoticMeetingOpportunityLegDTO implements Serializable {

	private int legNumber;
	private String comment;

	public ExoticMeetingOpportunityLegDTO(int legNumber, String comment) {
		this.legNumber = legNumber;
		this.comment = comment;
	}

	/**
	 * The leg's place in the exotic, from 1.
	 */
	public int getLegNumber() {
		return legNumber;
	}

	public String getComment() {
		return comment;
	}
}
