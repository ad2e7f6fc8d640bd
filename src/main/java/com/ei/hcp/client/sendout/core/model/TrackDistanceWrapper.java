/*
 * Wraps a TrackDistanceDTO together with its track name and competitor types, exposing the
 * distance, par times, sectional marker and distance group. The setters write straight into the
 * wrapped DTO, so edits show in the instance passed to the constructor and returned by
 * getTrackDistanceDTO. Wrappers sort by track name, then by distance.
 */
package com.ei.hcp.client.sendout.core.model;

import com.ei.hcp.CompetitorType;
import com.ei.hcp.remoting.dto.TrackDistanceDTO;
import com.ei.hcp.util.DecimalNumber;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TrackDistanceWrapper implements Comparable<TrackDistanceWrapper> {
	
	private final Logger log = LoggerFactory.getLogger(this.getClass());
	private TrackDistanceDTO trackDistanceDTO;
	private String trackName;
	private List<CompetitorType> trackCompetitorTypes=null;
	/**
	 * No setter here changes this flag; callers set and clear it through setIsDirty.
	 */
	private boolean isDirty=false;
	
	public TrackDistanceWrapper(TrackDistanceDTO trackDistanceDTO,String trackName,List<CompetitorType> trackCompetitorTypes){
		this.trackDistanceDTO =trackDistanceDTO;
		this.trackName = trackName;
		this.trackCompetitorTypes = trackCompetitorTypes;
	}
	
	public boolean getIsDirty(){
		return isDirty;
	}
	
	public void setIsDirty(boolean isDirty){
		this.isDirty = isDirty;
	}
	public String getTrackName() {
		return trackName;
	}
	
	public List<CompetitorType> getTrackCompetitorTypes(){
		return trackCompetitorTypes;
	}
	
	
	public int getDistance() {
		return trackDistanceDTO.getDistance();
	}

	public DecimalNumber getOverallParTime() {
		return trackDistanceDTO.getTotalParTime();
	}
	
	public void setOverallParTime(DecimalNumber parTime) {
		// Writes through to the shared DTO and leaves the dirty flag alone.
		trackDistanceDTO.setTotalParTime(parTime);
	}
	
	public DecimalNumber getSectionalParTime() {
		return trackDistanceDTO.getSectionalParTime();
	}

	public void setSectionalParTime(DecimalNumber parTime) {
		trackDistanceDTO.setSectionalParTime(parTime);
	}

	public String getSectionalMarker() {
		return trackDistanceDTO.getSectionalMarker();
	}

	public void setSectionalMarker(String marker) {
		trackDistanceDTO.setSectionalMarker(marker);
	}

	public Long getDistanceGroup() {
		return trackDistanceDTO.getDistanceGroup();
	}

	public void setDistanceGroup(Long distanceGroup) {
		trackDistanceDTO.setDistanceGroup(distanceGroup);
	}

	public TrackDistanceDTO getTrackDistanceDTO() {
		return trackDistanceDTO;
	}
	
	@Override
	public int compareTo(TrackDistanceWrapper o) {
		// Track names compare first and must both be non-null; equal names fall back to distance.
		if(getTrackName().compareTo(o.getTrackName()) != 0)
			return getTrackName().compareTo(o.getTrackName());
		else
		{
			// Ascending distance: with equal names, 1200 against 1600 gives -400, so 1200 sorts
			// first.
			return getDistance() - o.getDistance();
		}
	}	
	
}
