// Stand-in for the maker's shared API library (cannot be had): remote service for race result analysis.
package com.ei.hcp.remoting.api;

import com.ei.hcp.remoting.dto.RaceResultAnalysisDTO;

public interface RaceResultService {

	RaceResultAnalysisDTO getRaceResultAnalysis(long raceId);

	void saveRaceResultAnalysis(RaceResultAnalysisDTO raceResultAnalysis, String username);
}
