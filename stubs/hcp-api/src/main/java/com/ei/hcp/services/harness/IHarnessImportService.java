// Stand-in for the maker's shared API library (cannot be had): remote service that creates harness tracks, meetings and races.
package com.ei.hcp.services.harness;

import java.util.Date;

public interface IHarnessImportService {

	HarnessImportResponse doesHarnessTrackExist(String trackCode);

	HarnessImportResponse doesHarnessMeetingExist(String trackCode, Date meetingDate);

	HarnessImportResponse doesHarnessRaceExist(String trackCode, Date meetingDate, int raceNumber);

	HarnessImportResponse createHarnessTrack(String trackCode, String trackName, String timeZoneCode, String stateCode, String countryCode);

	HarnessImportResponse createHarnessMeeting(String trackCode, Date meetingDate);

	HarnessImportResponse createHarnessRace(String trackCode, Date meetingDate, int raceNumber, int distanceMetres, Date raceTime,
			String raceTitle, HarnessFieldMember[] fieldMembers, boolean overwrite);
}
