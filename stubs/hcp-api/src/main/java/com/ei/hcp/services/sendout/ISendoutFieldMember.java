// Stand-in for the maker's shared API library (cannot be had): one runner of a race sendout.
package com.ei.hcp.services.sendout;

import java.io.Serializable;

import com.ei.hcp.ExoticMeetingSelectionType;
import com.ei.hcp.JumpDirection;
import com.ei.hcp.PreferredTrackPosition;

public interface ISendoutFieldMember extends Serializable {

	long getId();

	long getCompetitorId();

	int getFieldNumber();

	String getName();

	String getUpdatedName();

	Integer getDaysSinceLastRace();

	IComment getComment();

	IOdds getOdds();

	IRating getRating();

	IRating getBaselineRating();

	int getRawRating();

	void setRawRating(int rawRating);

	Integer getStartPosition();

	void setStartPosition(Integer startPosition);

	boolean isScratched();

	void setScratched(boolean scratched);

	boolean isLongshot();

	boolean isSelectedForSendout();

	Float getPredictedOverallTime();

	Float getPredictedSectionalTime();

	JumpDirection getJumpDirection();

	PreferredTrackPosition getPreferredTrackPosition();

	ExoticMeetingSelectionType getQuaddieSelectionType();

	void setQuaddieSelectionType(ExoticMeetingSelectionType quaddieSelectionType);

	/** A runner's comment: the loaded text and the text edited on the client. */
	interface IComment extends Serializable {

		String getComment();

		String getUpdatedComment();

		void setUpdatedComment(String updatedComment);
	}

	/** A runner's price: current and baseline, as numbers and as display text. */
	interface IOdds extends Serializable {

		Float getNumeric();

		Float getBaselineNumeric();

		String getMonetary();

		String getBaselineMonetary();
	}

	/** A runner's rating. */
	interface IRating extends Serializable {

		int getRating();
	}

	/** A runner's early speed (the client reads no member of it). */
	interface IEarlySpeed extends Serializable {
	}
}
