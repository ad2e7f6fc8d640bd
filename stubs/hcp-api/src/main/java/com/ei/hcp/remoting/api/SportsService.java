// Stand-in for the maker's shared API library (cannot be had): remote service for sports rounds and matches.
package com.ei.hcp.remoting.api;

import java.util.Date;
import java.util.List;

import com.ei.hcp.BooleanResultWithMessage;
import com.ei.hcp.remoting.dto.CricketFieldMemberDTO;
import com.ei.hcp.remoting.dto.FootballFieldMemberDTO;
import com.ei.hcp.remoting.dto.MatchDTO;
import com.ei.hcp.remoting.dto.NflFieldMemberDTO;
import com.ei.hcp.remoting.dto.SoccerFieldMemberDTO;
import com.ei.hcp.remoting.dto.SportsMatchDTO;
import com.ei.hcp.remoting.dto.SportsRoundDTO;
import com.ei.hcp.remoting.dto.UserDTO;

public interface SportsService {

	List<SportsRoundDTO> getAllRoundsWithMatchesFromDate(UserDTO user, Date fromDate);

	void upsertSportsRound(UserDTO user, SportsRoundDTO round);

	BooleanResultWithMessage deleteSportsRound(UserDTO user, SportsRoundDTO round);

	BooleanResultWithMessage deleteMatch(UserDTO user, MatchDTO match);

	SportsMatchDTO<CricketFieldMemberDTO> getSportsCricketMatch(UserDTO user, MatchDTO match);

	SportsMatchDTO<FootballFieldMemberDTO> getSportsFootballMatch(UserDTO user, MatchDTO match);

	SportsMatchDTO<NflFieldMemberDTO> getSportsNflMatch(UserDTO user, MatchDTO match);

	SportsMatchDTO<SoccerFieldMemberDTO> getSportsSoccerMatch(UserDTO user, MatchDTO match);

	void upsertSportsCricketMatch(UserDTO user, SportsMatchDTO<CricketFieldMemberDTO> match);

	void upsertSportsFootballMatch(UserDTO user, SportsMatchDTO<FootballFieldMemberDTO> match);

	void upsertSportsNflMatch(UserDTO user, SportsMatchDTO<NflFieldMemberDTO> match);

	void upsertSportsSoccerMatch(UserDTO user, SportsMatchDTO<SoccerFieldMemberDTO> match);
}
