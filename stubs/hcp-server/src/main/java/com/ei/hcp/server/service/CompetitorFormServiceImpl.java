// Stand-in for the maker's back-end server (cannot be had): competitor form, search, best times and merging from the store.
package com.ei.hcp.server.service;

import com.ei.hcp.FieldMemberStatusCode;
import com.ei.hcp.remoting.api.CompetitorFormService;
import com.ei.hcp.remoting.dto.CompetitorDTO;
import com.ei.hcp.remoting.dto.CompetitorFormDTO;
import com.ei.hcp.remoting.dto.CompetitorFormRunDTO;
import com.ei.hcp.remoting.dto.CompetitorTrackDistanceDTO;
import com.ei.hcp.remoting.dto.PreparedCommentDTO;
import com.ei.hcp.remoting.dto.UserDTO;
import com.ei.hcp.server.store.Model;
import com.ei.hcp.server.store.Model.Competitor;
import com.ei.hcp.server.store.Model.Race;
import com.ei.hcp.server.store.Model.Runner;
import com.ei.hcp.server.store.Store;
import com.ei.hcp.util.DecimalNumber;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * A competitor's form is every race it is entered in (newest first, the coming ones included) and
 * its stored best times, kept per track and distance as "trackId:distance".
 */
public class CompetitorFormServiceImpl implements CompetitorFormService {

	private final Store store;

	public CompetitorFormServiceImpl(Store store) {
		this.store = store;
	}

	/** Null when there is no such competitor. */
	@Override
	public CompetitorFormDTO getCompetitorForm(UserDTO user, Long competitorId) {
		Competitor competitor = competitorId == null ? null : store.competitors.get(competitorId);
		if (competitor == null) {
			return null;
		}
		List<CompetitorFormRunDTO> runs = new ArrayList<CompetitorFormRunDTO>();
		for (Runner run : store.runsOf(competitor.id)) {
			runs.add(run(run));
		}
		List<CompetitorTrackDistanceDTO> bestTimes = new ArrayList<CompetitorTrackDistanceDTO>();
		for (Map.Entry<String, DecimalNumber> best : competitor.bestTimes.entrySet()) {
			String[] key = best.getKey().split(":");
			bestTimes.add(new CompetitorTrackDistanceDTO(Long.parseLong(key[0]), Integer.parseInt(key[1]), best.getValue()));
		}
		return new CompetitorFormDTO(store.competitorDto(competitor.id), runs, bestTimes);
	}

	/** Competitors whose name starts with (or, anywhere in text, contains) the text, ignoring case, by name. */
	@Override
	public List<CompetitorDTO> searchForCompetitor(UserDTO user, String textToSearchFor, boolean anywhereInText) {
		List<CompetitorDTO> found = new ArrayList<CompetitorDTO>();
		String text = textToSearchFor == null ? "" : textToSearchFor.trim().toLowerCase(Locale.ROOT);
		store.competitors.values().stream().sorted(Comparator.comparing((Competitor c) -> c.name)).forEach(c -> {
			String name = c.name.toLowerCase(Locale.ROOT);
			if (!text.isEmpty() && (anywhereInText ? name.contains(text) : name.startsWith(text))) {
				found.add(store.competitorDto(c.id));
			}
		});
		return found;
	}

	/** Recomputes every best time: the fastest finish at each track and distance of the runs that count (see bestTimes). */
	@Override
	public void updateCompetitorBestTimes(UserDTO user, Long competitorId) {
		Competitor competitor = competitorId == null ? null : store.competitors.get(competitorId);
		if (competitor != null) {
			competitor.bestTimes.clear();
			competitor.bestTimes.putAll(bestTimes(competitor.id));
			store.info("Best times of " + competitor.name + " updated at " + competitor.bestTimes.size() + " track distances.");
		}
	}

	@Override
	public void resetCompetitorBestTime(UserDTO user, Long competitorId, Long trackId, Integer distance) {
		Competitor competitor = competitorId == null ? null : store.competitors.get(competitorId);
		if (competitor != null && competitor.bestTimes.remove(trackId + ":" + distance) != null) {
			Model.Track track = store.tracks.get(trackId);
			store.info("Best time of " + competitor.name + " at " + (track == null ? trackId : track.name) + " " + distance + "m reset.");
		}
	}

	/**
	 * Merges the old competitor into the new one: the old one's runs become the new one's, each
	 * best time is the faster of the two, and the old competitor is removed.
	 */
	@Override
	public void renameCompetitor(UserDTO user, Long oldCompetitorId, Long newCompetitorId) {
		Competitor old = oldCompetitorId == null ? null : store.competitors.get(oldCompetitorId);
		Competitor renamed = newCompetitorId == null ? null : store.competitors.get(newCompetitorId);
		if (old == null || renamed == null || old == renamed) {
			return;
		}
		int moved = 0;
		for (Runner run : store.runsOf(old.id)) {
			run.competitorId = renamed.id;
			moved++;
		}
		old.bestTimes.forEach((key, time) -> renamed.bestTimes.merge(key, time, (a, b) -> a.compareTo(b) <= 0 ? a : b));
		store.competitors.remove(old.id);
		store.info((user == null ? "Someone" : user.getUsername()) + " renamed " + old.name + " to " + renamed.name + ": " + moved
				+ " runs moved.");
	}

	/** The competitors entered in the meeting's races, by race and field number. */
	@Override
	public List<Long> getCompetitorIdsForMeeting(UserDTO user, long meetingId) {
		Set<Long> ids = new LinkedHashSet<Long>();
		for (Race race : store.racesOf(meetingId)) {
			for (Runner runner : store.runnersOf(race.id)) {
				ids.add(runner.competitorId);
			}
		}
		return new ArrayList<Long>(ids);
	}

	/**
	 * Best finish time per "trackId:distance" over the runs with results that were run (not
	 * scratched) and were not trials.
	 */
	private Map<String, DecimalNumber> bestTimes(long competitorId) {
		Map<String, DecimalNumber> best = new HashMap<String, DecimalNumber>();
		for (Runner run : store.runsOf(competitorId)) {
			Race race = store.races.get(run.raceId);
			Model.Grade grade = race.gradeCode == null ? null : store.grades.get(race.gradeCode);
			if (run.finishTime != null && store.resultsEntered(race) && (grade == null || !grade.trial)
					&& !FieldMemberStatusCode.SCRATCHED.name().equals(run.statusCode)) {
				best.merge(store.meetingOf(race).trackId + ":" + race.distance, run.finishTime, (a, b) -> a.compareTo(b) <= 0 ? a : b);
			}
		}
		return best;
	}

	/** A run with its race's winner and second (time), its sectional rank in the field and its prepared comments. */
	private CompetitorFormRunDTO run(Runner run) {
		Race race = store.races.get(run.raceId);
		Runner winner = null;
		Runner second = null;
		Integer sectionalPosition = run.sectionalTime == null ? null : 1;
		for (Runner other : store.runnersOf(race.id)) {
			if (other.finishPosition != null && other.finishPosition == 1 && winner == null) {
				winner = other;
			} else if (other.finishPosition != null && other.finishPosition == 2 && second == null) {
				second = other;
			}
			if (sectionalPosition != null && other.sectionalTime != null && other.sectionalTime.compareTo(run.sectionalTime) < 0) {
				sectionalPosition++;
			}
		}
		List<PreparedCommentDTO> comments = new ArrayList<PreparedCommentDTO>();
		for (String code : run.sectionalComments) {
			comments.add(store.preparedCommentDto(code));
		}
		for (String code : run.otherComments) {
			comments.add(store.preparedCommentDto(code));
		}
		comments.removeIf(c -> c == null);
		return new CompetitorFormRunDTO(store.raceDto(race), run.fieldNumber, run.startPosition, run.odds, run.sectionalTime,
				sectionalPosition, run.totalChecks, run.finishTime, run.finishPosition, run.jumpDirection, run.jumpSpeed, run.positionInRun,
				run.preferredPosition, store.fieldMemberStatusDto(run.statusCode), comments, race.winningTime,
				winner == null ? null : store.competitorDto(winner.competitorId), run.resultRating, store.raceTrackDistanceDto(race),
				second == null ? null : store.competitorDto(second.competitorId), second == null ? null : second.finishTime);
	}
}
