// Stand-in for the maker's shared API library (cannot be had): remote service for the reference data the client caches.
package com.ei.hcp.services;

import java.util.List;

import com.ei.hcp.remoting.dto.RaceStatusDTO;

public interface IReferenceDataService {

	List<IPreparedComment> getAllPreparedComments();

	List<IWeather> getAllWeatherValues();

	List<ITrackCondition> getAllTrackConditions();

	List<ISendoutScreenColour> getAllSendoutScreenColours();

	List<IMeetingGuideColour> getAllMeetingGuideColours();

	List<IStaticScreen> getAllStaticScreens();

	List<RaceStatusDTO> getAllRaceStatuses();

	List<IDestinationAddress> getAllDestinationAddresses();
}
