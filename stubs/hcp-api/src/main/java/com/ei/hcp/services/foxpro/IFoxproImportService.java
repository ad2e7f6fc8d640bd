// Stand-in for the maker's shared API library (cannot be had): remote service that imports FoxPro meeting data.
package com.ei.hcp.services.foxpro;

import java.util.List;

import org.joda.time.LocalDate;

import com.ei.hcp.remoting.dto.TrackDTO;
import com.ei.remoting.IRemotingResponse;

public interface IFoxproImportService {

	IRemotingResponse refreshTrackData();

	List<TrackDTO> getTracksForMeetingDate(LocalDate meetingDate);

	IRemotingResponse importMeeting(long trackId, LocalDate meetingDate);

	IRemotingResponse importAllMeetingsForDate(LocalDate meetingDate);
}
