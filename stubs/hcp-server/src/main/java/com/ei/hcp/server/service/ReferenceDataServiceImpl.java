// Stand-in for the maker's back-end server (cannot be had): the reference data the client caches, from the seed.
package com.ei.hcp.server.service;

import com.ei.hcp.remoting.dto.RaceStatusDTO;
import com.ei.hcp.server.store.Model;
import com.ei.hcp.server.store.Store;
import com.ei.hcp.services.DestinationAddress;
import com.ei.hcp.services.IDestinationAddress;
import com.ei.hcp.services.IMeetingGuideColour;
import com.ei.hcp.services.IPreparedComment;
import com.ei.hcp.services.IReferenceDataService;
import com.ei.hcp.services.ISendoutScreenColour;
import com.ei.hcp.services.IStaticScreen;
import com.ei.hcp.services.ITrackCondition;
import com.ei.hcp.services.IWeather;
import com.ei.hcp.services.PreparedComment;
import com.ei.hcp.services.StaticScreen;
import com.ei.hcp.services.TrackCondition;
import com.ei.hcp.services.Weather;

import java.util.ArrayList;
import java.util.List;

/** Lists each reference table of the store in seed order. */
public class ReferenceDataServiceImpl implements IReferenceDataService {

	private final Store store;

	public ReferenceDataServiceImpl(Store store) {
		this.store = store;
	}

	/** Sectional comments are the start comments. */
	@Override
	public List<IPreparedComment> getAllPreparedComments() {
		List<IPreparedComment> comments = new ArrayList<IPreparedComment>();
		for (Model.PreparedComment comment : store.preparedComments.values()) {
			comments.add(new PreparedComment(comment.code, comment.sectional));
		}
		return comments;
	}

	@Override
	public List<IWeather> getAllWeatherValues() {
		List<IWeather> values = new ArrayList<IWeather>();
		for (Model.Code code : store.codes("weather")) {
			values.add(new Weather(code.code, code.description));
		}
		return values;
	}

	@Override
	public List<ITrackCondition> getAllTrackConditions() {
		List<ITrackCondition> values = new ArrayList<ITrackCondition>();
		for (Model.Code code : store.codes("trackConditions")) {
			values.add(new TrackCondition(code.code, code.description));
		}
		return values;
	}

	@Override
	public List<ISendoutScreenColour> getAllSendoutScreenColours() {
		return new ArrayList<ISendoutScreenColour>(store.screenColours);
	}

	@Override
	public List<IMeetingGuideColour> getAllMeetingGuideColours() {
		return new ArrayList<IMeetingGuideColour>(store.guideColours);
	}

	@Override
	public List<IStaticScreen> getAllStaticScreens() {
		List<IStaticScreen> values = new ArrayList<IStaticScreen>();
		for (Model.Code code : store.codes("staticScreens")) {
			values.add(new StaticScreen(code.code, code.description));
		}
		return values;
	}

	/** In workflow order. */
	@Override
	public List<RaceStatusDTO> getAllRaceStatuses() {
		List<RaceStatusDTO> values = new ArrayList<RaceStatusDTO>();
		for (Model.Code code : store.codes("raceStatuses")) {
			values.add(store.raceStatusDto(code.code));
		}
		return values;
	}

	@Override
	public List<IDestinationAddress> getAllDestinationAddresses() {
		List<IDestinationAddress> values = new ArrayList<IDestinationAddress>();
		for (Model.Code code : store.codes("destinationAddresses")) {
			values.add(new DestinationAddress(code.code, code.description));
		}
		return values;
	}
}
