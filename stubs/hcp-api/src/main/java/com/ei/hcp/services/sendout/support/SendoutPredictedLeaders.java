// Stand-in for the maker's shared API library (cannot be had): the predicted leaders text; a null id marks new text.
package com.ei.hcp.services.sendout.support;

import com.ei.hcp.services.sendout.IPredictedLeaders;

public class SendoutPredictedLeaders implements IPredictedLeaders {

	private static final long serialVersionUID = 1L;

	private final Long id;
	private final String predictedLeadersText;
	private final boolean changed;
	private String updatedPredictedLeadersText;

	/**
	 * @param changed whether the text differs from what is stored; the client passes true when it
	 *            creates the object for text the user typed.
	 */
	public SendoutPredictedLeaders(Long id, String predictedLeadersText, boolean changed) {
		this.id = id;
		this.predictedLeadersText = predictedLeadersText;
		this.changed = changed;
	}

	public Long getId() {
		return id;
	}

	public String getPredictedLeadersText() {
		return predictedLeadersText;
	}

	public boolean isChanged() {
		return changed;
	}

	public String getUpdatedPredictedLeadersText() {
		return updatedPredictedLeadersText;
	}

	public void setUpdatedPredictedLeadersText(String updatedPredictedLeadersText) {
		this.updatedPredictedLeadersText = updatedPredictedLeadersText;
	}
}
