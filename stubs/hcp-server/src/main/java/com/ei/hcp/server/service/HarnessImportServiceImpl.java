// Stand-in for the maker's back-end server (cannot be had): creates harness tracks, meetings and races from imported meeting files.
package com.ei.hcp.server.service;

import com.ei.hcp.CompetitorType;
import com.ei.hcp.RaceStatusCode;
import com.ei.hcp.server.store.Model;
import com.ei.hcp.server.store.Model.Competitor;
import com.ei.hcp.server.store.Model.Meeting;
import com.ei.hcp.server.store.Model.Race;
import com.ei.hcp.server.store.Model.Runner;
import com.ei.hcp.server.store.Model.Track;
import com.ei.hcp.server.store.Store;
import com.ei.hcp.services.harness.HarnessFieldMember;
import com.ei.hcp.services.harness.HarnessImportResponse;
import com.ei.hcp.services.harness.IHarnessImportService;

import java.util.Date;
import java.util.Locale;

/**
 * The client names a track by its file's track name upper-cased and cut to 16 characters; a stored
 * track matches by that code or by its own name so written. The does-exist calls answer with
 * success = exists; the create calls with success = created (false when it is there already or,
 * for meetings and races, when the track or meeting is missing).
 */
public class HarnessImportServiceImpl implements IHarnessImportService {

	private final Store store;

	public HarnessImportServiceImpl(Store store) {
		this.store = store;
	}

	@Override
	public HarnessImportResponse doesHarnessTrackExist(String trackCode) {
		return new HarnessImportResponse(track(trackCode) != null);
	}

	@Override
	public HarnessImportResponse doesHarnessMeetingExist(String trackCode, Date meetingDate) {
		return new HarnessImportResponse(meeting(trackCode, meetingDate) != null);
	}

	@Override
	public HarnessImportResponse doesHarnessRaceExist(String trackCode, Date meetingDate, int raceNumber) {
		return new HarnessImportResponse(race(meeting(trackCode, meetingDate), raceNumber) != null);
	}

	/** A new harness track in the state of that code, with the time zone given. */
	@Override
	public HarnessImportResponse createHarnessTrack(String trackCode, String trackName, String timeZoneCode, String stateCode,
			String countryCode) {
		Model.State state = store.states.values().stream().filter(s -> s.code.equals(stateCode)).findFirst().orElse(null);
		if (track(trackCode) != null || state == null) {
			store.log("WARN", Store.GENERAL, "Harness track " + trackCode + " not created: " + (state == null ? "unknown state " + stateCode : "it exists") + ".");
			return new HarnessImportResponse(false);
		}
		Track track = new Track();
		track.id = store.nextId();
		track.code = trackCode;
		track.name = trackName;
		track.timeZone = timeZoneCode;
		track.stateId = state.id;
		track.types.add(CompetitorType.HARNESS);
		// Users who hold every track (tracks "*" in the seed) get this one too, so its meetings show.
		store.users.values().stream().filter(u -> u.trackPrivileges.containsAll(store.tracks.keySet())).forEach(u -> u.trackPrivileges.add(track.id));
		store.tracks.put(track.id, track);
		store.info("Created the harness track " + trackCode + " " + trackName + " (" + stateCode + " " + countryCode + ", " + timeZoneCode
				+ ", id " + track.id + ").");
		return new HarnessImportResponse(true);
	}

	@Override
	public HarnessImportResponse createHarnessMeeting(String trackCode, Date meetingDate) {
		Track track = track(trackCode);
		if (track == null || meeting(trackCode, meetingDate) != null) {
			store.log("WARN", Store.GENERAL, "Harness meeting " + trackCode + " " + Store.localDate(meetingDate) + " not created: "
					+ (track == null ? "no such track" : "it exists") + ".");
			return new HarnessImportResponse(false);
		}
		Meeting meeting = new Meeting();
		meeting.id = store.nextId();
		meeting.trackId = track.id;
		meeting.date = Store.localDate(meetingDate);
		meeting.type = CompetitorType.HARNESS;
		store.meetings.put(meeting.id, meeting);
		store.info("Created the harness meeting " + track.name + " " + meeting.date + " (id " + meeting.id + ").");
		return new HarnessImportResponse(true);
	}

	/**
	 * Adds the race with its field (horses found by name, unknown ones added). An existing race is
	 * refused unless overwrite is set; then its details and field are replaced and its id kept.
	 */
	@Override
	public HarnessImportResponse createHarnessRace(String trackCode, Date meetingDate, int raceNumber, int distanceMetres, Date raceTime,
			String raceTitle, HarnessFieldMember[] fieldMembers, boolean overwrite) {
		Meeting meeting = meeting(trackCode, meetingDate);
		Race race = race(meeting, raceNumber);
		if (meeting == null || (race != null && !overwrite)) {
			store.log("WARN", Store.GENERAL, "Harness race " + trackCode + " " + Store.localDate(meetingDate) + " R" + raceNumber
					+ " not created: " + (meeting == null ? "no such meeting" : "it exists") + ".");
			return new HarnessImportResponse(false);
		}
		boolean added = race == null;
		if (added) {
			race = new Race();
			race.id = store.nextId();
			race.meetingId = meeting.id;
			race.number = raceNumber;
			race.useInResultsReport = Boolean.TRUE;
			store.races.put(race.id, race);
		} else {
			long raceId = race.id;
			store.runners.values().removeIf(r -> r.raceId == raceId);
		}
		race.statusCode = RaceStatusCode.FIELDS_ENTERED.name();
		race.distance = distanceMetres;
		race.startTime = Store.localTime(raceTime);
		race.title = raceTitle;
		for (HarnessFieldMember member : fieldMembers) {
			Runner runner = new Runner();
			runner.id = store.nextId();
			runner.raceId = race.id;
			runner.competitorId = horse(member.getHorseName()).id;
			runner.fieldNumber = member.getFieldNumber();
			runner.startPosition = member.getStartPosition();
			runner.statusCode = "STARTER";
			store.runners.put(runner.id, runner);
		}
		store.info((added ? "Created" : "Overwrote") + " the harness race " + trackCode + " " + meeting.date + " R" + raceNumber + " "
				+ raceTitle + " (" + distanceMetres + "m, " + race.startTime + ", id " + race.id + ") with " + fieldMembers.length + " horses.");
		return new HarnessImportResponse(true);
	}

	private Track track(String trackCode) {
		return store.tracks.values().stream().filter(t -> t.code.equalsIgnoreCase(trackCode) || code(t.name).equals(trackCode))
				.findFirst().orElse(null);
	}

	/** The track's harness meeting on the date, or null. */
	private Meeting meeting(String trackCode, Date meetingDate) {
		Track track = track(trackCode);
		return track == null ? null : store.meetingsOn(Store.localDate(meetingDate)).stream()
				.filter(m -> m.trackId == track.id && m.type == CompetitorType.HARNESS).findFirst().orElse(null);
	}

	private Race race(Meeting meeting, int raceNumber) {
		return meeting == null ? null : store.racesOf(meeting.id).stream().filter(r -> r.number == raceNumber).findFirst().orElse(null);
	}

	private Competitor horse(String name) {
		Competitor horse = store.competitorByName(name);
		if (horse == null) {
			horse = new Competitor();
			horse.id = store.nextId();
			horse.name = name;
			horse.type = CompetitorType.HARNESS;
			store.competitors.put(horse.id, horse);
		}
		return horse;
	}

	/** A track name as the client's harness files make a code of it. */
	private static String code(String name) {
		String trimmed = name.trim().toUpperCase(Locale.ROOT);
		return trimmed.substring(0, Math.min(16, trimmed.length()));
	}
}
