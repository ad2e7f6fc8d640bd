// Stand-in for the maker's shared API library (cannot be had): the analyst's confidence in a race, in percent.
package com.ei.hcp.services.sendout;

import java.io.Serializable;

public interface IRaceConfidence extends Serializable {

	Integer getRaceConfidence();

	Integer getUpdatedRaceConfidence();

	void setUpdatedRaceConfidence(Integer updatedRaceConfidence);
}
