// Stand-in for the maker's shared API library (cannot be had): a competitor's form (race history) and stored best times.
package com.ei.hcp.remoting.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A competitor's form: its runs (a live list the client sorts and trims) and the best times stored
 * for it per track and distance. The result summaries are worked out from the runs.
 */
public class CompetitorFormDTO implements Serializable {

	private CompetitorDTO competitor;
	private List<CompetitorFormRunDTO> runs;
	private List<CompetitorTrackDistanceDTO> trackDistances;

	public CompetitorFormDTO(CompetitorDTO competitor, List<CompetitorFormRunDTO> runs,
			List<CompetitorTrackDistanceDTO> trackDistances) {
		this.competitor = competitor;
		this.runs = runs == null ? new ArrayList<CompetitorFormRunDTO>() : runs;
		this.trackDistances = trackDistances == null ? new ArrayList<CompetitorTrackDistanceDTO>() : trackDistances;
	}

	public CompetitorDTO getCompetitor() {
		return competitor;
	}

	public List<CompetitorFormRunDTO> getRuns() {
		return runs;
	}

	/**
	 * Starts and placings over all runs.
	 */
	public ResultSummaryDTO getCalculatedCareerSummaryTotal() {
		return summarise(null, null);
	}

	/**
	 * Starts and placings over the runs at the track.
	 */
	public ResultSummaryDTO getCalculatedResultSummaryForThisTrack(Long trackId) {
		return summarise(trackId, null);
	}

	/**
	 * Starts and placings over the runs at the track and distance.
	 */
	public ResultSummaryDTO getCalculatedResultSummaryForThisTrackAndDistance(Long trackId, Integer distance) {
		return summarise(trackId, distance);
	}

	/**
	 * The stored best time at the track and distance. Never null: with nothing stored the result holds
	 * a null best time.
	 */
	public CompetitorTrackDistanceDTO getCompetitorTrackDistance(Long trackId, Integer distance) {
		for (CompetitorTrackDistanceDTO trackDistance : trackDistances) {
			if (trackDistance.getTrackId() == trackId && trackDistance.getDistance() == distance) {
				return trackDistance;
			}
		}
		return new CompetitorTrackDistanceDTO(trackId, distance, null);
	}

	/**
	 * Counts the counted starts (see CompetitorFormRunDTO) and their first to third placings, limited to
	 * the race's track and distance where these are given, as the form view's track filters do.
	 */
	private ResultSummaryDTO summarise(Long trackId, Integer distance) {
		int[] counts = new int[4];
		for (CompetitorFormRunDTO run : runs) {
			if (!run.isCountedStart()) {
				continue;
			}
			RaceDTO race = run.getRace();
			if (trackId != null && (race.getMeeting() == null || race.getMeeting().getTrack() == null
					|| race.getMeeting().getTrack().getId() != trackId)) {
				continue;
			}
			if (distance != null && !Objects.equals(race.getDistance(), distance)) {
				continue;
			}
			counts[0]++;
			Integer position = run.getFinishPosition();
			if (position != null && position >= 1 && position <= 3) {
				counts[position]++;
			}
		}
		return new ResultSummaryDTO(counts[0], counts[1], counts[2], counts[3]);
	}
}
