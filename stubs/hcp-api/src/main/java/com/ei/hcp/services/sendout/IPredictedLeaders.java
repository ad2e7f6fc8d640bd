// Stand-in for the maker's shared API library (cannot be had): the predicted leaders text of a sendout.
package com.ei.hcp.services.sendout;

import java.io.Serializable;

public interface IPredictedLeaders extends Serializable {

	String getPredictedLeadersText();

	void setUpdatedPredictedLeadersText(String updatedPredictedLeadersText);
}
