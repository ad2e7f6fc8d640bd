// Stand-in for the maker's shared API library (cannot be had): the result analysis of a race and its field.
package com.ei.hcp.remoting.dto;

import com.ei.hcp.util.DecimalNumber;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The result analysis of a race: winning time, race rating and one FieldMemberResultAnalysisDTO per
 * field member. Finish positions follow the finish times. The analysis is dirty once the client has
 * changed it, including the race status; it arrives clean.
 */
public class RaceResultAnalysisDTO implements Serializable {

	private RaceDTO race;
	private TrackDistanceDTO trackDistance;
	private DecimalNumber winningTime;
	private Integer raceRating;
	private List<FieldMemberResultAnalysisDTO> fieldMemberResults;
	private String loadedRaceStatusCode;
	private transient boolean dirty;

	public RaceResultAnalysisDTO(RaceDTO race, TrackDistanceDTO trackDistance, DecimalNumber winningTime, Integer raceRating,
			List<FieldMemberResultAnalysisDTO> fieldMemberResults) {
		this.race = race;
		this.trackDistance = trackDistance;
		this.winningTime = winningTime;
		this.raceRating = raceRating;
		this.fieldMemberResults = fieldMemberResults == null ? new ArrayList<FieldMemberResultAnalysisDTO>() : fieldMemberResults;
		for (FieldMemberResultAnalysisDTO member : this.fieldMemberResults) {
			member.setRaceResultAnalysis(this);
		}
		this.loadedRaceStatusCode = getRaceStatusCode();
	}

	public RaceDTO getRace() {
		return race;
	}

	public List<FieldMemberResultAnalysisDTO> getFieldMemberResults() {
		return fieldMemberResults;
	}

	public Integer getRaceRating() {
		return raceRating;
	}

	public void setRaceRating(Integer raceRating) {
		if (!Objects.equals(this.raceRating, raceRating)) {
			dirty = true;
		}
		this.raceRating = raceRating;
	}

	public DecimalNumber getWinningTime() {
		return winningTime;
	}

	public void setWinningTime(DecimalNumber winningTime) {
		if (!Objects.equals(this.winningTime, winningTime)) {
			dirty = true;
		}
		this.winningTime = winningTime;
	}

	/**
	 * The race's distance at its track, with the par times.
	 */
	public TrackDistanceDTO getTrackDistance() {
		return trackDistance;
	}

	public boolean isDirty() {
		if (dirty || !Objects.equals(loadedRaceStatusCode, getRaceStatusCode())) {
			return true;
		}
		for (FieldMemberResultAnalysisDTO member : fieldMemberResults) {
			if (member.isDirty()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Re-ranks the field after the finish time of the given member changed: every member with a finish
	 * time gets the position that time earns (see getFinishPositionForFinishTime), since one member
	 * moving can shift the others.
	 */
	public void sortFinishTimes(FieldMemberResultAnalysisDTO changedMember) {
		for (FieldMemberResultAnalysisDTO member : fieldMemberResults) {
			if (member.getFinishTime() != null) {
				member.setFinishPosition(getFinishPositionForFinishTime(member));
			}
		}
	}

	/**
	 * The position the member's finish time earns: one more than the number of members with a faster
	 * time, so dead heats share a position. Null when the member has no finish time.
	 */
	public Integer getFinishPositionForFinishTime(FieldMemberResultAnalysisDTO member) {
		if (member.getFinishTime() == null) {
			return null;
		}
		int position = 1;
		for (FieldMemberResultAnalysisDTO other : fieldMemberResults) {
			if (other.getFinishTime() != null && other.getFinishTime().compareTo(member.getFinishTime()) < 0) {
				position++;
			}
		}
		return position;
	}

	private String getRaceStatusCode() {
		return race == null || race.getStatus() == null ? null : race.getStatus().getCode();
	}
}
