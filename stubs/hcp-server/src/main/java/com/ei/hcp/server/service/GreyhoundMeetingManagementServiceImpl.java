// Stand-in for the maker's back-end server (cannot be had): meeting management of greyhound meetings (coverage, quaddie, comment check).
package com.ei.hcp.server.service;

import com.ei.hcp.BooleanResultWithMessage;
import com.ei.hcp.CompetitorType;
import com.ei.hcp.ExoticMeetingSelectionType;
import com.ei.hcp.ExoticsType;
import com.ei.hcp.remoting.api.GreyhoundMeetingManagementService;
import com.ei.hcp.remoting.dto.ExoticMeetingOpportunityDTO;
import com.ei.hcp.remoting.dto.UserDTO;
import com.ei.hcp.server.store.Model.Exotic;
import com.ei.hcp.server.store.Model.ExoticLeg;
import com.ei.hcp.server.store.Model.Meeting;
import com.ei.hcp.server.store.Model.Race;
import com.ei.hcp.server.store.Model.Runner;
import com.ei.hcp.server.store.Store;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A meeting has at most one quaddie: an exotic of type QUADDIE over four of its races. */
public class GreyhoundMeetingManagementServiceImpl extends MeetingManagementServiceBase implements GreyhoundMeetingManagementService {

	public GreyhoundMeetingManagementServiceImpl(Store store) {
		super(store, CompetitorType.GREYHOUND);
	}

	/** Legs 1-4 are the races with the given numbers; each leg race gets its quaddie leg number. */
	@Override
	public BooleanResultWithMessage addQuaddieForMeeting(UserDTO user, long meetingId, Integer firstLegRaceNumber,
			Integer secondLegRaceNumber, Integer thirdLegRaceNumber, Integer fourthLegRaceNumber, String quaddieOverview) {
		Meeting meeting = meeting(meetingId);
		if (meeting == null) {
			return new BooleanResultWithMessage(false, "No greyhound meeting with id " + meetingId);
		}
		if (store.quaddieOf(meetingId) != null) {
			return new BooleanResultWithMessage(false, describe(meeting) + " already has a quaddie");
		}
		List<Integer> numbers = Arrays.asList(firstLegRaceNumber, secondLegRaceNumber, thirdLegRaceNumber, fourthLegRaceNumber);
		if (numbers.contains(null) || numbers.stream().distinct().count() < 4) {
			return new BooleanResultWithMessage(false, "A quaddie needs four different races");
		}
		List<Race> races = new ArrayList<Race>();
		for (Integer number : numbers) {
			Race race = store.racesOf(meetingId).stream().filter(r -> r.number == number).findFirst().orElse(null);
			if (race == null) {
				return new BooleanResultWithMessage(false, describe(meeting) + " has no race " + number);
			}
			races.add(race);
		}
		Exotic quaddie = new Exotic();
		quaddie.id = store.nextId();
		quaddie.type = ExoticsType.QUADDIE;
		quaddie.meetingId = meetingId;
		quaddie.date = meeting.date;
		quaddie.name = store.trackOf(meeting).name + " Quaddie";
		quaddie.title = "Quaddie: " + store.trackOf(meeting).name + " R" + numbers.get(0) + "-R" + numbers.get(3);
		quaddie.overview = quaddieOverview;
		for (Race race : races) {
			ExoticLeg leg = new ExoticLeg();
			leg.number = quaddie.legs.size() + 1;
			leg.raceId = race.id;
			for (ExoticMeetingSelectionType type : ExoticMeetingSelectionType.values()) {
				leg.selections.put(type, new ArrayList<Integer>());
			}
			quaddie.legs.add(leg);
			race.quaddieLegNumber = leg.number;
		}
		store.exotics.put(quaddie.id, quaddie);
		store.info("Quaddie " + quaddie.title + " added to " + describe(meeting) + " by " + user.getUsername());
		return new BooleanResultWithMessage(true, "Added " + quaddie.title);
	}

	/** The meeting's quaddie, or null. */
	@Override
	public ExoticMeetingOpportunityDTO getQuaddieForMeeting(UserDTO user, long meetingId) {
		Exotic quaddie = store.quaddieOf(meetingId);
		return quaddie == null ? null : store.exoticDto(quaddie);
	}

	@Override
	public BooleanResultWithMessage deleteQuaddieForMeeting(UserDTO user, long quaddieId) {
		Exotic quaddie = quaddie(quaddieId);
		if (quaddie == null) {
			return new BooleanResultWithMessage(false, "No quaddie with id " + quaddieId);
		}
		for (ExoticLeg leg : quaddie.legs) {
			Race race = store.races.get(leg.raceId);
			if (race != null) {
				race.quaddieLegNumber = null;
			}
		}
		store.exotics.remove(quaddieId);
		store.info("Quaddie " + quaddie.title + " deleted by " + user.getUsername());
		return new BooleanResultWithMessage(true, "Deleted " + quaddie.name);
	}

	@Override
	public BooleanResultWithMessage editQuaddieOverview(UserDTO user, long quaddieId, String quaddieOverview) {
		Exotic quaddie = quaddie(quaddieId);
		if (quaddie == null) {
			return new BooleanResultWithMessage(false, "No quaddie with id " + quaddieId);
		}
		quaddie.overview = quaddieOverview;
		store.info("Overview of quaddie " + quaddie.title + " changed by " + user.getUsername());
		return new BooleanResultWithMessage(true, "Saved the overview of " + quaddie.name);
	}

	/** False, naming each runner (race and field number) still without a comment; scratched runners need none. */
	@Override
	public BooleanResultWithMessage validateCommentsForMeeting(UserDTO user, long meetingId) {
		Meeting meeting = meeting(meetingId);
		if (meeting == null) {
			return new BooleanResultWithMessage(false, "No greyhound meeting with id " + meetingId);
		}
		List<String> missing = new ArrayList<String>();
		for (Race race : store.racesOf(meetingId)) {
			for (Runner runner : store.runnersOf(race.id)) {
				if (!"SCRATCHED".equals(runner.statusCode) && (runner.comment == null || runner.comment.trim().isEmpty())) {
					missing.add("Race " + race.number + " no. " + runner.fieldNumber);
				}
			}
		}
		if (!missing.isEmpty()) {
			return new BooleanResultWithMessage(false, "Runners without a comment at " + describe(meeting) + ":\n" + String.join("\n", missing));
		}
		return new BooleanResultWithMessage(true, "Every runner at " + describe(meeting) + " has a comment");
	}

	private Exotic quaddie(long quaddieId) {
		Exotic exotic = store.exotics.get(quaddieId);
		return exotic == null || exotic.type != ExoticsType.QUADDIE ? null : exotic;
	}
}
