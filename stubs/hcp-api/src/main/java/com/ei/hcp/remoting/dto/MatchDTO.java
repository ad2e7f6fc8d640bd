// Stand-in for the maker's shared API library (cannot be had): a sports match of a round.
package com.ei.hcp.remoting.dto;

import com.ei.hcp.SportsTeamType;
import com.ei.hcp.sendout.SendoutSportsScreenColour;

import java.io.Serializable;
import java.util.Date;

/**
 * A sports match. A new match has id 0 until the server stores it and sets its id and title.
 * Matches are equal when their ids are.
 */
public class MatchDTO implements Serializable {

	private long id;
	private String name;
	private String name2;
	private String matchTitle;
	private String comments;
	private Date matchDate;
	private Date matchStartTime;
	private SportsRoundDTO round;
	private SportsTeamType sportsTeamType;
	private SendoutSportsScreenColour sendoutScreenColour;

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

	public String getMatchTitle() {
		return matchTitle;
	}

	public void setMatchTitle(String matchTitle) {
		this.matchTitle = matchTitle;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public Date getMatchDate() {
		return matchDate;
	}

	public void setMatchDate(Date matchDate) {
		this.matchDate = matchDate;
	}

	/**
	 * The start time; only its time of day counts.
	 */
	public Date getMatchStartTime() {
		return matchStartTime;
	}

	public void setMatchStartTime(Date matchStartTime) {
		this.matchStartTime = matchStartTime;
	}

	public SportsRoundDTO getRound() {
		return round;
	}

	public void setRound(SportsRoundDTO round) {
		this.round = round;
	}

	public SportsTeamType getSportsTeamType() {
		return sportsTeamType;
	}

	public void setSportsTeamType(SportsTeamType sportsTeamType) {
		this.sportsTeamType = sportsTeamType;
	}

	public SendoutSportsScreenColour getSendoutScreenColour() {
		return sendoutScreenColour;
	}

	public void setSendoutSportsScreenColour(SendoutSportsScreenColour sendoutScreenColour) {
		this.sendoutScreenColour = sendoutScreenColour;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof MatchDTO && ((MatchDTO) other).id == id;
	}

	@Override
	public int hashCode() {
		return Long.hashCode(id);
	}
}
