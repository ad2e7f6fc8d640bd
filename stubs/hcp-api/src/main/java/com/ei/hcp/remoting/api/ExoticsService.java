// Stand-in for the maker's shared API library (cannot be had): remote service for exotic meetings (quaddies).
package com.ei.hcp.remoting.api;

import java.util.Date;
import java.util.List;

import com.ei.hcp.BooleanResultWithMessage;
import com.ei.hcp.remoting.dto.ExoticMeetingOpportunityDTO;
import com.ei.hcp.remoting.dto.UserDTO;

public interface ExoticsService {

	ExoticMeetingOpportunityDTO getExoticMeetingById(UserDTO user, long exoticId);

	List<ExoticMeetingOpportunityDTO> getExoticMeetings(UserDTO user);

	List<ExoticMeetingOpportunityDTO> getExoticMeetingsFromDate(UserDTO user, Date fromDate);

	BooleanResultWithMessage updateExoticMeeting(UserDTO user, ExoticMeetingOpportunityDTO exotic);

	ExoticMeetingOpportunityDTO getExoticMeetingByMeetingIdAndTab(UserDTO user, long meetingId);

	BooleanResultWithMessage setSendoutScreenColourForExoticMeeting(long exoticId, Long screenColourId);
}
