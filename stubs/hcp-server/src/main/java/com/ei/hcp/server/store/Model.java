// Stand-in for the maker's back-end server (cannot be had): the in-memory records every service reads and writes.
package com.ei.hcp.server.store;

import com.ei.hcp.AccessRight;
import com.ei.hcp.AlertLevel;
import com.ei.hcp.CompetitorType;
import com.ei.hcp.ExoticMeetingSelectionType;
import com.ei.hcp.ExoticsType;
import com.ei.hcp.JumpDirection;
import com.ei.hcp.JumpSpeed;
import com.ei.hcp.PreferredTrackPosition;
import com.ei.hcp.SportsTeamType;
import com.ei.hcp.sendout.SendoutRatingsMode;
import com.ei.hcp.sendout.SendoutSportsScreenColour;
import com.ei.hcp.util.DecimalNumber;

import java.io.Serializable;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Plain mutable records, one per kind of thing the server keeps. Services change them in place
 * (the server handles one call at a time) and project them into DTOs, mostly through the Store's
 * projection methods, so what one job saves the others read back. Times and margins are
 * DecimalNumbers with scale 4 (times) or 2 (prices, checks), as the client builds them.
 */
public final class Model {

	private Model() {
	}

	public static class Role {
		public String code;
		public boolean sendoutAllowed;
		public boolean sysAdmin;
		public Set<AccessRight> accessRights = new LinkedHashSet<AccessRight>();
		public Set<CompetitorType> raceTypes = new LinkedHashSet<CompetitorType>();
	}

	public static class User {
		public String username;
		public String password;
		public List<String> roleCodes = new ArrayList<String>();
		public List<Long> trackPrivileges = new ArrayList<Long>();
	}

	/** One Home-view button: action is the command id, images the path before "_normal.png" etc. */
	public static class ConsoleButton {
		public String code;
		public String action;
		public String tooltip;
		public Integer sortOrder;
		public List<AccessRight> accessRights = new ArrayList<AccessRight>();
		public String images;
	}

	/** A code with its text: weather, track conditions, race and field member statuses, colours, genders, ... */
	public static class Code {
		public String code;
		public String description;
	}

	/** Sectional comments are the start comments of the results editor. */
	public static class PreparedComment {
		public String code;
		public String description;
		public AlertLevel alertLevel;
		public boolean sectional;
	}

	public static class Grade {
		public String code;
		public String description;
		public boolean trial;
	}

	public static class State {
		public long id;
		public String code;
		public String name;
		public String countryCode;
		public String timeZone;
	}

	public static class Track {
		public long id;
		public String code;
		public String name;
		public String timeZone;
		public long stateId;
		public List<CompetitorType> types = new ArrayList<CompetitorType>();
	}

	public static class TrackDistance {
		public long id;
		public long trackId;
		public int distance;
		public DecimalNumber totalPar;
		public DecimalNumber sectionalPar;
		public String sectionalMarker;
		public Long distanceGroup;
	}

	public static class Meeting {
		public long id;
		public long trackId;
		public LocalDate date;
		public CompetitorType type;
		public boolean covered;
		public boolean abandoned;
		public Long guideColourId;
	}

	/** A race: the field as entered, the sendout / analysis settings and the result. */
	public static class Race {
		public long id;
		public long meetingId;
		public int number;
		/** Local time at the track. */
		public LocalTime startTime;
		public String title;
		public int distance;
		public String gradeCode;
		public String statusCode;
		public Boolean useInResultsReport;
		// sendout and form analysis
		public String weatherCode;
		public String trackConditionCode;
		public Long screenColourId;
		public String commentLine1;
		public String commentLine2;
		public boolean raceCommentIncluded;
		public Integer confidence;
		public String predictedLeaders;
		public boolean predictedLeadersIncluded;
		public long sendoutCount;
		public Integer quaddieLegNumber;
		public Long goodThingRunnerId;
		public Long longshotRunnerId;
		public SendoutRatingsMode ratingsMode;
		// result
		public DecimalNumber winningTime;
		public Integer raceRating;
	}

	/**
	 * One competitor in one race. Before the race it carries the sendout / analysis values; once
	 * results are entered it is also a run in the competitor's form.
	 */
	public static class Runner {
		public long id;
		public long raceId;
		public long competitorId;
		public int fieldNumber;
		/** The box (greyhounds) or barrier. */
		public Integer startPosition;
		public String statusCode;
		// sendout and form analysis: the analyst's baseline and the sendout's current value
		public Integer baselineRating;
		public Integer rating;
		public int rawRating;
		public DecimalNumber baselineOdds;
		public DecimalNumber odds;
		public String comment;
		public boolean longshot;
		public boolean selectedForSendout;
		public ExoticMeetingSelectionType quaddieSelection;
		public Float predictedOverallTime;
		public Float predictedSectionalTime;
		/** Predicted before the race, as run once results are entered. */
		public JumpDirection jumpDirection;
		public PreferredTrackPosition preferredPosition;
		// result
		public Integer finishPosition;
		public DecimalNumber finishTime;
		public DecimalNumber sectionalTime;
		public DecimalNumber totalChecks;
		public JumpSpeed jumpSpeed;
		public String positionInRun;
		public Integer resultRating;
		public List<String> sectionalComments = new ArrayList<String>();
		public List<String> otherComments = new ArrayList<String>();
		/** The name shown on the sendout when the sender changed it; null shows the competitor's name. */
		public String sendoutName;
	}

	public static class Competitor {
		public long id;
		public String name;
		public CompetitorType type;
		public String genderCode;
		public String colourCode;
		public LocalDate whelped;
		public String sire;
		public String dam;
		public String trainer;
		public String owner;
		public String trainerLocation;
		/** Best time per "trackId:distance". */
		public Map<String, DecimalNumber> bestTimes = new HashMap<String, DecimalNumber>();
	}

	public static class Exotic {
		public long id;
		public ExoticsType type;
		public String name;
		public String title;
		public LocalDate date;
		public Long meetingId;
		public String overview;
		public Long screenColourId;
		public List<ExoticLeg> legs = new ArrayList<ExoticLeg>();
	}

	/** A leg: its race and, per selection type, the chosen field numbers. */
	public static class ExoticLeg {
		public int number;
		public long raceId;
		public String comment;
		public Map<ExoticMeetingSelectionType, List<Integer>> selections =
				new EnumMap<ExoticMeetingSelectionType, List<Integer>>(ExoticMeetingSelectionType.class);
		public Map<ExoticMeetingSelectionType, String> selectionChangedText =
				new EnumMap<ExoticMeetingSelectionType, String>(ExoticMeetingSelectionType.class);
	}

	public static class Team {
		public long id;
		public String name;
		public String description;
		public SportsTeamType type;
	}

	public static class Venue {
		public long id;
		public String code;
		public String name;
		public Long stateId;
		public String timeZone;
		public List<SportsTeamType> types = new ArrayList<SportsTeamType>();
	}

	public static class Round {
		public long id;
		public String name;
		public String name2;
		public SportsTeamType type;
		public LocalDate validFrom;
	}

	/**
	 * A match. The seed gives head-to-head prices; a saved sports editor's field members
	 * (Soccer/Football/Nfl/CricketFieldMemberDTO) are kept as they came.
	 */
	public static class Match {
		public long id;
		public long roundId;
		public String name;
		public String name2;
		public String title;
		public String comments;
		public LocalDate date;
		public LocalTime startTime;
		public SportsTeamType type;
		public SendoutSportsScreenColour screenColour;
		public Long homeTeamId;
		public Long awayTeamId;
		public DecimalNumber homePrice;
		public DecimalNumber awayPrice;
		public DecimalNumber drawPrice;
		public Serializable homeFieldMember;
		public Serializable awayFieldMember;
	}

	/** One event-log entry; level is TRACE, DEBUG, INFO, WARN or ERROR, context e.g. GENERAL or GRV. */
	public static class Event {
		public String level;
		public String context;
		public Date time;
		public String message;
	}
}
