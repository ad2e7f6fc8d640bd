// Stand-in for the maker's shared API library (cannot be had): a race track.
package com.ei.hcp.remoting.dto;

import com.ei.hcp.CompetitorType;
import com.ei.hcp.services.sendout.ITrack;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A race track and the competitor types that race there. Tracks are equal when their ids are. It is
 * also the sendout model's ITrack.
 */
public class TrackDTO implements Serializable, ITrack {

	private long id;
	private String code;
	private String description;
	private String timeZoneCode;
	private StateDTO state;
	private List<CompetitorType> competitorTypes = new ArrayList<CompetitorType>();

	public TrackDTO(long id, String code, String description, String timeZoneCode, StateDTO state) {
		this.id = id;
		this.code = code;
		this.description = description;
		this.timeZoneCode = timeZoneCode;
		this.state = state;
	}

	public long getId() {
		return id;
	}

	public String getCode() {
		return code;
	}

	@Override
	public String getDescription() {
		return description;
	}

	/**
	 * A time zone id such as "Australia/Sydney".
	 */
	public String getTimeZoneCode() {
		return timeZoneCode;
	}

	public List<CompetitorType> getCompetitorTypes() {
		return competitorTypes;
	}

	public void addCompetitorType(CompetitorType competitorType) {
		competitorTypes.add(competitorType);
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof TrackDTO && ((TrackDTO) other).id == id;
	}

	@Override
	public int hashCode() {
		return Long.hashCode(id);
	}
}
