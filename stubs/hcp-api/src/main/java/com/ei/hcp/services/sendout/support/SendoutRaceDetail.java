// Stand-in for the maker's shared API library (cannot be had): the sendout state of one race as the server returns it.
package com.ei.hcp.services.sendout.support;

import java.util.ArrayList;
import java.util.List;

import com.ei.hcp.remoting.dto.RaceGradeDTO;
import com.ei.hcp.remoting.dto.RaceStatusDTO;
import com.ei.hcp.sendout.SendoutRatingsMode;
import com.ei.hcp.services.sendout.IMeeting;
import com.ei.hcp.services.sendout.IPredictedLeaders;
import com.ei.hcp.services.sendout.IRaceComment;
import com.ei.hcp.services.sendout.IRaceConfidence;
import com.ei.hcp.services.sendout.ISendoutFieldMember;
import com.ei.hcp.services.sendout.ISendoutRaceDetail;

public class SendoutRaceDetail implements ISendoutRaceDetail {

	private static final long serialVersionUID = 1L;

	private final IMeeting meeting;
	private final int distance;
	private final String title;
	private final RaceGradeDTO raceGrade;
	private final Float sectionalParTime;
	private final Float overallParTime;
	private final Long distanceGroup;
	private final List<ISendoutFieldMember> field;
	private String trackConditionCode;
	private String weatherCode;
	private Long screenColourId;
	private Long meetingGuideColourId;
	private IRaceComment raceComment;
	private boolean raceCommentIncluded;
	private IRaceConfidence raceConfidence;
	private IPredictedLeaders predictedLeaders;
	private boolean predictedLeaderTextIncluded;
	private RaceStatusDTO raceStatus;
	private long sendoutCount;
	private Integer quaddieLegNumber;
	private Long goodThingFieldMemberId;
	private SendoutRatingsMode ratingsMode;

	/**
	 * @param field the runners; each must be a {@link SendoutFieldMember}, as the client casts them
	 */
	public SendoutRaceDetail(IMeeting meeting, int distance, String title, RaceGradeDTO raceGrade, Float sectionalParTime,
			Float overallParTime, Long distanceGroup, List<ISendoutFieldMember> field) {
		this.meeting = meeting;
		this.distance = distance;
		this.title = title;
		this.raceGrade = raceGrade;
		this.sectionalParTime = sectionalParTime;
		this.overallParTime = overallParTime;
		this.distanceGroup = distanceGroup;
		this.field = field;
	}

	public IMeeting getMeeting() {
		return meeting;
	}

	public int getDistance() {
		return distance;
	}

	public String getTitle() {
		return title;
	}

	public RaceGradeDTO getRaceGrade() {
		return raceGrade;
	}

	public Float getSectionalParTime() {
		return sectionalParTime;
	}

	public Float getOverallParTime() {
		return overallParTime;
	}

	public Long getDistanceGroup() {
		return distanceGroup;
	}

	public List<ISendoutFieldMember> getField() {
		return field;
	}

	/**
	 * Unscratched runners by baseline rating, highest first; runners without one follow, and the
	 * field number breaks ties. For example ratings 80 (no. 3), 95 (no. 1) and none (no. 2) with
	 * count 2 give [1, 3].
	 */
	public List<Integer> getOrderOfMerit(int count) {
		List<ISendoutFieldMember> runners = new ArrayList<ISendoutFieldMember>();
		for (ISendoutFieldMember member : field) {
			if (!member.isScratched()) {
				runners.add(member);
			}
		}
		runners.sort((a, b) -> {
			int ratingA = a.getBaselineRating() == null ? Integer.MIN_VALUE : a.getBaselineRating().getRating();
			int ratingB = b.getBaselineRating() == null ? Integer.MIN_VALUE : b.getBaselineRating().getRating();
			return ratingA != ratingB ? Integer.compare(ratingB, ratingA) : Integer.compare(a.getFieldNumber(), b.getFieldNumber());
		});
		List<Integer> order = new ArrayList<Integer>();
		for (ISendoutFieldMember member : runners.subList(0, Math.min(Math.max(count, 0), runners.size()))) {
			order.add(member.getFieldNumber());
		}
		return order;
	}

	public String getTrackConditionCode() {
		return trackConditionCode;
	}

	public void setTrackConditionCode(String trackConditionCode) {
		this.trackConditionCode = trackConditionCode;
	}

	public String getWeatherCode() {
		return weatherCode;
	}

	public void setWeatherCode(String weatherCode) {
		this.weatherCode = weatherCode;
	}

	public Long getScreenColourId() {
		return screenColourId;
	}

	public void setScreenColourId(Long screenColourId) {
		this.screenColourId = screenColourId;
	}

	public Long getMeetingGuideColourId() {
		return meetingGuideColourId;
	}

	public void setMeetingGuideColourId(Long meetingGuideColourId) {
		this.meetingGuideColourId = meetingGuideColourId;
	}

	public IRaceComment getRaceComment() {
		return raceComment;
	}

	public void setRaceComment(IRaceComment raceComment) {
		this.raceComment = raceComment;
	}

	public boolean isRaceCommentIncluded() {
		return raceCommentIncluded;
	}

	public void setRaceCommentIncluded(boolean raceCommentIncluded) {
		this.raceCommentIncluded = raceCommentIncluded;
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

	public long getSendoutCount() {
		return sendoutCount;
	}

	public void setSendoutCount(long sendoutCount) {
		this.sendoutCount = sendoutCount;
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

	public SendoutRatingsMode getRatingsMode() {
		return ratingsMode;
	}

	public void setRatingsMode(SendoutRatingsMode ratingsMode) {
		this.ratingsMode = ratingsMode;
	}
}
