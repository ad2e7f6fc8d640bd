// Stand-in for the maker's shared API library (cannot be had): a sports team.
package com.ei.hcp.remoting.dto;

import com.ei.hcp.SportsTeamType;

import java.io.Serializable;

/**
 * A sports team. A new team has id 0 until the server stores it and sets its id. Teams are equal when
 * their ids are, so a match's team selects the same team in a separately fetched list.
 */
public class SportsTeamDTO implements Serializable {

	private long id;
	private String name;
	private String description;
	private SportsTeamType sportsTeamType;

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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public SportsTeamType getSportsTeamType() {
		return sportsTeamType;
	}

	public void setSportsTeamType(SportsTeamType sportsTeamType) {
		this.sportsTeamType = sportsTeamType;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof SportsTeamDTO && ((SportsTeamDTO) other).id == id;
	}

	@Override
	public int hashCode() {
		return Long.hashCode(id);
	}
}
