// Stand-in for the maker's shared API library (cannot be had): common part of the meeting management services.
package com.ei.hcp.remoting.api;

import com.ei.hcp.BooleanResultWithMessage;
import com.ei.hcp.remoting.dto.UserDTO;

public interface IMeetingManagementService {

	BooleanResultWithMessage editGroupCoverageForMeeting(UserDTO user, long meetingId, boolean covered);
}
