// Stand-in for the maker's back-end server (cannot be had): sports teams, venues and the states they are in.
package com.ei.hcp.server.service;

import com.ei.hcp.BooleanResultWithMessage;
import com.ei.hcp.SportsTeamType;
import com.ei.hcp.remoting.api.SportsAdministrationService;
import com.ei.hcp.remoting.dto.SportsTeamDTO;
import com.ei.hcp.remoting.dto.StateDTO;
import com.ei.hcp.remoting.dto.UserDTO;
import com.ei.hcp.remoting.dto.VenueDTO;
import com.ei.hcp.server.store.Model;
import com.ei.hcp.server.store.Model.Match;
import com.ei.hcp.server.store.Model.Team;
import com.ei.hcp.server.store.Model.Venue;
import com.ei.hcp.server.store.Store;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/** Teams and venues of the store in seed order; records with id 0 are added with a new id. */
public class SportsAdministrationServiceImpl implements SportsAdministrationService {

	private final Store store;

	public SportsAdministrationServiceImpl(Store store) {
		this.store = store;
	}

	@Override
	public List<SportsTeamDTO> getAllSportsTeams(UserDTO user) {
		return store.teams.values().stream().map(store::teamDto).collect(Collectors.toCollection(ArrayList::new));
	}

	@Override
	public List<SportsTeamDTO> getSportsTeamsForTeamType(UserDTO user, SportsTeamType teamType) {
		return store.teams.values().stream().filter(t -> t.type == teamType).map(store::teamDto)
				.collect(Collectors.toCollection(ArrayList::new));
	}

	@Override
	public void upsertSportsTeam(UserDTO user, SportsTeamDTO dto) {
		Team team = store.teams.get(dto.getId());
		boolean added = team == null;
		if (added) {
			team = new Team();
			team.id = store.nextId();
			store.teams.put(team.id, team);
		}
		team.name = dto.getName();
		team.description = dto.getDescription();
		team.type = dto.getSportsTeamType();
		store.info((added ? "Added" : "Saved") + " the sports team " + team.name + " (" + team.type + ", id " + team.id + ") for "
				+ user.getUsername() + ".");
	}

	/** Refused while a match has the team at home or away. */
	@Override
	public BooleanResultWithMessage deleteSportsTeam(UserDTO user, SportsTeamDTO dto) {
		Team team = store.teams.get(dto.getId());
		if (team == null) {
			return new BooleanResultWithMessage(false, "The team " + dto.getName() + " does not exist (any more).");
		}
		List<String> matches = new ArrayList<String>();
		for (Match match : store.matches.values()) {
			if (Long.valueOf(team.id).equals(match.homeTeamId) || Long.valueOf(team.id).equals(match.awayTeamId)) {
				matches.add(match.title);
			}
		}
		if (!matches.isEmpty()) {
			return new BooleanResultWithMessage(false, "The team " + team.name + " cannot be deleted: it plays in " + matches.size()
					+ " match(es): " + String.join(", ", matches) + ".");
		}
		store.teams.remove(team.id);
		String message = "Deleted the team " + team.name + ".";
		store.info(message + " (" + user.getUsername() + ")");
		return new BooleanResultWithMessage(true, message);
	}

	@Override
	public List<VenueDTO> getAllSportsVenues(UserDTO user) {
		return store.venues.values().stream().map(store::venueDto).collect(Collectors.toCollection(ArrayList::new));
	}

	/** The venue's state is found by its code; the venue takes the state's time zone. */
	@Override
	public void upsertSportsVenue(UserDTO user, VenueDTO dto) {
		Model.State state = dto.getState() == null ? null
				: store.states.values().stream().filter(s -> s.code.equals(dto.getState().getCode())).findFirst().orElse(null);
		Venue venue = store.venues.get(dto.getId());
		boolean added = venue == null;
		if (added) {
			venue = new Venue();
			venue.id = store.nextId();
			store.venues.put(venue.id, venue);
		}
		venue.code = dto.getCode();
		venue.name = dto.getDescription();
		venue.stateId = state == null ? null : state.id;
		venue.timeZone = state == null ? null : state.timeZone;
		venue.types = new ArrayList<SportsTeamType>(dto.getSportsTeamTypes());
		store.info((added ? "Added" : "Saved") + " the venue " + venue.code + " " + venue.name + " (id " + venue.id + ") for "
				+ user.getUsername() + ".");
	}

	@Override
	public BooleanResultWithMessage deleteSportsVenue(UserDTO user, VenueDTO dto) {
		Venue venue = store.venues.remove(dto.getId());
		if (venue == null) {
			return new BooleanResultWithMessage(false, "The venue " + dto.getDescription() + " does not exist (any more).");
		}
		String message = "Deleted the venue " + venue.code + " " + venue.name + ".";
		store.info(message + " (" + user.getUsername() + ")");
		return new BooleanResultWithMessage(true, message);
	}

	@Override
	public List<StateDTO> getStates(UserDTO user) {
		return store.states.keySet().stream().map(store::stateDto).collect(Collectors.toCollection(ArrayList::new));
	}
}
