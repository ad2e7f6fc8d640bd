// Stand-in for the maker's shared API library (cannot be had): the race confidence: the original value and the client's change.
package com.ei.hcp.services.sendout.support;

import com.ei.hcp.services.sendout.IRaceConfidence;

public class SendoutRaceConfidence implements IRaceConfidence {

	private static final long serialVersionUID = 1L;

	private final Integer raceConfidence;
	private Integer updatedRaceConfidence;

	public SendoutRaceConfidence(Integer raceConfidence) {
		this.raceConfidence = raceConfidence;
	}

	public Integer getRaceConfidence() {
		return raceConfidence;
	}

	public Integer getUpdatedRaceConfidence() {
		return updatedRaceConfidence;
	}

	public void setUpdatedRaceConfidence(Integer updatedRaceConfidence) {
		this.updatedRaceConfidence = updatedRaceConfidence;
	}
}
