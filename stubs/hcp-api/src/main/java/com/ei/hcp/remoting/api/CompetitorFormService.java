// Stand-in for the maker's shared API library (cannot be had): remote service for competitor form, search and best times.
package com.ei.hcp.remoting.api;

import java.util.List;

import com.ei.hcp.remoting.dto.CompetitorDTO;
import com.ei.hcp.remoting.dto.CompetitorFormDTO;
import com.ei.hcp.remoting.dto.UserDTO;

public interface CompetitorFormService {

	CompetitorFormDTO getCompetitorForm(UserDTO user, Long competitorId);

	List<CompetitorDTO> searchForCompetitor(UserDTO user, String textToSearchFor, boolean anywhereInText);

	void updateCompetitorBestTimes(UserDTO user, Long competitorId);

	void resetCompetitorBestTime(UserDTO user, Long competitorId, Long trackId, Integer distance);

	void renameCompetitor(UserDTO user, Long oldCompetitorId, Long newCompetitorId);

	List<Long> getCompetitorIdsForMeeting(UserDTO user, long meetingId);
}
