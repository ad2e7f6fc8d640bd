/*
 * Adapts a race result analysis for the UI. It reads race details through the analysis and writes
 * edits to the winning time, rating and race status straight into the wrapped DTO.
 */
package com.ei.hcp.client.sendout.core.model;

import com.ei.hcp.remoting.dto.FieldMemberResultAnalysisDTO;
import com.ei.hcp.remoting.dto.RaceResultAnalysisDTO;
import com.ei.hcp.remoting.dto.RaceStatusDTO;
import com.ei.hcp.util.DecimalNumber;

import java.util.List;

import org.joda.time.LocalDate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResultAnalysisWrapper {
	
	private final Logger log = LoggerFactory.getLogger(getClass());
	
	private RaceResultAnalysisDTO resultAnalysis;
	
	/**
	 * Set once in the constructor from the race's toString, so later edits through the setters do
	 * not change it.
	 */
	private String label; // for display

	public ResultAnalysisWrapper(RaceResultAnalysisDTO resultAnalysis) {
		this.resultAnalysis  = resultAnalysis;
		
		renderUiStrings();
	}

	public String getLabel() { return label; }

	public Integer getRaceDistance(){ return resultAnalysis.getRace().getDistance(); }

	public LocalDate getMeetingDate(){ return new LocalDate(resultAnalysis.getRace().getMeeting().getDate()); }

	public String getRaceTitle(){ return resultAnalysis.getRace().getTitle(); }
	
	public DecimalNumber getWinningTime() { return resultAnalysis.getWinningTime();	}
	public void setWinningTime(DecimalNumber winningTime ) { this.resultAnalysis.setWinningTime( winningTime ); }
	
	public Integer getRaceRating() { return resultAnalysis.getRaceRating();}
	public void setRaceRating(Integer rating){ this.resultAnalysis.setRaceRating(rating);}
	
	public List<FieldMemberResultAnalysisDTO> getField(){
		return resultAnalysis.getFieldMemberResults();
	}
	
	private void renderUiStrings() {
		
		label = resultAnalysis.getRace().toString();
	}
	
	
	/**
	 * Exposes the wrapped DTO itself, which reflects every change made through the setters.
	 */
	public RaceResultAnalysisDTO getResultAnalysis() {
		return resultAnalysis;
	}
	
	public RaceStatusDTO getRaceStatus() {
		return resultAnalysis.getRace().getStatus();
	}
	
	public void setRaceStatus(RaceStatusDTO raceStatus) {
		// Changes the race object inside the analysis, so any other holder of the same DTO sees
		// the new status.
		resultAnalysis.getRace().setRaceStatus(raceStatus);
	}
}
