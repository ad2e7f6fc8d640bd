// Stand-in for the maker's shared API library (cannot be had): one runner of a race sendout, tracking changes to the values it was loaded with.
package com.ei.hcp.services.sendout.support;

import java.util.Objects;

import com.ei.hcp.ExoticMeetingSelectionType;
import com.ei.hcp.JumpDirection;
import com.ei.hcp.PreferredTrackPosition;
import com.ei.hcp.services.sendout.ISendoutFieldMember;

public class SendoutFieldMember implements ISendoutFieldMember {

	private static final long serialVersionUID = 1L;

	private final long id;
	private final long competitorId;
	private final int fieldNumber;
	private final String name;
	private String updatedName;
	private Integer daysSinceLastRace;
	private IComment comment;
	private IEarlySpeed earlySpeed;
	private IOdds odds;
	private IRating rating;
	private IRating baselineRating;
	private int rawRating;
	private boolean longshot;
	private boolean selectedForSendout;
	private ExoticMeetingSelectionType quaddieSelectionType;

	// The values below are compared with the values the member was loaded with.
	private final Integer loadedStartPosition;
	private final boolean loadedScratched;
	private final Float loadedPredictedOverallTime;
	private final Float loadedPredictedSectionalTime;
	private final JumpDirection loadedJumpDirection;
	private final PreferredTrackPosition loadedPreferredTrackPosition;
	private Integer startPosition;
	private boolean scratched;
	private Float predictedOverallTime;
	private Float predictedSectionalTime;
	private JumpDirection jumpDirection;
	private PreferredTrackPosition preferredTrackPosition;

	public SendoutFieldMember(long id, long competitorId, int fieldNumber, String name, Integer startPosition, boolean scratched,
			Float predictedOverallTime, Float predictedSectionalTime, JumpDirection jumpDirection,
			PreferredTrackPosition preferredTrackPosition) {
		this.id = id;
		this.competitorId = competitorId;
		this.fieldNumber = fieldNumber;
		this.name = name;
		this.startPosition = this.loadedStartPosition = startPosition;
		this.scratched = this.loadedScratched = scratched;
		this.predictedOverallTime = this.loadedPredictedOverallTime = predictedOverallTime;
		this.predictedSectionalTime = this.loadedPredictedSectionalTime = predictedSectionalTime;
		this.jumpDirection = this.loadedJumpDirection = jumpDirection;
		this.preferredTrackPosition = this.loadedPreferredTrackPosition = preferredTrackPosition;
	}

	public long getId() {
		return id;
	}

	public long getCompetitorId() {
		return competitorId;
	}

	public int getFieldNumber() {
		return fieldNumber;
	}

	public String getName() {
		return name;
	}

	public String getUpdatedName() {
		return updatedName;
	}

	public void setUpdatedName(String updatedName) {
		this.updatedName = updatedName;
	}

	public Integer getDaysSinceLastRace() {
		return daysSinceLastRace;
	}

	public void setDaysSinceLastRace(Integer daysSinceLastRace) {
		this.daysSinceLastRace = daysSinceLastRace;
	}

	public IComment getComment() {
		return comment;
	}

	public void setComment(IComment comment) {
		this.comment = comment;
	}

	public IEarlySpeed getEarlySpeed() {
		return earlySpeed;
	}

	public IOdds getOdds() {
		return odds;
	}

	public void setOdds(IOdds odds) {
		this.odds = odds;
	}

	public IRating getRating() {
		return rating;
	}

	public void setRating(IRating rating) {
		this.rating = rating;
	}

	public IRating getBaselineRating() {
		return baselineRating;
	}

	public void setBaselineRating(IRating baselineRating) {
		this.baselineRating = baselineRating;
	}

	public int getRawRating() {
		return rawRating;
	}

	public void setRawRating(int rawRating) {
		this.rawRating = rawRating;
	}

	public boolean isLongshot() {
		return longshot;
	}

	public void setLongshot(boolean longshot) {
		this.longshot = longshot;
	}

	public boolean isSelectedForSendout() {
		return selectedForSendout;
	}

	public void setSelectedForSendout(boolean selectedForSendout) {
		this.selectedForSendout = selectedForSendout;
	}

	public ExoticMeetingSelectionType getQuaddieSelectionType() {
		return quaddieSelectionType;
	}

	public void setQuaddieSelectionType(ExoticMeetingSelectionType quaddieSelectionType) {
		this.quaddieSelectionType = quaddieSelectionType;
	}

	public Integer getStartPosition() {
		return startPosition;
	}

	public void setStartPosition(Integer startPosition) {
		this.startPosition = startPosition;
	}

	public boolean hasStartPositionChanged() {
		return !Objects.equals(startPosition, loadedStartPosition);
	}

	public boolean isScratched() {
		return scratched;
	}

	public void setScratched(boolean scratched) {
		this.scratched = scratched;
	}

	public boolean hasScratchedChanged() {
		return scratched != loadedScratched;
	}

	public Float getPredictedOverallTime() {
		return predictedOverallTime;
	}

	public void setPredictedOverallTime(Float predictedOverallTime) {
		this.predictedOverallTime = predictedOverallTime;
	}

	public boolean hasPredictedOverallTimeChanged() {
		return !Objects.equals(predictedOverallTime, loadedPredictedOverallTime);
	}

	public Float getPredictedSectionalTime() {
		return predictedSectionalTime;
	}

	public void setPredictedSectionalTime(Float predictedSectionalTime) {
		this.predictedSectionalTime = predictedSectionalTime;
	}

	public boolean hasPredictedSectionalTimeChanged() {
		return !Objects.equals(predictedSectionalTime, loadedPredictedSectionalTime);
	}

	public JumpDirection getJumpDirection() {
		return jumpDirection;
	}

	public void setJumpDirection(JumpDirection jumpDirection) {
		this.jumpDirection = jumpDirection;
	}

	public boolean hasJumpDirectionChanged() {
		return jumpDirection != loadedJumpDirection;
	}

	public PreferredTrackPosition getPreferredTrackPosition() {
		return preferredTrackPosition;
	}

	public void setPreferredTrackPosition(PreferredTrackPosition preferredTrackPosition) {
		this.preferredTrackPosition = preferredTrackPosition;
	}

	public boolean hasPreferredTrackPositionChanged() {
		return preferredTrackPosition != loadedPreferredTrackPosition;
	}
}
