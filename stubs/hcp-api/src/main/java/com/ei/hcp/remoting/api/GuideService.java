// Stand-in for the maker's shared API library (cannot be had): remote service for meeting guides, video sheets and results reports.
package com.ei.hcp.remoting.api;

import com.ei.hcp.GuideColour;
import com.ei.hcp.GuideContent;
import com.ei.hcp.GuideFormat;
import com.ei.hcp.RaceResultsLocation;
import com.ei.hcp.UploadResultCode;
import com.ei.hcp.remoting.dto.MeetingGuideMetadataDTO;
import com.ei.hcp.remoting.dto.ReportParametersDTO;
import com.ei.hcp.remoting.dto.ReportStatisticsDTO;

public interface GuideService {

	MeetingGuideMetadataDTO generateGuideForMeeting(long meetingId, GuideColour colour, GuideFormat format, String username);

	MeetingGuideMetadataDTO generateGuideForMeeting(long meetingId, GuideColour colour, GuideFormat format, GuideContent content, String username);

	byte[] getGuideForMeeting(long meetingId, GuideColour colour, GuideFormat format);

	byte[] getGuideForMeeting(long meetingId, GuideColour colour, GuideFormat format, GuideContent content);

	UploadResultCode uploadGuideForMeeting(long meetingId, GuideColour colour, GuideFormat format, String username);

	void generateVideoSheetForMeeting(long meetingId, boolean shortSheet, String username);

	byte[] getVideoSheetForMeeting(long meetingId, boolean shortSheet);

	/** The client passes a race id here (the race's meeting gets the colour). */
	void updateGuideColourForMeeting(long raceId, long meetingGuideColourId);

	ReportStatisticsDTO generateReportStatisticsForDateRange(ReportParametersDTO parameters);

	byte[] generateResultsReportForDateRange(ReportStatisticsDTO weeklyStatistics, ReportStatisticsDTO yearlyStatistics, GuideColour colour,
			RaceResultsLocation location);
}
