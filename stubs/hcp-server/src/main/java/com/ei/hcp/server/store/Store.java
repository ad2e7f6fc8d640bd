// Stand-in for the maker's back-end server (cannot be had): the in-memory data of all services, loaded from the seed.
package com.ei.hcp.server.store;

import com.ei.hcp.AccessRight;
import com.ei.hcp.AlertLevel;
import com.ei.hcp.CompetitorType;
import com.ei.hcp.ExoticMeetingSelectionType;
import com.ei.hcp.ExoticsType;
import com.ei.hcp.FieldMemberStatusCode;
import com.ei.hcp.JumpDirection;
import com.ei.hcp.JumpSpeed;
import com.ei.hcp.PreferredTrackPosition;
import com.ei.hcp.RaceStatusCode;
import com.ei.hcp.SportsTeamType;
import com.ei.hcp.remoting.dto.ColourDTO;
import com.ei.hcp.remoting.dto.CompetitorDTO;
import com.ei.hcp.remoting.dto.CountryDTO;
import com.ei.hcp.remoting.dto.ExoticMeetingOpportunityDTO;
import com.ei.hcp.remoting.dto.ExoticMeetingOpportunityLegDTO;
import com.ei.hcp.remoting.dto.ExoticMeetingSelectionDTO;
import com.ei.hcp.remoting.dto.ExoticMeetingSelectionLegDTO;
import com.ei.hcp.remoting.dto.FieldMemberStatusDTO;
import com.ei.hcp.remoting.dto.GenderDTO;
import com.ei.hcp.remoting.dto.GreyhoundDTO;
import com.ei.hcp.remoting.dto.MatchDTO;
import com.ei.hcp.remoting.dto.MeetingDTO;
import com.ei.hcp.remoting.dto.PreparedCommentDTO;
import com.ei.hcp.remoting.dto.PrincipalDTO;
import com.ei.hcp.remoting.dto.RaceDTO;
import com.ei.hcp.remoting.dto.RaceGradeDTO;
import com.ei.hcp.remoting.dto.RaceStatusDTO;
import com.ei.hcp.remoting.dto.RacingFieldMemberDTO;
import com.ei.hcp.remoting.dto.ResultSummaryDTO;
import com.ei.hcp.remoting.dto.RoleDTO;
import com.ei.hcp.remoting.dto.SportsRoundDTO;
import com.ei.hcp.remoting.dto.SportsTeamDTO;
import com.ei.hcp.remoting.dto.StateDTO;
import com.ei.hcp.remoting.dto.TrackDTO;
import com.ei.hcp.remoting.dto.TrackDistanceDTO;
import com.ei.hcp.remoting.dto.UserDTO;
import com.ei.hcp.remoting.dto.VenueDTO;
import com.ei.hcp.sendout.SendoutSportsScreenColour;
import com.ei.hcp.server.store.Model.Code;
import com.ei.hcp.server.store.Model.Competitor;
import com.ei.hcp.server.store.Model.Exotic;
import com.ei.hcp.server.store.Model.ExoticLeg;
import com.ei.hcp.server.store.Model.Match;
import com.ei.hcp.server.store.Model.Meeting;
import com.ei.hcp.server.store.Model.Race;
import com.ei.hcp.server.store.Model.Round;
import com.ei.hcp.server.store.Model.Runner;
import com.ei.hcp.server.store.Model.Team;
import com.ei.hcp.server.store.Model.Track;
import com.ei.hcp.server.store.Model.TrackDistance;
import com.ei.hcp.server.store.Model.Venue;
import com.ei.hcp.services.IMeetingGuideColour;
import com.ei.hcp.services.ISendoutScreenColour;
import com.ei.hcp.services.MeetingGuideColour;
import com.ei.hcp.services.SendoutScreenColour;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * All data of the server stand-in, in memory. Services share one Store; the server handles one
 * call at a time, so nothing here locks. Records are the Model classes, changed in place.
 *
 * <pre>
 * Data      public maps by id (seed order): tracks, trackDistances, meetings, races, runners,
 *           competitors, exotics, teams, venues, rounds, matches, states; by code: users, roles,
 *           grades, preparedComments; code tables via codes(table) / code(table, code) for
 *           weather, trackConditions, raceStatuses (workflow order), fieldMemberStatuses,
 *           destinationAddresses, staticScreens, colours, genders, countries; screenColours,
 *           guideColours, consoleButtons; documents (generated files by a name the service picks).
 * Ids       nextId() for every new record, whatever its kind.
 * Queries   meetingsOn(date), racesOf(meetingId), racesOn(date), runnersOf(raceId),
 *           runsOf(competitorId) (newest first), meetingOf(race), trackOf(meeting),
 *           trackDistance(trackId, distance), resultsEntered(race), user(username),
 *           competitorByName(name).
 * Changes   deleteRace(id), deleteMeeting(id); everything else by changing the records.
 * Event log log(level, context, message), info(message) (INFO, GENERAL); every call that
 *           changes data appends one event.
 * DTOs      stateDto, trackDto, trackDistanceDto, meetingDto, raceDto, gradeDto, raceStatusDto,
 *           fieldMemberStatusDto, competitorDto, fieldMemberDto, preparedCommentDto, userDto,
 *           exoticDto, teamDto, venueDto, roundDto, matchDto.
 * Dates     date(LocalDate), date(LocalDate, LocalTime), localDate(Date), localTime(Date):
 *           the JVM's zone, as the client reads them (client and server run on one machine).
 * </pre>
 */
public final class Store {

	private static final Logger log = LoggerFactory.getLogger("hcp-server.events");

	public static final String GENERAL = "GENERAL";
	public static final String GRV = "GRV";
	/** Event levels, lowest first. */
	public static final List<String> LEVELS = Arrays.asList("TRACE", "DEBUG", "INFO", "WARN", "ERROR");

	public final LocalDate today;

	public final Map<String, Model.Role> roles = new LinkedHashMap<String, Model.Role>();
	public final Map<String, Model.User> users = new LinkedHashMap<String, Model.User>();
	public final List<Model.ConsoleButton> consoleButtons = new ArrayList<Model.ConsoleButton>();
	public final Map<String, Model.PreparedComment> preparedComments = new LinkedHashMap<String, Model.PreparedComment>();
	public final List<ISendoutScreenColour> screenColours = new ArrayList<ISendoutScreenColour>();
	public final List<IMeetingGuideColour> guideColours = new ArrayList<IMeetingGuideColour>();
	public final Map<String, Model.Grade> grades = new LinkedHashMap<String, Model.Grade>();
	public final Map<Long, Model.State> states = new LinkedHashMap<Long, Model.State>();
	public final Map<Long, Track> tracks = new LinkedHashMap<Long, Track>();
	public final Map<Long, TrackDistance> trackDistances = new LinkedHashMap<Long, TrackDistance>();
	public final Map<Long, Meeting> meetings = new LinkedHashMap<Long, Meeting>();
	public final Map<Long, Race> races = new LinkedHashMap<Long, Race>();
	public final Map<Long, Runner> runners = new LinkedHashMap<Long, Runner>();
	public final Map<Long, Competitor> competitors = new LinkedHashMap<Long, Competitor>();
	public final Map<Long, Exotic> exotics = new LinkedHashMap<Long, Exotic>();
	public final Map<Long, Team> teams = new LinkedHashMap<Long, Team>();
	public final Map<Long, Venue> venues = new LinkedHashMap<Long, Venue>();
	public final Map<Long, Round> rounds = new LinkedHashMap<Long, Round>();
	public final Map<Long, Match> matches = new LinkedHashMap<Long, Match>();
	public final List<Model.Event> events = new ArrayList<Model.Event>();
	public final Map<String, byte[]> documents = new HashMap<String, byte[]>();

	private final Map<String, Map<String, Code>> codeTables = new HashMap<String, Map<String, Code>>();
	private final Map<String, Long> principalIds = new HashMap<String, Long>();
	private long lastId;

	/** Builds the data from the seed; "today" in the seed is the given date. */
	public Store(Seed seed, LocalDate today) {
		this.today = today;
		for (String table : Arrays.asList("weather", "trackConditions", "raceStatuses", "fieldMemberStatuses",
				"destinationAddresses", "staticScreens", "colours", "genders", "countries")) {
			Map<String, Code> codes = new LinkedHashMap<String, Code>();
			for (Seed.Row row : seed.rows(table)) {
				Code code = new Code();
				code.code = row.required("code");
				code.description = row.text("description");
				codes.put(code.code, code);
			}
			codeTables.put(table, codes);
		}
		for (Seed.Row row : seed.rows("roles")) {
			Model.Role role = new Model.Role();
			role.code = row.required("code");
			role.sendoutAllowed = row.flag("sendoutAllowed");
			role.sysAdmin = row.flag("sysAdmin");
			role.accessRights.addAll(row.enumList(AccessRight.class, "accessRights"));
			role.raceTypes.addAll(row.enumList(CompetitorType.class, "raceTypes"));
			roles.put(role.code, role);
		}
		for (Seed.Row row : seed.rows("consoleButtons")) {
			Model.ConsoleButton button = new Model.ConsoleButton();
			button.code = row.required("code");
			button.sortOrder = row.integer("sortOrder");
			button.accessRights.addAll(row.enumList(AccessRight.class, "accessRights"));
			button.tooltip = row.text("tooltip");
			button.action = row.text("action");
			button.images = row.text("images");
			consoleButtons.add(button);
		}
		for (Seed.Row row : seed.rows("preparedComments")) {
			Model.PreparedComment comment = new Model.PreparedComment();
			comment.code = row.required("code");
			comment.alertLevel = row.enumValue(AlertLevel.class, "alertLevel");
			comment.sectional = row.flag("sectional");
			comment.description = row.text("description");
			preparedComments.put(comment.code, comment);
		}
		for (Seed.Row row : seed.rows("screenColours")) {
			screenColours.add(new SendoutScreenColour(row.id("id"), row.text("description"),
					row.enumValue(CompetitorType.class, "type")));
		}
		for (Seed.Row row : seed.rows("guideColours")) {
			guideColours.add(new MeetingGuideColour(row.id("id"), row.required("code"), row.text("description"),
					row.enumValue(CompetitorType.class, "type")));
		}
		for (Seed.Row row : seed.rows("grades")) {
			Model.Grade grade = new Model.Grade();
			grade.code = row.required("code");
			grade.description = row.text("description");
			grade.trial = row.flag("trial");
			grades.put(grade.code, grade);
		}
		for (Seed.Row row : seed.rows("states")) {
			Model.State state = new Model.State();
			state.id = use(row.id("id"));
			state.code = row.required("code");
			state.name = row.text("name");
			state.countryCode = row.text("country");
			state.timeZone = row.text("timeZone");
			states.put(state.id, state);
		}
		for (Seed.Row row : seed.rows("tracks")) {
			Track track = new Track();
			track.id = use(row.id("id"));
			track.code = row.required("code");
			track.name = row.text("name");
			track.stateId = stateByCode(row, row.required("state")).id;
			track.timeZone = row.text("timeZone");
			track.types.addAll(row.enumList(CompetitorType.class, "types"));
			tracks.put(track.id, track);
		}
		for (Seed.Row row : seed.rows("users")) {
			Model.User user = new Model.User();
			user.username = row.required("username");
			user.password = row.required("password");
			for (String code : row.list("roles")) {
				if (!roles.containsKey(code)) {
					throw row.error("unknown role " + code);
				}
				user.roleCodes.add(code);
			}
			for (String code : row.list("tracks")) {
				if (code.equals("*")) {
					user.trackPrivileges.addAll(tracks.keySet());
				} else {
					user.trackPrivileges.add(trackByCode(row, code).id);
				}
			}
			users.put(user.username, user);
		}
		for (Seed.Row row : seed.rows("competitors")) {
			Competitor competitor = new Competitor();
			competitor.id = use(row.id("id"));
			competitor.name = row.required("name");
			competitor.type = row.enumValue(CompetitorType.class, "type");
			competitor.genderCode = row.text("gender");
			competitor.colourCode = row.text("colour");
			competitor.whelped = row.date("whelped");
			competitor.sire = row.text("sire");
			competitor.dam = row.text("dam");
			competitor.trainer = row.text("trainer");
			competitor.owner = row.text("owner");
			competitor.trainerLocation = row.text("location");
			competitors.put(competitor.id, competitor);
		}
		for (Seed.Row row : seed.rows("meetings")) {
			Meeting meeting = new Meeting();
			meeting.id = use(row.id("id"));
			meeting.date = row.date("date");
			meeting.trackId = trackByCode(row, row.required("track")).id;
			meeting.type = row.enumValue(CompetitorType.class, "type");
			meeting.covered = row.flag("covered");
			meetings.put(meeting.id, meeting);
		}
		for (Seed.Row row : seed.rows("races")) {
			Race race = new Race();
			race.id = use(row.id("id"));
			race.meetingId = row.id("meeting");
			if (!meetings.containsKey(race.meetingId)) {
				throw row.error("unknown meeting");
			}
			race.number = row.integer("number");
			race.startTime = row.time("time");
			race.distance = row.integer("distance");
			race.gradeCode = row.text("grade");
			race.statusCode = row.required("status");
			race.title = row.text("title");
			race.useInResultsReport = Boolean.TRUE;
			races.put(race.id, race);
		}
		for (Seed.Row row : seed.rows("exotics")) {
			Exotic exotic = new Exotic();
			exotic.id = use(row.id("id"));
			exotic.type = row.enumValue(ExoticsType.class, "type");
			exotic.meetingId = row.longValue("meeting");
			exotic.date = row.date("date");
			exotic.name = row.text("name");
			exotic.title = row.text("title");
			exotic.overview = row.text("overview");
			exotics.put(exotic.id, exotic);
		}
		for (Seed.Row row : seed.rows("exoticLegs")) {
			Exotic exotic = exotics.get(row.id("exotic"));
			ExoticLeg leg = new ExoticLeg();
			leg.number = row.integer("leg");
			leg.raceId = row.id("race");
			if (exotic == null || !races.containsKey(leg.raceId)) {
				throw row.error("unknown exotic or race");
			}
			leg.comment = row.text("comment");
			leg.selections.put(ExoticMeetingSelectionType.REGULAR, fieldNumbers(row.text("regular")));
			leg.selections.put(ExoticMeetingSelectionType.VALUE, fieldNumbers(row.text("value")));
			exotic.legs.add(leg);
		}
		for (Seed.Row row : seed.rows("teams")) {
			Team team = new Team();
			team.id = use(row.id("id"));
			team.type = row.enumValue(SportsTeamType.class, "type");
			team.name = row.required("name");
			team.description = row.text("description");
			teams.put(team.id, team);
		}
		for (Seed.Row row : seed.rows("venues")) {
			Venue venue = new Venue();
			venue.id = use(row.id("id"));
			venue.code = row.required("code");
			venue.name = row.text("name");
			venue.stateId = stateByCode(row, row.required("state")).id;
			venue.timeZone = row.text("timeZone");
			venue.types.addAll(row.enumList(SportsTeamType.class, "types"));
			venues.put(venue.id, venue);
		}
		for (Seed.Row row : seed.rows("rounds")) {
			Round round = new Round();
			round.id = use(row.id("id"));
			round.type = row.enumValue(SportsTeamType.class, "type");
			round.validFrom = row.date("validFrom");
			round.name = row.text("name");
			round.name2 = row.text("name2");
			rounds.put(round.id, round);
		}
		for (Seed.Row row : seed.rows("matches")) {
			Match match = new Match();
			match.id = use(row.id("id"));
			match.roundId = row.id("round");
			Round round = rounds.get(match.roundId);
			Team home = teams.get(row.id("home"));
			Team away = teams.get(row.id("away"));
			if (round == null || home == null || away == null) {
				throw row.error("unknown round or team");
			}
			match.type = round.type;
			match.date = row.date("date");
			match.startTime = row.time("time");
			match.homeTeamId = home.id;
			match.awayTeamId = away.id;
			match.name = home.name;
			match.name2 = away.name;
			match.title = row.text("title");
			match.comments = row.text("comments");
			match.homePrice = row.decimal("homePrice", 2, 2);
			match.awayPrice = row.decimal("awayPrice", 2, 2);
			match.drawPrice = row.decimal("drawPrice", 2, 2);
			match.screenColour = SendoutSportsScreenColour.BLUE;
			matches.put(match.id, match);
		}
		// every other record gets an id past the seed's own ids
		lastId = (lastId / 1000 + 1) * 1000;
		for (Seed.Row row : seed.rows("trackDistances")) {
			TrackDistance distance = new TrackDistance();
			distance.id = nextId();
			distance.trackId = trackByCode(row, row.required("track")).id;
			distance.distance = row.integer("distance");
			distance.totalPar = row.decimal("totalPar", 4, 2);
			distance.sectionalPar = row.decimal("sectionalPar", 4, 2);
			distance.sectionalMarker = row.text("marker");
			distance.distanceGroup = row.longValue("group");
			trackDistances.put(distance.id, distance);
		}
		for (Seed.Row row : seed.rows("runners")) {
			Runner runner = new Runner();
			runner.id = nextId();
			runner.raceId = row.id("race");
			Race race = races.get(runner.raceId);
			if (race == null) {
				throw row.error("unknown race");
			}
			Competitor competitor = competitorByName(row.required("competitor"));
			if (competitor == null) {
				throw row.error("unknown competitor");
			}
			runner.competitorId = competitor.id;
			runner.fieldNumber = row.integer("fn");
			runner.startPosition = row.integer("box");
			runner.statusCode = row.text("status") == null ? "STARTER" : row.text("status");
			runner.baselineRating = runner.rating = row.integer("rating");
			runner.baselineOdds = runner.odds = row.decimal("odds", 2, 2);
			runner.comment = row.text("comment");
			runners.put(runner.id, runner);
		}
		for (Seed.Row row : seed.rows("results")) {
			Race race = races.get(row.id("race"));
			Runner runner = race == null ? null : runnersOf(race.id).stream()
					.filter(r -> r.fieldNumber == row.integer("fn")).findFirst().orElse(null);
			if (runner == null) {
				throw row.error("unknown race or field number");
			}
			runner.finishPosition = row.integer("pos");
			runner.finishTime = row.decimal("time", 4, 2);
			runner.sectionalTime = row.decimal("sectional", 4, 2);
			runner.totalChecks = row.decimal("checks", 2, 2);
			runner.jumpDirection = row.enumValue(JumpDirection.class, "jump");
			runner.jumpSpeed = row.enumValue(JumpSpeed.class, "speed");
			runner.preferredPosition = row.enumValue(PreferredTrackPosition.class, "place");
			runner.resultRating = row.integer("rating");
			String codes = row.text("comments");
			for (String code : codes == null ? new String[0] : codes.split("\\s+")) {
				Model.PreparedComment comment = preparedComments.get(code);
				if (comment == null) {
					throw row.error("unknown prepared comment " + code);
				}
				(comment.sectional ? runner.sectionalComments : runner.otherComments).add(code);
			}
			if (runner.finishPosition != null && runner.finishPosition == 1 && race.winningTime == null) {
				race.winningTime = runner.finishTime;
			}
		}
	}

	// ---- ids -------------------------------------------------------------------------------

	/** A new id, unique across every kind of record. */
	public long nextId() {
		return ++lastId;
	}

	private long use(long seedId) {
		lastId = Math.max(lastId, seedId);
		return seedId;
	}

	// ---- queries ---------------------------------------------------------------------------

	public Collection<Code> codes(String table) {
		return codeTables.get(table).values();
	}

	public Code code(String table, String code) {
		return code == null ? null : codeTables.get(table).get(code);
	}

	public Model.User user(String username) {
		return username == null ? null : users.get(username);
	}

	public Competitor competitorByName(String name) {
		for (Competitor competitor : competitors.values()) {
			if (competitor.name.equalsIgnoreCase(name)) {
				return competitor;
			}
		}
		return null;
	}

	public Meeting meetingOf(Race race) {
		return meetings.get(race.meetingId);
	}

	public Track trackOf(Meeting meeting) {
		return tracks.get(meeting.trackId);
	}

	/** The meetings on a date, by competitor type then track name. */
	public List<Meeting> meetingsOn(LocalDate date) {
		return meetings.values().stream().filter(m -> m.date.equals(date))
				.sorted(Comparator.comparing((Meeting m) -> m.type).thenComparing(m -> trackOf(m).name))
				.collect(Collectors.toList());
	}

	/** A meeting's races by number. */
	public List<Race> racesOf(long meetingId) {
		return races.values().stream().filter(r -> r.meetingId == meetingId)
				.sorted(Comparator.comparingInt(r -> r.number)).collect(Collectors.toList());
	}

	/** The races of all meetings on a date, meeting by meeting. */
	public List<Race> racesOn(LocalDate date) {
		List<Race> result = new ArrayList<Race>();
		for (Meeting meeting : meetingsOn(date)) {
			result.addAll(racesOf(meeting.id));
		}
		return result;
	}

	/** A race's runners by field number (scratched ones included). */
	public List<Runner> runnersOf(long raceId) {
		return runners.values().stream().filter(r -> r.raceId == raceId)
				.sorted(Comparator.comparingInt(r -> r.fieldNumber)).collect(Collectors.toList());
	}

	/** Every race a competitor is or was in, newest first. */
	public List<Runner> runsOf(long competitorId) {
		Comparator<Runner> byStart = Comparator.comparing((Runner r) -> meetingOf(races.get(r.raceId)).date)
				.thenComparing(r -> races.get(r.raceId).startTime, Comparator.nullsFirst(Comparator.naturalOrder()));
		return runners.values().stream().filter(r -> r.competitorId == competitorId)
				.sorted(byStart.reversed()).collect(Collectors.toList());
	}

	/** The track's distance record, or null. */
	public TrackDistance trackDistance(long trackId, int distance) {
		for (TrackDistance trackDistance : trackDistances.values()) {
			if (trackDistance.trackId == trackId && trackDistance.distance == distance) {
				return trackDistance;
			}
		}
		return null;
	}

	/** True once the race's status has reached RESULTS_ENTERED in the workflow. */
	public boolean resultsEntered(Race race) {
		List<String> order = new ArrayList<String>(codeTables.get("raceStatuses").keySet());
		return order.indexOf(race.statusCode) >= order.indexOf(RaceStatusCode.RESULTS_ENTERED.name());
	}

	// ---- changes ---------------------------------------------------------------------------

	/** Removes a race with its runners. */
	public void deleteRace(long raceId) {
		runners.values().removeIf(r -> r.raceId == raceId);
		races.remove(raceId);
	}

	/** Removes a meeting with its races and runners. */
	public void deleteMeeting(long meetingId) {
		for (Race race : racesOf(meetingId)) {
			deleteRace(race.id);
		}
		meetings.remove(meetingId);
	}

	// ---- event log -------------------------------------------------------------------------

	/** Appends an event (level one of LEVELS, context e.g. GENERAL or GRV) and echoes it on the console. */
	public void log(String level, String context, String message) {
		Model.Event event = new Model.Event();
		event.level = level;
		event.context = context;
		event.time = new Date();
		event.message = message;
		events.add(event);
		log.info("[{} {}] {}", level, context, message);
	}

	/** Appends an INFO event in the GENERAL context. */
	public void info(String message) {
		log("INFO", GENERAL, message);
	}

	// ---- DTO projections -------------------------------------------------------------------

	public StateDTO stateDto(Long stateId) {
		Model.State state = stateId == null ? null : states.get(stateId);
		if (state == null) {
			return null;
		}
		Code country = code("countries", state.countryCode);
		return new StateDTO(state.id, state.code, state.name,
				country == null ? null : new CountryDTO(country.code, country.description), state.timeZone);
	}

	public TrackDTO trackDto(Track track) {
		TrackDTO dto = new TrackDTO(track.id, track.code, track.name, track.timeZone, stateDto(track.stateId));
		for (CompetitorType type : track.types) {
			dto.addCompetitorType(type);
		}
		return dto;
	}

	public TrackDistanceDTO trackDistanceDto(TrackDistance d) {
		return d == null ? null
				: new TrackDistanceDTO(d.id, d.trackId, d.distance, d.totalPar, d.sectionalPar, d.sectionalMarker, d.distanceGroup);
	}

	public MeetingDTO meetingDto(Meeting meeting) {
		return new MeetingDTO(meeting.id, trackDto(trackOf(meeting)), date(meeting.date), meeting.covered, meeting.abandoned,
				meeting.type);
	}

	public RaceDTO raceDto(Race race) {
		Meeting meeting = meetingOf(race);
		TrackDistance distance = trackDistance(meeting.trackId, race.distance);
		return new RaceDTO(race.id, meeting.type, race.number, date(meeting.date, race.startTime), race.title, race.distance,
				race.useInResultsReport, distance == null ? null : distance.totalPar,
				distance == null ? null : distance.sectionalPar, meetingDto(meeting), gradeDto(race.gradeCode),
				raceStatusDto(race.statusCode));
	}

	public RaceGradeDTO gradeDto(String code) {
		Model.Grade grade = code == null ? null : grades.get(code);
		return grade == null ? null : new RaceGradeDTO(grade.code, grade.description, grade.trial);
	}

	public RaceStatusDTO raceStatusDto(String code) {
		Code status = code("raceStatuses", code);
		return status == null ? null : new RaceStatusDTO(status.code, status.description);
	}

	public FieldMemberStatusDTO fieldMemberStatusDto(String code) {
		Code status = code("fieldMemberStatuses", code);
		return status == null ? null : new FieldMemberStatusDTO(status.code, status.description);
	}

	/** A GreyhoundDTO (with pedigree, connections and career summary) for greyhounds, else a CompetitorDTO. */
	public CompetitorDTO competitorDto(long competitorId) {
		Competitor c = competitors.get(competitorId);
		if (c == null) {
			return null;
		}
		if (c.type != CompetitorType.GREYHOUND) {
			return new CompetitorDTO(c.id, c.name);
		}
		int[] counts = new int[4];
		for (Runner run : runsOf(c.id)) {
			Race race = races.get(run.raceId);
			Model.Grade grade = race.gradeCode == null ? null : grades.get(race.gradeCode);
			if (resultsEntered(race) && (grade == null || !grade.trial) && !FieldMemberStatusCode.SCRATCHED.name().equals(run.statusCode)) {
				counts[0]++;
				if (run.finishPosition != null && run.finishPosition >= 1 && run.finishPosition <= 3) {
					counts[run.finishPosition]++;
				}
			}
		}
		Code colour = code("colours", c.colourCode);
		Code gender = code("genders", c.genderCode);
		return new GreyhoundDTO(c.id, c.name, principal(c.trainer), principal(c.owner), parent(c.sire), parent(c.dam),
				c.whelped == null ? null : date(c.whelped), colour == null ? null : new ColourDTO(colour.code, colour.description, colour.code),
				gender == null ? null : new GenderDTO(gender.code, gender.description),
				new ResultSummaryDTO(counts[0], counts[1], counts[2], counts[3]), c.trainerLocation);
	}

	public RacingFieldMemberDTO fieldMemberDto(Runner runner) {
		return new RacingFieldMemberDTO(runner.fieldNumber, runner.startPosition, competitorDto(runner.competitorId),
				fieldMemberStatusDto(runner.statusCode));
	}

	public PreparedCommentDTO preparedCommentDto(String code) {
		Model.PreparedComment comment = preparedComments.get(code);
		return comment == null ? null : new PreparedCommentDTO(comment.code, comment.alertLevel, comment.sectional);
	}

	public UserDTO userDto(Model.User user) {
		Set<RoleDTO> roleDtos = new HashSet<RoleDTO>();
		for (String code : user.roleCodes) {
			Model.Role role = roles.get(code);
			roleDtos.add(new RoleDTO(role.sendoutAllowed, role.sysAdmin, new HashSet<AccessRight>(role.accessRights),
					new HashSet<CompetitorType>(role.raceTypes)));
		}
		return new UserDTO(user.username, new ArrayList<Long>(user.trackPrivileges), roleDtos);
	}

	/** An exotic with its legs and, per selection type, each leg's selected runners. */
	public ExoticMeetingOpportunityDTO exoticDto(Exotic exotic) {
		List<ExoticMeetingOpportunityLegDTO> legs = new ArrayList<ExoticMeetingOpportunityLegDTO>();
		Map<ExoticMeetingSelectionType, ExoticMeetingSelectionDTO> selections =
				new LinkedHashMap<ExoticMeetingSelectionType, ExoticMeetingSelectionDTO>();
		for (ExoticMeetingSelectionType type : ExoticMeetingSelectionType.values()) {
			List<ExoticMeetingSelectionLegDTO> legSelections = new ArrayList<ExoticMeetingSelectionLegDTO>();
			for (ExoticLeg leg : exotic.legs) {
				List<RacingFieldMemberDTO> members = new ArrayList<RacingFieldMemberDTO>();
				List<Integer> numbers = leg.selections.get(type);
				for (Runner runner : runnersOf(leg.raceId)) {
					if (numbers != null && numbers.contains(runner.fieldNumber)) {
						members.add(fieldMemberDto(runner));
					}
				}
				ExoticMeetingSelectionLegDTO legSelection = new ExoticMeetingSelectionLegDTO(leg.number, members);
				legSelection.setSelectionChangedText(leg.selectionChangedText.get(type));
				legSelections.add(legSelection);
			}
			selections.put(type, new ExoticMeetingSelectionDTO(legSelections));
		}
		for (ExoticLeg leg : exotic.legs) {
			legs.add(new ExoticMeetingOpportunityLegDTO(leg.number, leg.comment));
		}
		Meeting meeting = exotic.meetingId == null ? null : meetings.get(exotic.meetingId);
		ExoticMeetingOpportunityDTO dto = new ExoticMeetingOpportunityDTO(exotic.id, exotic.type, exotic.name, exotic.title,
				exotic.date == null ? null : date(exotic.date), meeting == null ? null : meetingDto(meeting), legs, selections);
		dto.setOverview(exotic.overview);
		dto.setScreenColourId(exotic.screenColourId);
		return dto;
	}

	public SportsTeamDTO teamDto(Team team) {
		if (team == null) {
			return null;
		}
		SportsTeamDTO dto = new SportsTeamDTO();
		dto.setId(team.id);
		dto.setName(team.name);
		dto.setDescription(team.description);
		dto.setSportsTeamType(team.type);
		return dto;
	}

	public VenueDTO venueDto(Venue venue) {
		VenueDTO dto = new VenueDTO();
		dto.setId(venue.id);
		dto.setCode(venue.code);
		dto.setDescription(venue.name);
		dto.setState(stateDto(venue.stateId));
		dto.setTimeZoneId(venue.timeZone);
		for (SportsTeamType type : venue.types) {
			dto.addSportsTeamType(type);
		}
		return dto;
	}

	/** A round with its matches by date and start time; each match points back at the round. */
	public SportsRoundDTO roundDto(Round round) {
		SportsRoundDTO dto = new SportsRoundDTO();
		dto.setId(round.id);
		dto.setName(round.name);
		dto.setName2(round.name2);
		dto.setSportsTeamType(round.type);
		dto.setValidFromDate(round.validFrom == null ? null : date(round.validFrom));
		matches.values().stream().filter(m -> m.roundId == round.id)
				.sorted(Comparator.comparing((Match m) -> m.date, Comparator.nullsLast(Comparator.naturalOrder()))
						.thenComparing(m -> m.startTime, Comparator.nullsLast(Comparator.naturalOrder())))
				.forEach(m -> dto.getMatches().add(matchDto(m, dto)));
		return dto;
	}

	public MatchDTO matchDto(Match match, SportsRoundDTO round) {
		MatchDTO dto = new MatchDTO();
		dto.setId(match.id);
		dto.setName(match.name);
		dto.setName2(match.name2);
		dto.setMatchTitle(match.title);
		dto.setComments(match.comments);
		dto.setMatchDate(match.date == null ? null : date(match.date));
		dto.setMatchStartTime(match.date == null || match.startTime == null ? null : date(match.date, match.startTime));
		dto.setRound(round);
		dto.setSportsTeamType(match.type);
		dto.setSendoutSportsScreenColour(match.screenColour);
		return dto;
	}

	// ---- dates -----------------------------------------------------------------------------

	public static Date date(LocalDate date) {
		return Date.from(date.atStartOfDay(ZoneId.systemDefault()).toInstant());
	}

	/** The date and local time as one instant; no time gives the start of the day. */
	public static Date date(LocalDate date, LocalTime time) {
		return time == null ? date(date) : Date.from(date.atTime(time).atZone(ZoneId.systemDefault()).toInstant());
	}

	public static LocalDate localDate(Date date) {
		return date == null ? null : date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
	}

	public static LocalTime localTime(Date date) {
		return date == null ? null : date.toInstant().atZone(ZoneId.systemDefault()).toLocalTime();
	}

	// ---- loading helpers -------------------------------------------------------------------

	private Model.State stateByCode(Seed.Row row, String code) {
		for (Model.State state : states.values()) {
			if (state.code.equals(code)) {
				return state;
			}
		}
		throw row.error("unknown state " + code);
	}

	private Track trackByCode(Seed.Row row, String code) {
		for (Track track : tracks.values()) {
			if (track.code.equals(code)) {
				return track;
			}
		}
		throw row.error("unknown track " + code);
	}

	private static List<Integer> fieldNumbers(String selection) {
		List<Integer> numbers = new ArrayList<Integer>();
		if (selection != null) {
			for (String number : selection.split("-")) {
				numbers.add(Integer.valueOf(number.trim()));
			}
		}
		return numbers;
	}

	private PrincipalDTO principal(String name) {
		return name == null ? null : new PrincipalDTO(principalIds.computeIfAbsent(name, n -> nextId()), name);
	}

	private static GreyhoundDTO parent(String name) {
		return name == null ? null : new GreyhoundDTO(0L, name, null, null, null, null, null, null, null, null, null);
	}

	// ---- exotics ---------------------------------------------------------------------------

	/** The meeting's quaddie, or null. */
	public Exotic quaddieOf(long meetingId) {
		for (Exotic exotic : exotics.values()) {
			if (exotic.type == ExoticsType.QUADDIE && exotic.meetingId != null && exotic.meetingId == meetingId) {
				return exotic;
			}
		}
		return null;
	}

	// ---- race, sendout, result and form helpers -------------------------------------------

	/** The race's distance at its track, with par times when the track has a record of it; never null. */
	public TrackDistanceDTO raceTrackDistanceDto(Race race) {
		Meeting meeting = meetingOf(race);
		TrackDistance distance = trackDistance(meeting.trackId, race.distance);
		return distance == null ? new TrackDistanceDTO(0L, meeting.trackId, race.distance, null, null, null, null)
				: trackDistanceDto(distance);
	}

	/** The competitor's runs before the runner's race that have results and were not scratched, newest first. */
	public List<Runner> earlierRuns(Runner runner) {
		LocalDateTime start = start(races.get(runner.raceId));
		return runsOf(runner.competitorId).stream().filter(r -> resultsEntered(races.get(r.raceId))
				&& !FieldMemberStatusCode.SCRATCHED.name().equals(r.statusCode) && start(races.get(r.raceId)).isBefore(start))
				.collect(Collectors.toList());
	}

	private LocalDateTime start(Race race) {
		return meetingOf(race).date.atTime(race.startTime == null ? LocalTime.MIDNIGHT : race.startTime);
	}
}
