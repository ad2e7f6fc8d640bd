// Stand-in for the maker's back-end server (cannot be had): race result analysis from and into the runner records.
package com.ei.hcp.server.service;

import com.ei.hcp.RaceStatusCode;
import com.ei.hcp.remoting.api.RaceResultService;
import com.ei.hcp.remoting.dto.FieldMemberResultAnalysisDTO;
import com.ei.hcp.remoting.dto.RaceResultAnalysisDTO;
import com.ei.hcp.server.store.Model.Race;
import com.ei.hcp.server.store.Model.Runner;
import com.ei.hcp.server.store.Store;
import com.ei.hcp.util.DecimalNumber;
import com.ei.hcp.util.RaceCalculations;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The result analysis of a race is its runners' results. Saved results are the runners' form
 * runs, which every other service reads back.
 */
public class RaceResultServiceImpl implements RaceResultService {

	private final Store store;

	public RaceResultServiceImpl(Store store) {
		this.store = store;
	}

	/** Null when there is no such race; one member per runner, scratched ones included. */
	@Override
	public RaceResultAnalysisDTO getRaceResultAnalysis(long raceId) {
		Race race = store.races.get(raceId);
		if (race == null) {
			return null;
		}
		List<FieldMemberResultAnalysisDTO> members = new ArrayList<FieldMemberResultAnalysisDTO>();
		for (Runner runner : store.runnersOf(raceId)) {
			FieldMemberResultAnalysisDTO member = new FieldMemberResultAnalysisDTO(store.fieldMemberDto(runner), runner.resultRating);
			member.setFinishPosition(runner.finishPosition);
			member.setFinishTime(runner.finishTime);
			member.setSectionalTime(runner.sectionalTime);
			member.setTotalChecks(runner.totalChecks);
			member.setJumpDirection(runner.jumpDirection);
			member.setJumpSpeed(runner.jumpSpeed);
			member.setPreferredTrackPosition(runner.preferredPosition);
			member.setSectionalPreparedCommentCodes(new ArrayList<String>(runner.sectionalComments));
			member.setNonSectionalPreparedCommentCodes(new ArrayList<String>(runner.otherComments));
			members.add(member);
		}
		return new RaceResultAnalysisDTO(store.raceDto(race), store.raceTrackDistanceDto(race), race.winningTime, race.raceRating, members);
	}

	/**
	 * Stores each member's result in its runner (matched by field number), the winning time (the
	 * winner's time when none is given), the race rating and the race status the client set; a race
	 * not yet at RESULTS_ENTERED moves there once a runner has a finish position. With a race rating
	 * each runner with a time is rated the race rating less the lengths it finished behind the
	 * winning time.
	 */
	@Override
	public void saveRaceResultAnalysis(RaceResultAnalysisDTO analysis, String username) {
		Race race = store.races.get(analysis.getRace().getId());
		if (race == null) {
			throw new IllegalArgumentException("There is no race with id " + analysis.getRace().getId() + ".");
		}
		List<Runner> runners = store.runnersOf(race.id);
		boolean placed = false;
		for (FieldMemberResultAnalysisDTO member : analysis.getFieldMemberResults()) {
			for (Runner runner : runners) {
				if (member.getFieldMember() != null && Integer.valueOf(runner.fieldNumber).equals(member.getFieldMember().getFieldNumber())) {
					runner.finishPosition = member.getFinishPosition();
					runner.finishTime = member.getFinishTime();
					runner.sectionalTime = member.getSectionalTime();
					runner.totalChecks = member.getTotalChecks();
					runner.jumpDirection = member.getJumpDirection();
					runner.jumpSpeed = member.getJumpSpeed();
					runner.preferredPosition = member.getPreferredTrackPosition();
					runner.sectionalComments = codes(member.getSectionalPreparedCommentCodesAsString());
					runner.otherComments = codes(member.getNonSectionalPreparedCommentCodesAsString());
					placed |= runner.finishPosition != null;
				}
			}
		}
		race.winningTime = analysis.getWinningTime();
		for (Runner runner : runners) {
			if (race.winningTime == null && runner.finishPosition != null && runner.finishPosition == 1) {
				race.winningTime = runner.finishTime;
			}
		}
		race.raceRating = analysis.getRaceRating();
		if (analysis.getRace().getStatus() != null) {
			race.statusCode = analysis.getRace().getStatus().getCode();
		}
		if (placed && !store.resultsEntered(race)) {
			race.statusCode = RaceStatusCode.RESULTS_ENTERED.name();
		}
		if (race.raceRating != null && race.winningTime != null) {
			for (Runner runner : runners) {
				if (runner.finishTime != null) {
					DecimalNumber lengths = RaceCalculations.convertTimeIntervalAtFinishToDogLengths(runner.finishTime.subtract(race.winningTime));
					runner.resultRating = race.raceRating - (int) Math.round(lengths.toDouble());
				}
			}
		}
		store.info(username + " saved the results of " + analysis.getRace() + " on " + store.meetingOf(race).date + " (status "
				+ race.statusCode + (race.raceRating == null ? "" : ", race rating " + race.raceRating) + ").");
	}

	private static List<String> codes(String codes) {
		return codes == null || codes.trim().isEmpty() ? new ArrayList<String>()
				: new ArrayList<String>(Arrays.asList(codes.trim().split("\\s+")));
	}
}
