// Stand-in for the maker's shared API library (cannot be had): remote service for tracks, meetings and races.
package com.ei.hcp.remoting.api;

import java.util.Date;
import java.util.List;

import com.ei.hcp.CompetitorType;
import com.ei.hcp.remoting.dto.MeetingDTO;
import com.ei.hcp.remoting.dto.RaceDTO;
import com.ei.hcp.remoting.dto.TrackDTO;
import com.ei.hcp.remoting.dto.TrackDistanceDTO;
import com.ei.hcp.remoting.dto.UserDTO;

public interface RaceService {

	boolean isAlive();

	List<TrackDTO> getAllTracks(UserDTO user);

	List<MeetingDTO> getMeetingsForDate(UserDTO user, Date date);

	List<MeetingDTO> getMeetingsInDateRangeByCompetitorType(UserDTO user, Date fromDate, Date toDate, CompetitorType type);

	RaceDTO getRace(UserDTO user, long raceId);

	List<RaceDTO> getRacesForDate(UserDTO user, Date date);

	List<RaceDTO> getRacesForMeeting(UserDTO user, long meetingId);

	List<TrackDistanceDTO> getTracksAndDistances(UserDTO user);

	List<RaceDTO> getUnratedRaces(UserDTO user);

	void updateRaces(UserDTO user, List<RaceDTO> races);

	void updateTracksAndDistances(UserDTO user, List<TrackDistanceDTO> trackDistances);

	Long getFirstRaceIdForMeeting(UserDTO user, long meetingId);

	void deleteMeeting(UserDTO user, long meetingId);

	void deleteRace(UserDTO user, long raceId);
}
