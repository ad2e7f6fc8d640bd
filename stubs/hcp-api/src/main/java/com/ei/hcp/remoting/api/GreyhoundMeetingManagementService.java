// Stand-in for the maker's shared API library (cannot be had): remote meeting management service for greyhound meetings.
package com.ei.hcp.remoting.api;

import com.ei.hcp.BooleanResultWithMessage;
import com.ei.hcp.remoting.dto.ExoticMeetingOpportunityDTO;
import com.ei.hcp.remoting.dto.UserDTO;

public interface GreyhoundMeetingManagementService extends IMeetingManagementService {

	BooleanResultWithMessage addQuaddieForMeeting(UserDTO user, long meetingId, Integer firstLegRaceNumber, Integer secondLegRaceNumber,
			Integer thirdLegRaceNumber, Integer fourthLegRaceNumber, String quaddieOverview);

	ExoticMeetingOpportunityDTO getQuaddieForMeeting(UserDTO user, long meetingId);

	BooleanResultWithMessage deleteQuaddieForMeeting(UserDTO user, long quaddieId);

	BooleanResultWithMessage editQuaddieOverview(UserDTO user, long quaddieId, String quaddieOverview);

	BooleanResultWithMessage validateCommentsForMeeting(UserDTO user, long meetingId);
}
