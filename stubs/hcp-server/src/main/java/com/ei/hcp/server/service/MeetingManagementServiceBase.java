// Stand-in for the maker's back-end server (cannot be had): what the meeting management services of every competitor type share.
package com.ei.hcp.server.service;

import com.ei.hcp.BooleanResultWithMessage;
import com.ei.hcp.CompetitorType;
import com.ei.hcp.remoting.api.IMeetingManagementService;
import com.ei.hcp.remoting.dto.UserDTO;
import com.ei.hcp.server.store.Model.Meeting;
import com.ei.hcp.server.store.Store;

/** Meetings of one competitor type: the "is covered" (on screen) flag. */
abstract class MeetingManagementServiceBase implements IMeetingManagementService {

	protected final Store store;
	private final CompetitorType type;

	MeetingManagementServiceBase(Store store, CompetitorType type) {
		this.store = store;
		this.type = type;
	}

	@Override
	public BooleanResultWithMessage editGroupCoverageForMeeting(UserDTO user, long meetingId, boolean covered) {
		Meeting meeting = meeting(meetingId);
		if (meeting == null) {
			return new BooleanResultWithMessage(false, "No " + type + " meeting with id " + meetingId);
		}
		meeting.covered = covered;
		String message = describe(meeting) + (covered ? " is covered" : " is not covered");
		store.info(message + " (set by " + user.getUsername() + ")");
		return new BooleanResultWithMessage(true, message);
	}

	/** The meeting of this service's type, or null. */
	protected Meeting meeting(long meetingId) {
		Meeting meeting = store.meetings.get(meetingId);
		return meeting == null || meeting.type != type ? null : meeting;
	}

	protected String describe(Meeting meeting) {
		return store.meetingDto(meeting).toString();
	}
}
