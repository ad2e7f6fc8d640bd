// Stand-in for the maker's shared API library (cannot be had): remote service that loads, saves and sends race sendouts.
package com.ei.hcp.services.sendout;

import com.ei.hcp.CompetitorType;
import com.ei.hcp.sendout.SendoutCommandCode;
import com.ei.remoting.IRemotingResponse;

public interface ISendoutRaceService {

	ISendoutRaceDetail getSendoutRaceDetailById(long raceId, boolean excludeScratchings);

	IRemotingResponse saveRace(ISendoutRacePackage racePackage, String username);

	IRemotingResponse publishRaceToAggregator(ISendoutRacePackage racePackage, String username);

	IRemotingResponse saveRaceAnalysis(ISendoutRacePackage racePackage, CompetitorType competitorType);

	IRemotingResponse sendRaceToAggregator(ISendoutRacePackage racePackage, String username, String channelName, boolean shuffle,
			boolean includeDataUpdate);

	IRemotingResponse sendRace(ISendoutRacePackage racePackage, String username, boolean isTestSend);

	IRemotingResponse sendFeatureRaceToAggregator(ISendoutRacePackage racePackage, String username, String channelName, boolean shuffle,
			boolean includeDataUpdate);

	IRemotingResponse sendCommand(SendoutCommandCode commandCode, String username);

	IRemotingResponse sendCommand(SendoutCommandCode commandCode, String[] args, String username);

	IRemotingResponse sendImageToAggregator(String username, String channelCode, String imageFilename, boolean shuffle);

	IRemotingResponse sendMovieToAggregator(String username, String channelCode, String moviePackageName, boolean shuffle);
}
