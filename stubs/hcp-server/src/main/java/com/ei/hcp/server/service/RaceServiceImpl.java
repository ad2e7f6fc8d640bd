// Stand-in for the maker's back-end server (cannot be had): tracks, distances, meetings and races from the store.
package com.ei.hcp.server.service;

import com.ei.hcp.CompetitorType;
import com.ei.hcp.RaceStatusCode;
import com.ei.hcp.remoting.api.RaceService;
import com.ei.hcp.remoting.dto.MeetingDTO;
import com.ei.hcp.remoting.dto.RaceDTO;
import com.ei.hcp.remoting.dto.TrackDTO;
import com.ei.hcp.remoting.dto.TrackDistanceDTO;
import com.ei.hcp.remoting.dto.UserDTO;
import com.ei.hcp.server.store.Model;
import com.ei.hcp.server.store.Model.Meeting;
import com.ei.hcp.server.store.Model.Race;
import com.ei.hcp.server.store.Model.TrackDistance;
import com.ei.hcp.server.store.Store;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Meetings and races are listed only where the user may see them: the meeting's track is one of
 * the user's track privileges and its type one of the race types of the user's roles (the user as
 * the store holds it). Tracks and distances are listed whole.
 */
public class RaceServiceImpl implements RaceService {

	private final Store store;

	public RaceServiceImpl(Store store) {
		this.store = store;
	}

	@Override
	public boolean isAlive() {
		return true;
	}

	@Override
	public List<TrackDTO> getAllTracks(UserDTO user) {
		return store.tracks.values().stream().map(store::trackDto).collect(Collectors.toCollection(ArrayList::new));
	}

	@Override
	public List<MeetingDTO> getMeetingsForDate(UserDTO user, Date date) {
		return store.meetingsOn(Store.localDate(date)).stream().filter(m -> visible(user, m)).map(store::meetingDto)
				.collect(Collectors.toCollection(ArrayList::new));
	}

	/** Meetings from one date to the other, both included, by date; a null type gives every type. */
	@Override
	public List<MeetingDTO> getMeetingsInDateRangeByCompetitorType(UserDTO user, Date fromDate, Date toDate, CompetitorType type) {
		LocalDate from = Store.localDate(fromDate);
		LocalDate to = Store.localDate(toDate);
		return store.meetings.values().stream()
				.filter(m -> !m.date.isBefore(from) && !m.date.isAfter(to) && (type == null || m.type == type) && visible(user, m))
				.sorted(Comparator.comparing((Meeting m) -> m.date).thenComparing(m -> store.trackOf(m).name))
				.map(store::meetingDto).collect(Collectors.toCollection(ArrayList::new));
	}

	/** Null when there is no such race. */
	@Override
	public RaceDTO getRace(UserDTO user, long raceId) {
		Race race = store.races.get(raceId);
		return race == null ? null : store.raceDto(race);
	}

	@Override
	public List<RaceDTO> getRacesForDate(UserDTO user, Date date) {
		return dtos(user, store.racesOn(Store.localDate(date)));
	}

	@Override
	public List<RaceDTO> getRacesForMeeting(UserDTO user, long meetingId) {
		return dtos(user, store.racesOf(meetingId));
	}

	@Override
	public List<TrackDistanceDTO> getTracksAndDistances(UserDTO user) {
		return store.trackDistances.values().stream().map(store::trackDistanceDto).collect(Collectors.toCollection(ArrayList::new));
	}

	/** Races with results entered that are not yet rated, oldest meeting first. */
	@Override
	public List<RaceDTO> getUnratedRaces(UserDTO user) {
		return dtos(user, store.races.values().stream()
				.filter(r -> store.resultsEntered(r) && !RaceStatusCode.RESULTS_RATED.name().equals(r.statusCode))
				.sorted(Comparator.comparing((Race r) -> store.meetingOf(r).date).thenComparing(r -> r.meetingId)
						.thenComparingInt(r -> r.number))
				.collect(Collectors.toList()));
	}

	/** Stores each race's status and whether it is used in the results report. */
	@Override
	public void updateRaces(UserDTO user, List<RaceDTO> races) {
		for (RaceDTO dto : races) {
			Race race = store.races.get(dto.getId());
			if (race != null) {
				if (dto.getStatus() != null) {
					race.statusCode = dto.getStatus().getCode();
				}
				race.useInResultsReport = dto.getUseInResultsReport();
				store.info(name(user) + " updated " + dto + ": status " + race.statusCode + ", "
						+ (Boolean.TRUE.equals(race.useInResultsReport) ? "included in" : "excluded from") + " results.");
			}
		}
	}

	/** Stores the par times, sectional marker and group of each track distance; an unknown one is added. */
	@Override
	public void updateTracksAndDistances(UserDTO user, List<TrackDistanceDTO> trackDistances) {
		for (TrackDistanceDTO dto : trackDistances) {
			TrackDistance distance = store.trackDistance(dto.getTrackId(), dto.getDistance());
			if (distance == null) {
				distance = new TrackDistance();
				distance.id = store.nextId();
				distance.trackId = dto.getTrackId();
				distance.distance = dto.getDistance();
				store.trackDistances.put(distance.id, distance);
			}
			distance.totalPar = dto.getTotalParTime();
			distance.sectionalPar = dto.getSectionalParTime();
			distance.sectionalMarker = dto.getSectionalMarker();
			distance.distanceGroup = dto.getDistanceGroup();
		}
		store.info(name(user) + " saved " + trackDistances.size() + " track distances.");
	}

	/** Null when the meeting has no races. */
	@Override
	public Long getFirstRaceIdForMeeting(UserDTO user, long meetingId) {
		List<Race> races = store.racesOf(meetingId);
		return races.isEmpty() ? null : races.get(0).id;
	}

	@Override
	public void deleteMeeting(UserDTO user, long meetingId) {
		Meeting meeting = store.meetings.get(meetingId);
		if (meeting != null) {
			String text = store.meetingDto(meeting).toString();
			store.deleteMeeting(meetingId);
			store.info(name(user) + " deleted meeting " + text + ".");
		}
	}

	@Override
	public void deleteRace(UserDTO user, long raceId) {
		Race race = store.races.get(raceId);
		if (race != null) {
			String text = store.raceDto(race) + " on " + store.meetingOf(race).date;
			store.deleteRace(raceId);
			store.info(name(user) + " deleted " + text + ".");
		}
	}

	private List<RaceDTO> dtos(UserDTO user, List<Race> races) {
		return races.stream().filter(r -> visible(user, store.meetingOf(r))).map(store::raceDto)
				.collect(Collectors.toCollection(ArrayList::new));
	}

	/** A null user sees everything; an unknown one nothing. */
	private boolean visible(UserDTO user, Meeting meeting) {
		Model.User account = user == null ? null : store.user(user.getUsername());
		if (account == null) {
			return user == null;
		}
		return meeting != null && account.trackPrivileges.contains(meeting.trackId)
				&& account.roleCodes.stream().anyMatch(code -> store.roles.get(code).raceTypes.contains(meeting.type));
	}

	private static String name(UserDTO user) {
		return user == null ? "Someone" : user.getUsername();
	}
}
