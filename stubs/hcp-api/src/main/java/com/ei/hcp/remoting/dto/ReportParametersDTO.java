// Stand-in for the maker's shared API library (cannot be had): the criteria of a results report.
package com.ei.hcp.remoting.dto;

import com.ei.hcp.RaceResultsLocation;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * Results report criteria: the date range, where the results are shown, whether to rebuild the
 * statistics and whether to limit the report to the given tracks.
 */
public class ReportParametersDTO implements Serializable {

	private Date fromDate;
	private Date toDate;
	private RaceResultsLocation resultsLocation;
	private List<TrackDTO> tracks;
	private boolean forceRefresh;
	private boolean limitTracks;

	public Date getFromDate() {
		return fromDate;
	}

	public void setFromDate(Date fromDate) {
		this.fromDate = fromDate;
	}

	public Date getToDate() {
		return toDate;
	}

	public void setToDate(Date toDate) {
		this.toDate = toDate;
	}

	public RaceResultsLocation getResultsLocation() {
		return resultsLocation;
	}

	public void setResultsLocation(RaceResultsLocation resultsLocation) {
		this.resultsLocation = resultsLocation;
	}

	public List<TrackDTO> getTracks() {
		return tracks;
	}

	public void setTracks(List<TrackDTO> tracks) {
		this.tracks = tracks;
	}

	public boolean isForceRefresh() {
		return forceRefresh;
	}

	public void setForceRefresh(boolean forceRefresh) {
		this.forceRefresh = forceRefresh;
	}

	public boolean isLimitTracks() {
		return limitTracks;
	}

	public void setLimitTracks(boolean limitTracks) {
		this.limitTracks = limitTracks;
	}
}
