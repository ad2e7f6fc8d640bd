// Stand-in for the maker's shared API library (cannot be had): a competitor's stored best time at one track and distance.
package com.ei.hcp.remoting.dto;

import com.ei.hcp.util.DecimalNumber;

import java.io.Serializable;

/**
 * The best time stored for a competitor at a track and distance; null when none is stored yet.
 */
public class CompetitorTrackDistanceDTO implements Serializable {

	private long trackId;
	private int distance;
	private DecimalNumber bestTime;

	public CompetitorTrackDistanceDTO(long trackId, int distance, DecimalNumber bestTime) {
		this.trackId = trackId;
		this.distance = distance;
		this.bestTime = bestTime;
	}

	public long getTrackId() {
		return trackId;
	}

	public int getDistance() {
		return distance;
	}

	public DecimalNumber getBestTime() {
		return bestTime;
	}
}
