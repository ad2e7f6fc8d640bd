/*
 * Parses the HTML of one race, passed in with its meeting date and track code, into number, title,
 * distance, start type and start time. It also builds one HarnessCompetitor per baseline-aligned
 * table row. The constructor runs validate once, so _valid and the messages reflect the HTML as it
 * was then. The getters run their regex again on every call.
 */
package com.ei.hcp.client.sendout.core.model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HarnessRace extends HarnessImportModel {
	private static Logger _log = LoggerFactory.getLogger(HarnessRace.class);
	private Date _meetingDate = null;
	private String _trackCode = null;
	
	/**
	 * DATE_FORMAT keeps only the day of the meeting date. DATE_AND_TIME_FORMAT then reads that day
	 * back together with 12-hour clock text such as "7:45 PM".
	 */
	SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
	SimpleDateFormat DATE_AND_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd h:mm a");
	

	
	public HarnessRace(String htmlContent, Date meetingDate, String trackCode) {
		
		// _html must be assigned before validate runs, because every check reads it.
		_html = htmlContent;
		_meetingDate = meetingDate;
		_trackCode = trackCode;
		_valid = validate();
	}
	
	/**
	 * All checks run even after one fails, so one race can report several messages, and competitor
	 * messages come after the race's own. A race with no competitor rows can still be valid.
	 */
	private boolean validate() {
		Boolean valid = true;

		if (getRaceNumber() == 0) {
			valid = false;
			_validityDescriptions.add("Could not parse Race Number");
		}
		if (getDistanceMetres() == 0) {
			valid = false;
			_validityDescriptions.add("Could not parse a Race Distance");
		}

		if (getRaceTime() == null) {
			valid = false;
			_validityDescriptions.add("Could not parse Race Time");
		}

		if (getRaceTitle() == null) {
			valid = false;
			_validityDescriptions.add("Could not find a Race Title");
		}

		if (getStartType() == null) {
			valid = false;
			_validityDescriptions.add("Could not find a Race Start Type");
		}


		for (HarnessCompetitor competitor : getCompetitors()) {
			if (!competitor.isValid()) {
				valid = false;
				_validityDescriptions.addAll(competitor.getValidityDescriptions());
			}
		}

		return valid;
	}
	
	public Date getMeetingDate() {
		return _meetingDate;
	}
	
	public String getTrackCode() {
		return _trackCode;
	}

	public int getRaceNumber() {
		String patternRaceNumber = "class=\"raceTime\">Race <a name=\"\\d{1,2}\">(\\d{1,2})</a></td>";
		String raceNumber = getFirstGroupValue(patternRaceNumber);
		int raceNum = 0;
		try {
			// When nothing matches, raceNumber is null, Integer.valueOf throws
			// NumberFormatException and the result stays 0, which validate treats as a failure.
			raceNum = Integer.valueOf(raceNumber);
		} catch (NumberFormatException e) {
			_log.error("Unable to parse race number from {}", raceNumber);
		}
		return raceNum;
	}

	public String getRaceTitle() {
		String patternRaceTitle = "class=\"raceTitle\">([^<]+?)</td>";
		return getFirstGroupValue(patternRaceTitle);
	}

	public int getDistanceMetres() {
		// Takes up to four digits before " METRES", so "2150 METRES" gives 2150. A missing or
		// longer number gives 0.
		String patternRaceDistance = "class=\"distance\">(\\d{1,4})\\sMETRES</td>";
		String distanceStr = getFirstGroupValue(patternRaceDistance);
		int distance = 0;
		try {
			distance = Integer.valueOf(distanceStr);
		} catch (NumberFormatException e) {
			_log.error("Unable to parse distance from value {}", distanceStr);
		}
		return distance;
	}

	public String getStartType() {
		// The captured text may hold only word characters and whitespace. Any other character
		// before the closing tag leaves no match and returns null.
		String patternStartType = "class=\"start\">([\\w\\s]+)</td>";
		return getFirstGroupValue(patternStartType);
	}

	public Date getRaceTime() {
		String patternRaceTime = "class=\"raceTime\">(\\d{1,2}:\\d{2}\\s[APM]{2})</td>";
		String timeText = getFirstGroupValue(patternRaceTime);
		Date raceTime = null;

		// Returns null when the time text, the meeting date or the parse is missing. Otherwise
		// "7:45 PM" on the meeting's day becomes 19:45 on that same day.
		if (timeText != null && getMeetingDate() != null) {
			try {
				String dateString = DATE_FORMAT.format(getMeetingDate());
				raceTime = DATE_AND_TIME_FORMAT.parse(dateString + " " + timeText);
			} catch (ParseException e) {
				_log.error("Unable to parse time from meeting date {} and time {}", getMeetingDate(), timeText);
			}
		}
		return raceTime;
	}

	/**
	 * @return all competitors in the Race
	 */
	public List<HarnessCompetitor> getCompetitors() {
		List<HarnessCompetitor> myCompetitors = new ArrayList<HarnessCompetitor>();
		// The lazy ".+?" stops at the first closing tr, so each row becomes its own competitor. A
		// new list is built on every call.
		String patternCompetitor = "<tr\\s+valign=\"baseline\">(.+?)</tr>";
		Pattern pattern = Pattern.compile(patternCompetitor,
				Pattern.UNIX_LINES |
				Pattern.DOTALL);
		Matcher raceMatcher = pattern.matcher(_html); 
		while (raceMatcher.find()) { 
			myCompetitors.add(new HarnessCompetitor(raceMatcher.group(1)));
		}
		return myCompetitors;
	}
}
