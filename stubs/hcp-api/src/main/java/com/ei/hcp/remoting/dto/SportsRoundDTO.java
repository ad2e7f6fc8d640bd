// Stand-in for the maker's shared API library (cannot be had): a round of matches of one sport.
package com.ei.hcp.remoting.dto;

import com.ei.hcp.SportsTeamType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A sports round and its matches (a live list). A new round has id 0 until the server stores it and
 * sets its id. Rounds are equal when their ids are.
 */
public class SportsRoundDTO implements Serializable {

	private long id;
	private String name;
	private String name2;
	private SportsTeamType sportsTeamType;
	private Date validFromDate;
	private List<MatchDTO> matches = new ArrayList<MatchDTO>();

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName2() {
		return name2;
	}

	public void setName2(String name2) {
		this.name2 = name2;
	}

	public SportsTeamType getSportsTeamType() {
		return sportsTeamType;
	}

	public void setSportsTeamType(SportsTeamType sportsTeamType) {
		this.sportsTeamType = sportsTeamType;
	}

	public Date getValidFromDate() {
		return validFromDate;
	}

	public void setValidFromDate(Date validFromDate) {
		this.validFromDate = validFromDate;
	}

	public List<MatchDTO> getMatches() {
		return matches;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof SportsRoundDTO && ((SportsRoundDTO) other).id == id;
	}

	@Override
	public int hashCode() {
		return Long.hashCode(id);
	}
}
