package com.ei.hcp.client.sendout.core.model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parsed Harness meeting
 *
 */
public class HarnessMeeting extends HarnessImportModel {
	
	private String _filename = null;
	
	/**
	 * Creates a Harness Meeting, parsing the supplied HTML for the meeting details and individual race details
	 * @param filename
	 * @param htmlContent
	 */
	public HarnessMeeting(String filename, String htmlContent) {
		_filename = filename;
		_html = htmlContent;
		
		// Validation runs once here, and every getter it calls reparses the HTML.
		_valid = validate();
	}
	
	/**
	 * Records every failed check rather than stopping at the first, and adds each invalid race's
	 * reasons to this meeting's list.
	 */
	private boolean validate() {
		boolean valid = true;
		if (getTrackName() == null) {
			valid = false;
			_validityDescriptions.add("Could not find track name");
		}
		
		if (getMeetingDate() == null) {
			valid = false;
			_validityDescriptions.add("Error attempting to convert Meeting Date");
		}
		
		if (getRaceCount() == 0) {
			valid = false;
			_validityDescriptions.add("Could not find any Races");
		}
		
		for (HarnessRace race : getRaces()) {
			if (!race.isValid()) {
				valid = false;
				_validityDescriptions.addAll(race.getValidityDescriptions());
			}
		}
		
		return valid;
	}
	
	public String getFilename() {
		return _filename;
	}
	
	public String getMeetingHeader() {
		String patternMeetingHeader = "<table\\s+class=\"header_table\">(.+?)</table>";
		return getFirstGroupValue(patternMeetingHeader);
	}
	
	public String getTrackName() {
		// The capture stops before the first character that is not a word character or whitespace,
		// so the title must be followed by punctuation or markup to match.
		String patternTrackName = "<td\\s+class=\"title\">([\\w\\s\\d]+)[^\\w\\s\\d]";
		return getFirstGroupValue(patternTrackName);
	}
	
	public String getTrackCode() {
		String trackName = getTrackName();
		if (trackName != null) {
			// Upper-cased and capped at 16 characters, so "Albion Park" becomes "ALBION PARK" and
			// longer names are cut.
			return trackName.trim().toUpperCase().substring(0, Math.min(16, trackName.trim().length()));
		}
		return null;
	}
	
	public Date getMeetingDate() {
		String patternMeetingDate = "<div\\s+align=\"center\">-\\s(.+?)</div>";
		String dateText = getFirstGroupValue(patternMeetingDate);
		// Formatting and parsing use the default locale, so day and month names must be written in
		// that locale. A parse failure leaves the result null.
		SimpleDateFormat dateFormat = new SimpleDateFormat("E, dd MMM yyyy");
		Date meetingDate = null;
		if (dateText != null) {
			try {
				meetingDate = dateFormat.parse(dateText);
			} catch (ParseException e) {
				//do nothing
			}
		} 
		
		return meetingDate;
	}
	
	/**
	 * Reparses the whole meeting and builds every race, which validates each race again.
	 */
	public long getRaceCount() {
		return getRaces().size();
	}
	
	/**
	 * @return a list of all races parsed from the supplied meeting data
	 */
	public List<HarnessRace> getRaces() {
		List<HarnessRace> myRaces = new ArrayList<HarnessRace>();
		//need to get all the races for this meeting, they're between <div id="race"> markers
		//use the matcher to iterate over the race values, each time creating a new HarnessRace object and
		//adding it to the list
		if (getMeetingDate() == null) return myRaces;
		String patternRace = "<div\\s+id=\"race\\d+?\">(.+?)</div>";
		Pattern pattern = Pattern.compile(patternRace, 
				Pattern.UNIX_LINES |
				Pattern.DOTALL);
		Matcher raceMatcher = pattern.matcher(_html); 
		while (raceMatcher.find()) { 
			// Each race gets a copy of the meeting date and the track code.
			myRaces.add(new HarnessRace(raceMatcher.group(1), getMeetingDate(), getTrackCode()));
		}
		
		return myRaces;
	}
	
	
}
