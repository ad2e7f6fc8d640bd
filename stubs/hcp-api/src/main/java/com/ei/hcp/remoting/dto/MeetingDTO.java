// Stand-in for the maker's shared API library (cannot be had): a race meeting at one track on one date.
package com.ei.hcp.remoting.dto;

import com.ei.hcp.CompetitorType;
import com.ei.hcp.services.sendout.IMeeting;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.joda.time.LocalDate;

/**
 * A race meeting. Meetings are equal when their ids are. A meeting is described by its track, e.g.
 * "Sandown", and shown to users with its date, e.g. "Sandown 02 Mar 2024". It is also the sendout
 * model's IMeeting.
 */
public class MeetingDTO implements IMeeting {

	private long id;
	private TrackDTO track;
	private Date date;
	private boolean coveredScreen;
	private boolean abandoned;
	private CompetitorType competitorType;

	public MeetingDTO(long id, TrackDTO track, Date date, boolean coveredScreen, boolean abandoned, CompetitorType competitorType) {
		this.id = id;
		this.track = track;
		this.date = date;
		this.coveredScreen = coveredScreen;
		this.abandoned = abandoned;
		this.competitorType = competitorType;
	}

	public long getId() {
		return id;
	}

	@Override
	public long getMeetingId() {
		return id;
	}

	@Override
	public TrackDTO getTrack() {
		return track;
	}

	public Date getDate() {
		return date;
	}

	@Override
	public LocalDate getMeetingDate() {
		return date == null ? null : new LocalDate(date);
	}

	public String getDescription() {
		return track == null ? null : track.getDescription();
	}

	public CompetitorType getCompetitorType() {
		return competitorType;
	}

	/**
	 * Whether the meeting's group covers it on screen.
	 */
	public boolean isCoveredScreen() {
		return coveredScreen;
	}

	public void setCoveredScreen(boolean coveredScreen) {
		this.coveredScreen = coveredScreen;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof MeetingDTO && ((MeetingDTO) other).id == id;
	}

	@Override
	public int hashCode() {
		return Long.hashCode(id);
	}

	@Override
	public String toString() {
		return getDescription() + (date == null ? "" : " " + new SimpleDateFormat("dd MMM yyyy").format(date));
	}
}
