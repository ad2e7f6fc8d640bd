// Stand-in for the maker's shared API library (cannot be had): the result analysis of one field member of a race.
package com.ei.hcp.remoting.dto;

import com.ei.hcp.JumpDirection;
import com.ei.hcp.JumpSpeed;
import com.ei.hcp.PreferredTrackPosition;
import com.ei.hcp.util.DecimalNumber;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

/**
 * The analysed result of one field member, belonging to a RaceResultAnalysisDTO. Setters that change
 * a value make the analysis dirty; total checks count only once marked as entered by hand with
 * setIsTotalChecksDirtyOverride(true), since the table fills in a default. The dirty state is not
 * sent over the wire, so an analysis arrives clean.
 */
public class FieldMemberResultAnalysisDTO implements Serializable {

	private RacingFieldMemberDTO fieldMember;
	private RaceResultAnalysisDTO raceResultAnalysis;
	private Integer finishPosition;
	private DecimalNumber finishTime;
	private JumpDirection jumpDirection;
	private JumpSpeed jumpSpeed;
	private PreferredTrackPosition preferredTrackPosition;
	private DecimalNumber sectionalTime;
	private DecimalNumber totalChecks;
	private Integer rating;
	private List<String> sectionalPreparedCommentCodes;
	private List<String> nonSectionalPreparedCommentCodes;
	private transient boolean dirty;
	private transient boolean totalChecksDirtyOverride;

	public FieldMemberResultAnalysisDTO(RacingFieldMemberDTO fieldMember, Integer rating) {
		this.fieldMember = fieldMember;
		this.rating = rating;
	}

	public RacingFieldMemberDTO getFieldMember() {
		return fieldMember;
	}

	public RaceResultAnalysisDTO getRaceResultAnalysis() {
		return raceResultAnalysis;
	}

	void setRaceResultAnalysis(RaceResultAnalysisDTO raceResultAnalysis) {
		this.raceResultAnalysis = raceResultAnalysis;
	}

	public Integer getFinishPosition() {
		return finishPosition;
	}

	public void setFinishPosition(Integer finishPosition) {
		markChange(this.finishPosition, finishPosition);
		this.finishPosition = finishPosition;
	}

	public DecimalNumber getFinishTime() {
		return finishTime;
	}

	public void setFinishTime(DecimalNumber finishTime) {
		markChange(this.finishTime, finishTime);
		this.finishTime = finishTime;
	}

	public JumpDirection getJumpDirection() {
		return jumpDirection;
	}

	public void setJumpDirection(JumpDirection jumpDirection) {
		markChange(this.jumpDirection, jumpDirection);
		this.jumpDirection = jumpDirection;
	}

	public JumpSpeed getJumpSpeed() {
		return jumpSpeed;
	}

	public void setJumpSpeed(JumpSpeed jumpSpeed) {
		markChange(this.jumpSpeed, jumpSpeed);
		this.jumpSpeed = jumpSpeed;
	}

	public PreferredTrackPosition getPreferredTrackPosition() {
		return preferredTrackPosition;
	}

	public void setPreferredTrackPosition(PreferredTrackPosition preferredTrackPosition) {
		markChange(this.preferredTrackPosition, preferredTrackPosition);
		this.preferredTrackPosition = preferredTrackPosition;
	}

	public DecimalNumber getSectionalTime() {
		return sectionalTime;
	}

	public void setSectionalTime(DecimalNumber sectionalTime) {
		markChange(this.sectionalTime, sectionalTime);
		this.sectionalTime = sectionalTime;
	}

	public DecimalNumber getTotalChecks() {
		return totalChecks;
	}

	public void setTotalChecks(DecimalNumber totalChecks) {
		this.totalChecks = totalChecks;
	}

	/**
	 * True when the total checks were entered by hand, which makes the analysis dirty; false when the
	 * value is only a filled-in default.
	 */
	public void setIsTotalChecksDirtyOverride(boolean totalChecksDirtyOverride) {
		this.totalChecksDirtyOverride = totalChecksDirtyOverride;
	}

	public Integer getRating() {
		return rating;
	}

	/**
	 * The sectional (start) comment codes joined by spaces, e.g. "SS BMP"; "" when there are none.
	 */
	public String getSectionalPreparedCommentCodesAsString() {
		return join(sectionalPreparedCommentCodes);
	}

	/**
	 * The other comment codes joined by spaces; "" when there are none.
	 */
	public String getNonSectionalPreparedCommentCodesAsString() {
		return join(nonSectionalPreparedCommentCodes);
	}

	public void setSectionalPreparedCommentCodes(List<String> codes) {
		markChange(sectionalPreparedCommentCodes, codes);
		this.sectionalPreparedCommentCodes = codes;
	}

	public void setNonSectionalPreparedCommentCodes(List<String> codes) {
		markChange(nonSectionalPreparedCommentCodes, codes);
		this.nonSectionalPreparedCommentCodes = codes;
	}

	boolean isDirty() {
		return dirty || totalChecksDirtyOverride;
	}

	private void markChange(Object oldValue, Object newValue) {
		if (!Objects.equals(oldValue, newValue)) {
			dirty = true;
		}
	}

	private static String join(List<String> codes) {
		return codes == null ? "" : String.join(" ", codes);
	}
}
