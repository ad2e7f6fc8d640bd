// Stand-in for the maker's shared API library (cannot be had): remote service that generates runner comments.
package com.ei.hcp.remoting.api;

import com.ei.hcp.BooleanResultWithMessage;
import com.ei.hcp.remoting.dto.UserDTO;

public interface AutomationService {

	BooleanResultWithMessage updateFieldMemberCommentsForRace(UserDTO user, long raceId);

	BooleanResultWithMessage updateFieldMemberCommentsForMeeting(UserDTO user, long meetingId);
}
