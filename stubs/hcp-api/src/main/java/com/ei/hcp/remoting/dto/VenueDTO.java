// Stand-in for the maker's shared API library (cannot be had): a sports venue.
package com.ei.hcp.remoting.dto;

import com.ei.hcp.SportsTeamType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A sports venue and the sports played there (a live list). A new venue has id 0 until the server
 * stores it and sets its id. Venues are equal when their ids are.
 */
public class VenueDTO implements Serializable {

	private long id;
	private String code;
	private String description;
	private StateDTO state;
	private String timeZoneId;
	private List<SportsTeamType> sportsTeamTypes = new ArrayList<SportsTeamType>();

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public StateDTO getState() {
		return state;
	}

	public void setState(StateDTO state) {
		this.state = state;
	}

	/**
	 * A time zone id such as "Australia/Sydney", taken from the venue's state.
	 */
	public void setTimeZoneId(String timeZoneId) {
		this.timeZoneId = timeZoneId;
	}

	public List<SportsTeamType> getSportsTeamTypes() {
		return sportsTeamTypes;
	}

	public void addSportsTeamType(SportsTeamType sportsTeamType) {
		sportsTeamTypes.add(sportsTeamType);
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof VenueDTO && ((VenueDTO) other).id == id;
	}

	@Override
	public int hashCode() {
		return Long.hashCode(id);
	}
}
