// Stand-in for the maker's shared API library (cannot be had): a competitor's entry in the field of a race.
package com.ei.hcp.remoting.dto;

import java.io.Serializable;

/**
 * A field member: the competitor, its field (rug) number, its start position (box) and its status.
 */
public class RacingFieldMemberDTO implements Serializable {

	private Integer fieldNumber;
	private Integer startPosition;
	private CompetitorDTO competitor;
	private FieldMemberStatusDTO status;

	public RacingFieldMemberDTO(Integer fieldNumber, Integer startPosition, CompetitorDTO competitor, FieldMemberStatusDTO status) {
		this.fieldNumber = fieldNumber;
		this.startPosition = startPosition;
		this.competitor = competitor;
		this.status = status;
	}

	public Integer getFieldNumber() {
		return fieldNumber;
	}

	public Integer getStartPosition() {
		return startPosition;
	}

	public CompetitorDTO getCompetitor() {
		return competitor;
	}

	public FieldMemberStatusDTO getStatus() {
		return status;
	}
}
