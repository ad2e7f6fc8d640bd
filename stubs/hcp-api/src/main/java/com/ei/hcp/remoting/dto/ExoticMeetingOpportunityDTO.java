// Stand-in for the maker's shared API library (cannot be had): an exotic bet (e.g. a quaddie) over legs of a meeting.
package com.ei.hcp.remoting.dto;

import com.ei.hcp.ExoticMeetingSelectionType;
import com.ei.hcp.ExoticsType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * An exotic meeting opportunity: its legs (a live list the client sorts) and the analyst's
 * selections per selection type. Exotics are equal when their ids are.
 */
public class ExoticMeetingOpportunityDTO implements Serializable {

	private long id;
	private ExoticsType type;
	private String name;
	private String title;
	private Date date;
	private MeetingDTO meeting;
	private String overview;
	private Long screenColourId;
	private List<ExoticMeetingOpportunityLegDTO> legs;
	private Map<ExoticMeetingSelectionType, ExoticMeetingSelectionDTO> meetingSelections;

	public ExoticMeetingOpportunityDTO(long id, ExoticsType type, String name, String title, Date date, MeetingDTO meeting,
			List<ExoticMeetingOpportunityLegDTO> legs, Map<ExoticMeetingSelectionType, ExoticMeetingSelectionDTO> meetingSelections) {
		this.id = id;
		this.type = type;
		this.name = name;
		this.title = title;
		this.date = date;
		this.meeting = meeting;
		this.legs = legs == null ? new ArrayList<ExoticMeetingOpportunityLegDTO>() : legs;
		this.meetingSelections = meetingSelections;
	}

	public long getId() {
		return id;
	}

	public ExoticsType getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public String getTitle() {
		return title;
	}

	public Date getDate() {
		return date;
	}

	public MeetingDTO getMeeting() {
		return meeting;
	}

	public String getOverview() {
		return overview;
	}

	public void setOverview(String overview) {
		this.overview = overview;
	}

	public Long getScreenColourId() {
		return screenColourId;
	}

	public void setScreenColourId(Long screenColourId) {
		this.screenColourId = screenColourId;
	}

	public List<ExoticMeetingOpportunityLegDTO> getLegs() {
		return legs;
	}

	/**
	 * The selections of the given type, or null when there are none.
	 */
	public ExoticMeetingSelectionDTO getMeetingSelection(ExoticMeetingSelectionType selectionType) {
		return meetingSelections == null ? null : meetingSelections.get(selectionType);
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof ExoticMeetingOpportunityDTO && ((ExoticMeetingOpportunityDTO) other).id == id;
	}

	@Override
	public int hashCode() {
		return Long.hashCode(id);
	}
}
