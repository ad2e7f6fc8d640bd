// Stand-in for the maker's back-end server (cannot be had): sports rounds and matches with their prices.
package com.ei.hcp.server.service;

import com.ei.hcp.BooleanResultWithMessage;
import com.ei.hcp.PriceAndRecommendation;
import com.ei.hcp.remoting.api.SportsService;
import com.ei.hcp.remoting.dto.CricketFieldMemberDTO;
import com.ei.hcp.remoting.dto.FootballFieldMemberDTO;
import com.ei.hcp.remoting.dto.MatchDTO;
import com.ei.hcp.remoting.dto.NflFieldMemberDTO;
import com.ei.hcp.remoting.dto.SoccerFieldMemberDTO;
import com.ei.hcp.remoting.dto.SportsMatchDTO;
import com.ei.hcp.remoting.dto.SportsRoundDTO;
import com.ei.hcp.remoting.dto.SportsTeamDTO;
import com.ei.hcp.remoting.dto.UserDTO;
import com.ei.hcp.server.store.Model.Match;
import com.ei.hcp.server.store.Model.Round;
import com.ei.hcp.server.store.Model.Team;
import com.ei.hcp.server.store.Store;
import com.ei.hcp.util.DecimalNumber;

import java.io.Serializable;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.BiFunction;

/**
 * Rounds and matches of the store. The sports editors' field members (one class per sport) are
 * kept as the editor sends them; a seed match has only head-to-head prices, which become the
 * sport's field members when it is opened. Saving a match also keeps its headline prices (home,
 * away, draw) on the record, which the guides list.
 */
public class SportsServiceImpl implements SportsService {

	private final Store store;

	public SportsServiceImpl(Store store) {
		this.store = store;
	}

	/**
	 * Every round with every match when fromDate is null; else the matches on or after the date
	 * (undated ones too) and the rounds that have such a match or are valid from the date on.
	 */
	@Override
	public List<SportsRoundDTO> getAllRoundsWithMatchesFromDate(UserDTO user, Date fromDate) {
		LocalDate from = Store.localDate(fromDate);
		List<SportsRoundDTO> rounds = new ArrayList<SportsRoundDTO>();
		for (Round round : store.rounds.values()) {
			SportsRoundDTO dto = store.roundDto(round);
			if (from != null) {
				dto.getMatches().removeIf(m -> m.getMatchDate() != null && Store.localDate(m.getMatchDate()).isBefore(from));
				if (dto.getMatches().isEmpty() && round.validFrom != null && round.validFrom.isBefore(from)) {
					continue;
				}
			}
			rounds.add(dto);
		}
		return rounds;
	}

	/** A round with id 0 (or one no longer stored) is added with a new id. */
	@Override
	public void upsertSportsRound(UserDTO user, SportsRoundDTO dto) {
		Round round = store.rounds.get(dto.getId());
		boolean added = round == null;
		if (added) {
			round = new Round();
			round.id = store.nextId();
			store.rounds.put(round.id, round);
		}
		round.name = dto.getName();
		round.name2 = dto.getName2();
		round.type = dto.getSportsTeamType();
		round.validFrom = Store.localDate(dto.getValidFromDate());
		store.info((added ? "Added" : "Saved") + " the sports round " + round.name + " " + round.name2 + " (" + round.type + ", id "
				+ round.id + ") for " + user.getUsername() + ".");
	}

	/** Deletes the round with all of its matches. */
	@Override
	public BooleanResultWithMessage deleteSportsRound(UserDTO user, SportsRoundDTO dto) {
		Round round = store.rounds.get(dto.getId());
		if (round == null) {
			return new BooleanResultWithMessage(false, "The round " + dto.getName() + " does not exist (any more).");
		}
		int before = store.matches.size();
		store.matches.values().removeIf(m -> m.roundId == round.id);
		store.rounds.remove(round.id);
		String message = "Deleted the round " + round.name + " " + round.name2 + " and its " + (before - store.matches.size()) + " matches.";
		store.info(message + " (" + user.getUsername() + ")");
		return new BooleanResultWithMessage(true, message);
	}

	@Override
	public BooleanResultWithMessage deleteMatch(UserDTO user, MatchDTO dto) {
		Match match = store.matches.remove(dto.getId());
		if (match == null) {
			return new BooleanResultWithMessage(false, "The match " + dto.getMatchTitle() + " does not exist (any more).");
		}
		String message = "Deleted the match " + match.title + ".";
		store.info(message + " (" + user.getUsername() + ")");
		return new BooleanResultWithMessage(true, message);
	}

	@Override
	public SportsMatchDTO<CricketFieldMemberDTO> getSportsCricketMatch(UserDTO user, MatchDTO match) {
		return sportsMatch(match, CricketFieldMemberDTO.class, (main, draw) -> {
			CricketFieldMemberDTO member = new CricketFieldMemberDTO();
			member.setWinPriceAndRecommendation(price(main));
			member.setDrawPriceAndRecommendation(price(draw));
			return member;
		});
	}

	@Override
	public SportsMatchDTO<FootballFieldMemberDTO> getSportsFootballMatch(UserDTO user, MatchDTO match) {
		return sportsMatch(match, FootballFieldMemberDTO.class, (main, draw) -> {
			FootballFieldMemberDTO member = new FootballFieldMemberDTO();
			member.setHeadToHeadPriceAndRecommendation(price(main));
			return member;
		});
	}

	@Override
	public SportsMatchDTO<NflFieldMemberDTO> getSportsNflMatch(UserDTO user, MatchDTO match) {
		return sportsMatch(match, NflFieldMemberDTO.class, (main, draw) -> {
			NflFieldMemberDTO member = new NflFieldMemberDTO();
			member.setHeadToHeadPriceAndRecommendation(price(main));
			return member;
		});
	}

	@Override
	public SportsMatchDTO<SoccerFieldMemberDTO> getSportsSoccerMatch(UserDTO user, MatchDTO match) {
		return sportsMatch(match, SoccerFieldMemberDTO.class, (main, draw) -> {
			SoccerFieldMemberDTO member = new SoccerFieldMemberDTO();
			member.setWinPriceAndRecommendation(price(main));
			member.setDrawPriceAndRecommendation(price(draw));
			return member;
		});
	}

	@Override
	public void upsertSportsCricketMatch(UserDTO user, SportsMatchDTO<CricketFieldMemberDTO> match) {
		upsertMatch(user, match);
	}

	@Override
	public void upsertSportsFootballMatch(UserDTO user, SportsMatchDTO<FootballFieldMemberDTO> match) {
		upsertMatch(user, match);
	}

	@Override
	public void upsertSportsNflMatch(UserDTO user, SportsMatchDTO<NflFieldMemberDTO> match) {
		upsertMatch(user, match);
	}

	@Override
	public void upsertSportsSoccerMatch(UserDTO user, SportsMatchDTO<SoccerFieldMemberDTO> match) {
		upsertMatch(user, match);
	}

	/**
	 * The stored match with its teams and field members; a new match (id 0) comes back as given
	 * with empty field members. Members saved for another sport, or none (seed matches), are
	 * built from the record's prices: home gets the home and draw prices, away the away price.
	 */
	private <T extends Serializable> SportsMatchDTO<T> sportsMatch(MatchDTO given, Class<T> type,
			BiFunction<DecimalNumber, DecimalNumber, T> fromPrices) {
		Match match = store.matches.get(given.getId());
		if (match == null) {
			return new SportsMatchDTO<T>(given, null, null, fromPrices.apply(null, null), fromPrices.apply(null, null));
		}
		Round round = store.rounds.get(match.roundId);
		MatchDTO dto = round == null ? store.matchDto(match, null)
				: store.roundDto(round).getMatches().stream().filter(m -> m.getId() == match.id).findFirst().get();
		T home = type.isInstance(match.homeFieldMember) ? type.cast(match.homeFieldMember) : fromPrices.apply(match.homePrice, match.drawPrice);
		T away = type.isInstance(match.awayFieldMember) ? type.cast(match.awayFieldMember) : fromPrices.apply(match.awayPrice, null);
		return new SportsMatchDTO<T>(dto, team(match.homeTeamId), team(match.awayTeamId), home, away);
	}

	/**
	 * Stores everything the editor sends; a new match gets an id and joins the round it names.
	 * The title is "home v away".
	 */
	private <T extends Serializable> void upsertMatch(UserDTO user, SportsMatchDTO<T> dto) {
		MatchDTO given = dto.getMatch();
		Match match = store.matches.get(given.getId());
		boolean added = match == null;
		if (added) {
			Round round = given.getRound() == null ? null : store.rounds.get(given.getRound().getId());
			if (round == null) {
				throw new IllegalArgumentException("The match's round is not stored; save the round first.");
			}
			match = new Match();
			match.id = store.nextId();
			match.roundId = round.id;
			match.type = round.type;
			store.matches.put(match.id, match);
		}
		match.name = given.getName();
		match.name2 = given.getName2();
		match.comments = given.getComments();
		match.date = Store.localDate(given.getMatchDate());
		match.startTime = given.getMatchStartTime() == null ? null : Store.localTime(given.getMatchStartTime()).truncatedTo(ChronoUnit.MINUTES);
		match.screenColour = given.getSendoutScreenColour();
		match.homeTeamId = dto.getHomeTeam() == null ? null : dto.getHomeTeam().getId();
		match.awayTeamId = dto.getAwayTeam() == null ? null : dto.getAwayTeam().getId();
		Team home = match.homeTeamId == null ? null : store.teams.get(match.homeTeamId);
		Team away = match.awayTeamId == null ? null : store.teams.get(match.awayTeamId);
		match.title = home != null && away != null ? home.name + " v " + away.name : given.getMatchTitle();
		match.homeFieldMember = dto.getHomeTeamFieldMember();
		match.awayFieldMember = dto.getAwayTeamFieldMember();
		DecimalNumber[] homePrices = prices(match.homeFieldMember);
		DecimalNumber[] awayPrices = prices(match.awayFieldMember);
		match.homePrice = homePrices[0];
		match.awayPrice = awayPrices[0];
		match.drawPrice = homePrices[1] != null ? homePrices[1] : awayPrices[1];
		store.info((added ? "Added" : "Saved") + " the match " + match.title + " (id " + match.id + ", round " + match.roundId + ") for "
				+ user.getUsername() + ": prices " + match.homePrice + " / " + match.drawPrice + " / " + match.awayPrice + ".");
	}

	/** A member's headline price (win, else head to head) and its draw price; either may be null. */
	private static DecimalNumber[] prices(Object member) {
		PriceAndRecommendation main = null;
		PriceAndRecommendation draw = null;
		if (member instanceof SoccerFieldMemberDTO) {
			main = ((SoccerFieldMemberDTO) member).getWinPriceAndRecommendation();
			draw = ((SoccerFieldMemberDTO) member).getDrawPriceAndRecommendation();
		} else if (member instanceof CricketFieldMemberDTO) {
			CricketFieldMemberDTO cricket = (CricketFieldMemberDTO) member;
			main = cricket.getWinPriceAndRecommendation() != null && cricket.getWinPriceAndRecommendation().getPrice() != null
					? cricket.getWinPriceAndRecommendation() : cricket.getHeadToHeadPriceAndRecommendation();
			draw = cricket.getDrawPriceAndRecommendation();
		} else if (member instanceof FootballFieldMemberDTO) {
			main = ((FootballFieldMemberDTO) member).getHeadToHeadPriceAndRecommendation();
		} else if (member instanceof NflFieldMemberDTO) {
			main = ((NflFieldMemberDTO) member).getHeadToHeadPriceAndRecommendation();
		}
		return new DecimalNumber[] { main == null ? null : main.getPrice(), draw == null ? null : draw.getPrice() };
	}

	private static PriceAndRecommendation price(DecimalNumber price) {
		if (price == null) {
			return null;
		}
		PriceAndRecommendation result = new PriceAndRecommendation();
		result.setPrice(price);
		return result;
	}

	private SportsTeamDTO team(Long id) {
		return id == null ? null : store.teamDto(store.teams.get(id));
	}
}
