// Stand-in for the maker's shared API library (cannot be had): what the client sends to save, publish or send a race.
package com.ei.hcp.services.sendout.support;

import java.util.List;

import org.joda.time.DateTime;

import com.ei.hcp.remoting.dto.RaceStatusDTO;
import com.ei.hcp.sendout.SendoutAnimationLength;
import com.ei.hcp.sendout.SendoutRatingsMode;
import com.ei.hcp.services.sendout.IPredictedLeaders;
import com.ei.hcp.services.sendout.IRaceComment;
import com.ei.hcp.services.sendout.IRaceConfidence;
import com.ei.hcp.services.sendout.ISendoutFieldMember;
import com.ei.hcp.services.sendout.ISendoutRacePackage;

public class SendoutRacePackage implements ISendoutRacePackage {

	private static final long serialVersionUID = 1L;

	private final long raceId;
	private final SendoutAnimationLength animationLength;
	private final SendoutRatingsMode ratingsMode;
	private String weatherCode;
	private String trackConditionCode;
	private Long screenColourId;
	private boolean raceCommentIncluded;
	private boolean predictedLeaderTextIncluded;
	private RaceStatusDTO raceStatus;
	private Integer quaddieLegNumber;
	private Long goodThingFieldMemberId;
	private DateTime clientStartTime;
	private IRaceComment raceComment;
	private IRaceConfidence raceConfidence;
	private IPredictedLeaders predictedLeaders;
	private List<ISendoutFieldMember> sendoutField;
	private Long longshotFieldMemberId;

	/**
	 * @param animationLength null for saves and publishes, which carry no animation
	 */
	public SendoutRacePackage(long raceId, SendoutAnimationLength animationLength, SendoutRatingsMode ratingsMode) {
		this.raceId = raceId;
		this.animationLength = animationLength;
		this.ratingsMode = ratingsMode;
	}

	public long getRaceId() {
		return raceId;
	}

	public SendoutAnimationLength getAnimationLength() {
		return animationLength;
	}

	public SendoutRatingsMode getRatingsMode() {
		return ratingsMode;
	}

	public String getWeatherCode() {
		return weatherCode;
	}

	public void setWeatherCode(String weatherCode) {
		this.weatherCode = weatherCode;
	}

	public String getTrackConditionCode() {
		return trackConditionCode;
	}

	public void setTrackConditionCode(String trackConditionCode) {
		this.trackConditionCode = trackConditionCode;
	}

	public Long getScreenColourId() {
		return screenColourId;
	}

	public void setScreenColourId(Long screenColourId) {
		this.screenColourId = screenColourId;
	}

	public boolean isRaceCommentIncluded() {
		return raceCommentIncluded;
	}

	public void setRaceCommentIncluded(boolean raceCommentIncluded) {
		this.raceCommentIncluded = raceCommentIncluded;
	}

	public boolean isPredictedLeaderTextIncluded() {
		return predictedLeaderTextIncluded;
	}

	public void setPredictedLeaderTextIncluded(boolean predictedLeaderTextIncluded) {
		this.predictedLeaderTextIncluded = predictedLeaderTextIncluded;
	}

	public RaceStatusDTO getRaceStatus() {
		return raceStatus;
	}

	public void setRaceStatus(RaceStatusDTO raceStatus) {
		this.raceStatus = raceStatus;
	}

	public Integer getQuaddieLegNumber() {
		return quaddieLegNumber;
	}

	public void setQuaddieLegNumber(Integer quaddieLegNumber) {
		this.quaddieLegNumber = quaddieLegNumber;
	}

	public Long getGoodThingFieldMemberId() {
		return goodThingFieldMemberId;
	}

	public void setGoodThingFieldMemberId(Long goodThingFieldMemberId) {
		this.goodThingFieldMemberId = goodThingFieldMemberId;
	}

	public DateTime getClientStartTime() {
		return clientStartTime;
	}

	public void setClientStartTime(DateTime clientStartTime) {
		this.clientStartTime = clientStartTime;
	}

	public IRaceComment getRaceComment() {
		return raceComment;
	}

	public void setRaceComment(IRaceComment raceComment) {
		this.raceComment = raceComment;
	}

	public IRaceConfidence getRaceConfidence() {
		return raceConfidence;
	}

	public void setRaceConfidence(IRaceConfidence raceConfidence) {
		this.raceConfidence = raceConfidence;
	}

	public IPredictedLeaders getPredictedLeaders() {
		return predictedLeaders;
	}

	public void setPredictedLeaders(IPredictedLeaders predictedLeaders) {
		this.predictedLeaders = predictedLeaders;
	}

	public List<ISendoutFieldMember> getSendoutField() {
		return sendoutField;
	}

	public void setSendoutField(List<ISendoutFieldMember> sendoutField) {
		this.sendoutField = sendoutField;
	}

	public Long getLongshotFieldMemberId() {
		return longshotFieldMemberId;
	}

	public void setLongshotFieldMemberId(Long longshotFieldMemberId) {
		this.longshotFieldMemberId = longshotFieldMemberId;
	}
}
