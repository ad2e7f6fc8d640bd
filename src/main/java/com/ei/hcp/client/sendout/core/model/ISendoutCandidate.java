/*
 * Editable view of a sendout field member. It extends ISendoutFieldMember with setters for sendout
 * and longshot selection and update methods for name, ratings, odds, comment, predicted times,
 * jump direction, track position, scratching and start position. It also gives access to the
 * wrapped member, the listeners and a sectional time ranking.
 */
package com.ei.hcp.client.sendout.core.model;

import com.ei.hcp.JumpDirection;
import com.ei.hcp.PreferredTrackPosition;
import com.ei.hcp.services.sendout.ISendoutFieldMember;

import org.eclipse.core.runtime.ListenerList;

public interface ISendoutCandidate extends ISendoutFieldMember {


	void setSelectedForSendout(boolean selected);

	void setLongshot(boolean longshot);

	ISendoutFieldMember getFieldMember();

	void updateName(String name);

	void updateRating(Integer rating);

	void updateBaselineRating(Integer baselineRating);

	void updateOdds(Float odds);

	void updateComment(String comment);

	void updatePredictedSectionalTime(float parseFloat);

	void updatePredictedOverallTime(float parseFloat);

	void updateJumpDirection(JumpDirection jumpDirectionValueOf);

	void updatePreferredTrackPosition(PreferredTrackPosition preferredTrackPositionValueOf);

	void updateScratched(boolean scratched);

	void setListeners(ListenerList listeners);

	void updateStartPosition(Integer startPosition);

	int getSectionalTimeRanking();
}
