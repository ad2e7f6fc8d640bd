// Stand-in for the maker's shared API library (cannot be had): results report statistics, opaque to the client.
package com.ei.hcp.remoting.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Statistics the server works out for a results report date range and takes back to build the
 * report; the client only passes it on. One row (label) counts the races, how often the top-rated
 * runner won or placed and what its winning prices returned; the totals row holds a row per track.
 */
public class ReportStatisticsDTO implements Serializable {

	private String label;
	private Date fromDate;
	private Date toDate;
	private int races;
	private int winners;
	private int placed;
	private double winReturn;
	private List<ReportStatisticsDTO> tracks = new ArrayList<ReportStatisticsDTO>();

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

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

	public int getRaces() {
		return races;
	}

	public void setRaces(int races) {
		this.races = races;
	}

	public int getWinners() {
		return winners;
	}

	public void setWinners(int winners) {
		this.winners = winners;
	}

	public int getPlaced() {
		return placed;
	}

	public void setPlaced(int placed) {
		this.placed = placed;
	}

	/** The sum of the top-rated winners' prices (a level stake of 1 per race). */
	public double getWinReturn() {
		return winReturn;
	}

	public void setWinReturn(double winReturn) {
		this.winReturn = winReturn;
	}

	public List<ReportStatisticsDTO> getTracks() {
		return tracks;
	}
}
