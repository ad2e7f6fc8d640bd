/*
 * Observer of date, meeting and meeting-list changes, all three fired by MeetingSelection.
 */
package com.ei.hcp.client.sendout.core.model;

import com.ei.hcp.services.sendout.IMeeting;

public interface IMeetingSelectionListener {
	void selectedMeetingDateChanged();
	void selectedMeetingChanged(IMeeting selectedMeeting);
	void availableMeetingListChanged();
}
