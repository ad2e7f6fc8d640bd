// Stand-in for the maker's shared API library (cannot be had): remote service for sports teams, venues and states.
package com.ei.hcp.remoting.api;

import java.util.List;

import com.ei.hcp.BooleanResultWithMessage;
import com.ei.hcp.SportsTeamType;
import com.ei.hcp.remoting.dto.SportsTeamDTO;
import com.ei.hcp.remoting.dto.StateDTO;
import com.ei.hcp.remoting.dto.UserDTO;
import com.ei.hcp.remoting.dto.VenueDTO;

public interface SportsAdministrationService {

	List<SportsTeamDTO> getAllSportsTeams(UserDTO user);

	List<SportsTeamDTO> getSportsTeamsForTeamType(UserDTO user, SportsTeamType teamType);

	void upsertSportsTeam(UserDTO user, SportsTeamDTO team);

	BooleanResultWithMessage deleteSportsTeam(UserDTO user, SportsTeamDTO team);

	List<VenueDTO> getAllSportsVenues(UserDTO user);

	void upsertSportsVenue(UserDTO user, VenueDTO venue);

	BooleanResultWithMessage deleteSportsVenue(UserDTO user, VenueDTO venue);

	List<StateDTO> getStates(UserDTO user);
}
