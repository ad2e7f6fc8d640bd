// Stand-in for the maker's shared API library (cannot be had): the editable sendout state of one race.
package com.ei.hcp.services.sendout;

import java.io.Serializable;
import java.util.List;

import com.ei.hcp.remoting.dto.RaceGradeDTO;
import com.ei.hcp.remoting.dto.RaceStatusDTO;
import com.ei.hcp.sendout.SendoutRatingsMode;

public interface ISendoutRaceDetail extends Serializable {

	IMeeting getMeeting();

	int getDistance();

	String getTitle();

	RaceGradeDTO getRaceGrade();

	Float getSectionalParTime();

	Float getOverallParTime();

	Long getDistanceGroup();

	String getTrackConditionCode();

	String getWeatherCode();

	Long getScreenColourId();

	Long getMeetingGuideColourId();

	IRaceComment getRaceComment();

	boolean isRaceCommentIncluded();

	IRaceConfidence getRaceConfidence();

	IPredictedLeaders getPredictedLeaders();

	boolean isPredictedLeaderTextIncluded();

	RaceStatusDTO getRaceStatus();

	long getSendoutCount();

	Integer getQuaddieLegNumber();

	Long getGoodThingFieldMemberId();

	List<ISendoutFieldMember> getField();

	/** May be null: the client then uses its default mode for the race type. */
	SendoutRatingsMode getRatingsMode();

	/** Field numbers of the best {@code count} runners on baseline assessment. */
	List<Integer> getOrderOfMerit(int count);
}
