// Stand-in for the maker's shared API library (cannot be had): a full sports match with its teams and their prices.
package com.ei.hcp.remoting.dto;

import java.io.Serializable;

/**
 * A match with its home and away teams and, per team, the sport's field member holding the prices
 * (T is CricketFieldMemberDTO, FootballFieldMemberDTO, NflFieldMemberDTO or SoccerFieldMemberDTO).
 */
public class SportsMatchDTO<T> implements Serializable {

	private MatchDTO match;
	private SportsTeamDTO homeTeam;
	private SportsTeamDTO awayTeam;
	private T homeTeamFieldMember;
	private T awayTeamFieldMember;

	public SportsMatchDTO(MatchDTO match, SportsTeamDTO homeTeam, SportsTeamDTO awayTeam, T homeTeamFieldMember, T awayTeamFieldMember) {
		this.match = match;
		this.homeTeam = homeTeam;
		this.awayTeam = awayTeam;
		this.homeTeamFieldMember = homeTeamFieldMember;
		this.awayTeamFieldMember = awayTeamFieldMember;
	}

	public MatchDTO getMatch() {
		return match;
	}

	public SportsTeamDTO getHomeTeam() {
		return homeTeam;
	}

	public void setHomeTeam(SportsTeamDTO homeTeam) {
		this.homeTeam = homeTeam;
	}

	public SportsTeamDTO getAwayTeam() {
		return awayTeam;
	}

	public void setAwayTeam(SportsTeamDTO awayTeam) {
		this.awayTeam = awayTeam;
	}

	public T getHomeTeamFieldMember() {
		return homeTeamFieldMember;
	}

	public T getAwayTeamFieldMember() {
		return awayTeamFieldMember;
	}
}
