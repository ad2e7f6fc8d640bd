// Stand-in for the maker's back-end server (cannot be had): writes runner comments from each runner's own form.
package com.ei.hcp.server.service;

import com.ei.hcp.BooleanResultWithMessage;
import com.ei.hcp.FieldMemberStatusCode;
import com.ei.hcp.remoting.api.AutomationService;
import com.ei.hcp.remoting.dto.UserDTO;
import com.ei.hcp.server.store.Model.Meeting;
import com.ei.hcp.server.store.Model.Race;
import com.ei.hcp.server.store.Model.Runner;
import com.ei.hcp.server.store.Store;

import java.util.ArrayList;
import java.util.List;

/**
 * Gives every runner that is not scratched a comment (at most 30 characters, the analysis
 * editor's limit) built from its earlier runs, stored as the runner's comment that the sendout
 * and analysis read.
 */
public class AutomationServiceImpl implements AutomationService {

	private final Store store;

	public AutomationServiceImpl(Store store) {
		this.store = store;
	}

	@Override
	public BooleanResultWithMessage updateFieldMemberCommentsForRace(UserDTO user, long raceId) {
		Race race = store.races.get(raceId);
		if (race == null) {
			return new BooleanResultWithMessage(false, "There is no race with id " + raceId + ".");
		}
		int count = comment(race);
		String message = "Comments written for " + count + " runners of " + store.raceDto(race) + ".";
		store.info(message);
		return new BooleanResultWithMessage(true, message);
	}

	@Override
	public BooleanResultWithMessage updateFieldMemberCommentsForMeeting(UserDTO user, long meetingId) {
		Meeting meeting = store.meetings.get(meetingId);
		if (meeting == null) {
			return new BooleanResultWithMessage(false, "There is no meeting with id " + meetingId + ".");
		}
		int count = 0;
		List<Race> races = store.racesOf(meetingId);
		for (Race race : races) {
			count += comment(race);
		}
		String message = "Comments written for " + count + " runners in " + races.size() + " races of " + store.meetingDto(meeting) + ".";
		store.info(message);
		return new BooleanResultWithMessage(true, message);
	}

	private int comment(Race race) {
		int count = 0;
		for (Runner runner : store.runnersOf(race.id)) {
			if (!FieldMemberStatusCode.SCRATCHED.name().equals(runner.statusCode)) {
				runner.comment = comment(runner, store.meetingOf(race).trackId, race.distance);
				count++;
			}
		}
		return count;
	}

	/**
	 * The finishes of the last three runs, newest first, then the best time at this track and
	 * distance with the box it came from, else the last run's time and box: "Form 1-5-2, TTD 29.86
	 * b4", "Form 3, last 23.19 b2"; "First start, box 3" without earlier runs.
	 */
	private String comment(Runner runner, long trackId, int distance) {
		List<Runner> runs = store.earlierRuns(runner);
		if (runs.isEmpty()) {
			return "First start" + (runner.startPosition == null ? "" : ", box " + runner.startPosition);
		}
		List<String> finishes = new ArrayList<String>();
		for (Runner run : runs.subList(0, Math.min(3, runs.size()))) {
			finishes.add(run.finishPosition == null ? "x" : run.finishPosition.toString());
		}
		Runner best = null;
		for (Runner run : runs) {
			Race race = store.races.get(run.raceId);
			if (run.finishTime != null && store.meetingOf(race).trackId == trackId && race.distance == distance
					&& (best == null || run.finishTime.compareTo(best.finishTime) < 0)) {
				best = run;
			}
		}
		Runner timed = best != null ? best : runs.get(0);
		String comment = "Form " + String.join("-", finishes);
		if (timed.finishTime != null) {
			comment += (best != null ? ", TTD " : ", last ") + timed.finishTime + (timed.startPosition == null ? "" : " b" + timed.startPosition);
		}
		return comment.length() > 30 ? comment.substring(0, 30) : comment;
	}
}
