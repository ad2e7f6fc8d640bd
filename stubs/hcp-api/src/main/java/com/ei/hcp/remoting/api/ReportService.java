// Stand-in for the maker's shared API library (cannot be had): remote service for sendout results reports.
package com.ei.hcp.remoting.api;

import java.util.Date;

import com.ei.hcp.BooleanResultWithMessage;
import com.ei.hcp.CompetitorType;
import com.ei.hcp.remoting.dto.UserDTO;
import com.ei.hcp.sendout.SendoutReportType;

public interface ReportService {

	BooleanResultWithMessage generateSendoutResultsReport(UserDTO user, Date date, SendoutReportType reportType, CompetitorType competitorType,
			boolean forceGenerate);

	byte[] getSendoutResultsReport(UserDTO user, Date date, SendoutReportType reportType, CompetitorType competitorType);
}
