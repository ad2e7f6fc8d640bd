// Stand-in for the maker's back-end server (cannot be had): exotic meetings (quaddies, big sixes) and their selections.
package com.ei.hcp.server.service;

import com.ei.hcp.BooleanResultWithMessage;
import com.ei.hcp.ExoticMeetingSelectionType;
import com.ei.hcp.remoting.api.ExoticsService;
import com.ei.hcp.remoting.dto.ExoticMeetingOpportunityDTO;
import com.ei.hcp.remoting.dto.ExoticMeetingSelectionDTO;
import com.ei.hcp.remoting.dto.ExoticMeetingSelectionLegDTO;
import com.ei.hcp.remoting.dto.UserDTO;
import com.ei.hcp.server.store.Model.Exotic;
import com.ei.hcp.server.store.Model.ExoticLeg;
import com.ei.hcp.server.store.Model.Race;
import com.ei.hcp.server.store.Model.Runner;
import com.ei.hcp.server.store.Store;
import com.ei.hcp.services.ISendoutScreenColour;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Exotics in store order; the client sorts them. */
public class ExoticsServiceImpl implements ExoticsService {

	private final Store store;

	public ExoticsServiceImpl(Store store) {
		this.store = store;
	}

	/** The exotic, or null. */
	@Override
	public ExoticMeetingOpportunityDTO getExoticMeetingById(UserDTO user, long exoticId) {
		Exotic exotic = store.exotics.get(exoticId);
		return exotic == null ? null : store.exoticDto(exotic);
	}

	@Override
	public List<ExoticMeetingOpportunityDTO> getExoticMeetings(UserDTO user) {
		return getExoticMeetingsFromDate(user, null);
	}

	/** The exotics on or after the day of fromDate (all when null). */
	@Override
	public List<ExoticMeetingOpportunityDTO> getExoticMeetingsFromDate(UserDTO user, Date fromDate) {
		LocalDate from = Store.localDate(fromDate);
		List<ExoticMeetingOpportunityDTO> result = new ArrayList<ExoticMeetingOpportunityDTO>();
		for (Exotic exotic : store.exotics.values()) {
			if (from == null || exotic.date != null && !exotic.date.isBefore(from)) {
				result.add(store.exoticDto(exotic));
			}
		}
		return result;
	}

	/**
	 * Saves the overview and each leg selection whose text changed ("3 - 7", empty clears); every
	 * number must be a runner of the leg's race, else nothing is saved.
	 */
	@Override
	public BooleanResultWithMessage updateExoticMeeting(UserDTO user, ExoticMeetingOpportunityDTO dto) {
		Exotic exotic = store.exotics.get(dto.getId());
		if (exotic == null) {
			return new BooleanResultWithMessage(false, "No exotic with id " + dto.getId());
		}
		Map<ExoticLeg, Map<ExoticMeetingSelectionType, List<Integer>>> changes = new LinkedHashMap<ExoticLeg, Map<ExoticMeetingSelectionType, List<Integer>>>();
		List<String> errors = new ArrayList<String>();
		for (ExoticMeetingSelectionType type : ExoticMeetingSelectionType.values()) {
			ExoticMeetingSelectionDTO selection = dto.getMeetingSelection(type);
			for (ExoticLeg leg : exotic.legs) {
				ExoticMeetingSelectionLegDTO legSelection = selection == null ? null : selection.findSelectionByLegNumber(leg.number);
				String text = legSelection == null ? null : legSelection.getSelectionChangedText();
				if (text == null) {
					continue;
				}
				if (!text.matches(ExoticMeetingSelectionLegDTO.SELECTION_PATTERN)) {
					errors.add("Leg " + leg.number + " " + type + ": \"" + text + "\" is not a selection");
					continue;
				}
				Race race = store.races.get(leg.raceId);
				List<Integer> numbers = new ArrayList<Integer>();
				for (String number : text.trim().isEmpty() ? new String[0] : text.trim().split("\\s*-\\s*")) {
					int fieldNumber = Integer.parseInt(number);
					Runner runner = store.runnersOf(leg.raceId).stream().filter(r -> r.fieldNumber == fieldNumber).findFirst().orElse(null);
					if (runner == null) {
						errors.add("Leg " + leg.number + " " + type + ": race " + race.number + " has no runner " + fieldNumber);
					} else if (!numbers.contains(fieldNumber)) {
						numbers.add(fieldNumber);
					}
				}
				changes.computeIfAbsent(leg, l -> new EnumMap<ExoticMeetingSelectionType, List<Integer>>(ExoticMeetingSelectionType.class))
						.put(type, numbers);
			}
		}
		if (!errors.isEmpty()) {
			return new BooleanResultWithMessage(false, String.join("\n", errors));
		}
		exotic.overview = dto.getOverview();
		for (Map.Entry<ExoticLeg, Map<ExoticMeetingSelectionType, List<Integer>>> change : changes.entrySet()) {
			change.getKey().selections.putAll(change.getValue());
		}
		store.info("Exotic " + exotic.title + " saved by " + user.getUsername() + " (" + changes.size() + " legs changed)");
		return new BooleanResultWithMessage(true, "Saved " + exotic.name);
	}

	/** The meeting's quaddie, or null. */
	@Override
	public ExoticMeetingOpportunityDTO getExoticMeetingByMeetingIdAndTab(UserDTO user, long meetingId) {
		Exotic quaddie = store.quaddieOf(meetingId);
		return quaddie == null ? null : store.exoticDto(quaddie);
	}

	@Override
	public BooleanResultWithMessage setSendoutScreenColourForExoticMeeting(long exoticId, Long screenColourId) {
		Exotic exotic = store.exotics.get(exoticId);
		if (exotic == null) {
			return new BooleanResultWithMessage(false, "No exotic with id " + exoticId);
		}
		ISendoutScreenColour colour = store.screenColours.stream().filter(c -> c.getId().equals(screenColourId)).findFirst().orElse(null);
		if (colour == null) {
			return new BooleanResultWithMessage(false, "No screen colour with id " + screenColourId);
		}
		exotic.screenColourId = screenColourId;
		store.info("Screen colour of exotic " + exotic.title + " set to " + colour.getDescription());
		return new BooleanResultWithMessage(true, exotic.name + " is shown in " + colour.getDescription());
	}
}
