// Stand-in for the maker's shared API library (cannot be had): a race distance at a track, with its par times.
package com.ei.hcp.remoting.dto;

import com.ei.hcp.util.DecimalNumber;

import java.io.Serializable;

/**
 * A distance raced at a track, with the par times for the whole run and for the sectional (to the
 * sectional marker), and the group of similar distances it belongs to.
 */
public class TrackDistanceDTO implements Serializable {

	private long id;
	private long trackId;
	private int distance;
	private DecimalNumber totalParTime;
	private DecimalNumber sectionalParTime;
	private String sectionalMarker;
	private Long distanceGroup;

	public TrackDistanceDTO(long id, long trackId, int distance, DecimalNumber totalParTime, DecimalNumber sectionalParTime,
			String sectionalMarker, Long distanceGroup) {
		this.id = id;
		this.trackId = trackId;
		this.distance = distance;
		this.totalParTime = totalParTime;
		this.sectionalParTime = sectionalParTime;
		this.sectionalMarker = sectionalMarker;
		this.distanceGroup = distanceGroup;
	}

	public long getTrackId() {
		return trackId;
	}

	public int getDistance() {
		return distance;
	}

	public DecimalNumber getTotalParTime() {
		return totalParTime;
	}

	public void setTotalParTime(DecimalNumber totalParTime) {
		this.totalParTime = totalParTime;
	}

	public DecimalNumber getSectionalParTime() {
		return sectionalParTime;
	}

	public void setSectionalParTime(DecimalNumber sectionalParTime) {
		this.sectionalParTime = sectionalParTime;
	}

	public String getSectionalMarker() {
		return sectionalMarker;
	}

	public void setSectionalMarker(String sectionalMarker) {
		this.sectionalMarker = sectionalMarker;
	}

	public Long getDistanceGroup() {
		return distanceGroup;
	}

	public void setDistanceGroup(Long distanceGroup) {
		this.distanceGroup = distanceGroup;
	}
}
