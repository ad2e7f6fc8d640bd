/*
 * Callbacks for sendout model changes: selections, toggles for sending the race comment and
 * predicted leaders, rating mode, assessment, name, reload and sent status.
 */
package com.ei.hcp.client.sendout.core.model;

public interface ISendoutModelListener {
	void fieldMemberSelectionChanged();
	void longshotSelectionChanged();
	void raceCommentToBeSent();
	void raceCommentNotToBeSent();
	void predictedLeadersToBeSent();
	void predictedLeadersNotToBeSent();
	void ratingModeChanged();
	void assessmentUpdated();
	void nameChanged();
	void raceReloaded();
	void sendoutChanged();
	void sentStatusChanged();
}
