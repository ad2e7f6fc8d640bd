// Stand-in for the maker's back-end server (cannot be had): imports meetings from the external FoxPro database.
package com.ei.hcp.server.service;

import com.ei.hcp.CompetitorType;
import com.ei.hcp.RaceStatusCode;
import com.ei.hcp.remoting.dto.TrackDTO;
import com.ei.hcp.server.store.Model.Meeting;
import com.ei.hcp.server.store.Model.Race;
import com.ei.hcp.server.store.Model.Track;
import com.ei.hcp.server.store.Seed;
import com.ei.hcp.server.store.Store;
import com.ei.hcp.services.foxpro.IFoxproImportService;
import com.ei.remoting.IRemotingResponse;
import com.ei.remoting.RemotingResponse;
import com.ei.remoting.RemotingResponseCode;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * The FoxPro database is the seed's foxproRaces table (one row per race; a meeting is a date,
 * track and type), read at start and again by refreshTrackData. Importing copies a meeting and
 * its races into the store, adding only what is not there yet (races by number).
 */
public class FoxproImportServiceImpl implements IFoxproImportService {

	private final Store store;
	private List<Seed.Row> races;

	public FoxproImportServiceImpl(Store store) throws IOException {
		this.store = store;
		this.races = read();
	}

	@Override
	public IRemotingResponse refreshTrackData() {
		try {
			races = read();
		} catch (IOException e) {
			return new RemotingResponse(e);
		}
		String message = "FoxPro track data refreshed: " + races.stream().map(r -> r.date("date") + " " + r.text("track")).distinct().count()
				+ " meetings.";
		store.info(message);
		return new RemotingResponse(message, RemotingResponseCode.SUCCESS);
	}

	/** The stored tracks that have FoxPro meetings on the date. */
	@Override
	public List<TrackDTO> getTracksForMeetingDate(org.joda.time.LocalDate meetingDate) {
		List<TrackDTO> tracks = new ArrayList<TrackDTO>();
		for (String code : trackCodes(date(meetingDate))) {
			Track track = track(code);
			if (track != null) {
				tracks.add(store.trackDto(track));
			}
		}
		return tracks;
	}

	@Override
	public IRemotingResponse importMeeting(long trackId, org.joda.time.LocalDate meetingDate) {
		Track track = store.tracks.get(trackId);
		LocalDate date = date(meetingDate);
		if (track == null || !trackCodes(date).contains(track.code)) {
			return new RemotingResponse("No FoxPro data for " + (track == null ? "track " + trackId : track.name) + " on " + date + ".",
					RemotingResponseCode.FAILURE_WITH_MESSAGE);
		}
		return new RemotingResponse(importMeeting(track, date), RemotingResponseCode.SUCCESS);
	}

	@Override
	public IRemotingResponse importAllMeetingsForDate(org.joda.time.LocalDate meetingDate) {
		LocalDate date = date(meetingDate);
		List<String> results = new ArrayList<String>();
		for (String code : trackCodes(date)) {
			Track track = track(code);
			if (track != null) {
				results.add(importMeeting(track, date));
			}
		}
		if (results.isEmpty()) {
			return new RemotingResponse("No FoxPro data for " + date + ".", RemotingResponseCode.FAILURE_WITH_MESSAGE);
		}
		return new RemotingResponse(String.join("\n", results), RemotingResponseCode.SUCCESS);
	}

	/** Adds the meeting (if new) and its races not yet stored; returns what was done. */
	private String importMeeting(Track track, LocalDate date) {
		List<Seed.Row> rows = races.stream().filter(r -> date.equals(r.date("date")) && track.code.equals(r.text("track")))
				.collect(Collectors.toList());
		CompetitorType type = rows.get(0).enumValue(CompetitorType.class, "type");
		Meeting meeting = store.meetingsOn(date).stream().filter(m -> m.trackId == track.id && m.type == type).findFirst().orElse(null);
		boolean newMeeting = meeting == null;
		if (newMeeting) {
			meeting = new Meeting();
			meeting.id = store.nextId();
			meeting.trackId = track.id;
			meeting.date = date;
			meeting.type = type;
			store.meetings.put(meeting.id, meeting);
		}
		int added = 0;
		for (Seed.Row row : rows) {
			int number = row.integer("race");
			if (store.racesOf(meeting.id).stream().noneMatch(r -> r.number == number)) {
				Race race = new Race();
				race.id = store.nextId();
				race.meetingId = meeting.id;
				race.number = number;
				race.startTime = row.time("time");
				race.distance = row.integer("distance");
				race.gradeCode = row.text("grade");
				race.title = row.text("title");
				race.statusCode = RaceStatusCode.FIELDS_ENTERED.name();
				race.useInResultsReport = Boolean.TRUE;
				store.races.put(race.id, race);
				added++;
			}
		}
		String message = "Imported " + track.name + " " + type + " " + date + " from FoxPro: " + (newMeeting ? "new meeting, " : "")
				+ added + " races added, " + (rows.size() - added) + " already there.";
		store.info(message);
		return message;
	}

	private Set<String> trackCodes(LocalDate date) {
		return races.stream().filter(r -> date.equals(r.date("date"))).map(r -> r.text("track"))
				.collect(Collectors.toCollection(LinkedHashSet::new));
	}

	private Track track(String code) {
		return store.tracks.values().stream().filter(t -> t.code.equals(code)).findFirst().orElse(null);
	}

	private static LocalDate date(org.joda.time.LocalDate date) {
		return LocalDate.of(date.getYear(), date.getMonthOfYear(), date.getDayOfMonth());
	}

	private List<Seed.Row> read() throws IOException {
		try (Reader seed = new InputStreamReader(FoxproImportServiceImpl.class.getResourceAsStream("/seed.txt"), StandardCharsets.UTF_8)) {
			return Seed.parse(seed, store.today).rows("foxproRaces");
		}
	}
}
