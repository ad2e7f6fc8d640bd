// Stand-in for the maker's shared API library (cannot be had): one run in a competitor's form (race history).
package com.ei.hcp.remoting.dto;

import com.ei.hcp.FieldMemberStatusCode;
import com.ei.hcp.JumpDirection;
import com.ei.hcp.JumpSpeed;
import com.ei.hcp.PreferredTrackPosition;
import com.ei.hcp.RaceStatusCode;
import com.ei.hcp.util.DecimalNumber;

import java.io.Serializable;
import java.util.List;

/**
 * One past run of a competitor. Whether its results are entered, reviewed or rated follows the
 * status of its race.
 */
public class CompetitorFormRunDTO implements Serializable {

	private RaceDTO race;
	private Integer fieldNumber;
	private Integer startPosition;
	private DecimalNumber startPrice;
	private DecimalNumber sectionalTime;
	private Integer sectionalPosition;
	private DecimalNumber totalChecks;
	private DecimalNumber finishTime;
	private Integer finishPosition;
	private JumpDirection jumpDirection;
	private JumpSpeed jumpSpeed;
	private String positionInRun;
	private PreferredTrackPosition preferredTrackPosition;
	private FieldMemberStatusDTO status;
	private List<PreparedCommentDTO> preparedComments;
	private DecimalNumber winningTime;
	private CompetitorDTO winner;
	private Integer rating;
	private TrackDistanceDTO trackDistance;
	private CompetitorDTO secondPlace;
	private DecimalNumber secondPlaceFinishTime;

	public CompetitorFormRunDTO(RaceDTO race, Integer fieldNumber, Integer startPosition, DecimalNumber startPrice,
			DecimalNumber sectionalTime, Integer sectionalPosition, DecimalNumber totalChecks, DecimalNumber finishTime,
			Integer finishPosition, JumpDirection jumpDirection, JumpSpeed jumpSpeed, String positionInRun,
			PreferredTrackPosition preferredTrackPosition, FieldMemberStatusDTO status, List<PreparedCommentDTO> preparedComments,
			DecimalNumber winningTime, CompetitorDTO winner, Integer rating, TrackDistanceDTO trackDistance,
			CompetitorDTO secondPlace, DecimalNumber secondPlaceFinishTime) {
		this.race = race;
		this.fieldNumber = fieldNumber;
		this.startPosition = startPosition;
		this.startPrice = startPrice;
		this.sectionalTime = sectionalTime;
		this.sectionalPosition = sectionalPosition;
		this.totalChecks = totalChecks;
		this.finishTime = finishTime;
		this.finishPosition = finishPosition;
		this.jumpDirection = jumpDirection;
		this.jumpSpeed = jumpSpeed;
		this.positionInRun = positionInRun;
		this.preferredTrackPosition = preferredTrackPosition;
		this.status = status;
		this.preparedComments = preparedComments;
		this.winningTime = winningTime;
		this.winner = winner;
		this.rating = rating;
		this.trackDistance = trackDistance;
		this.secondPlace = secondPlace;
		this.secondPlaceFinishTime = secondPlaceFinishTime;
	}

	public RaceDTO getRace() {
		return race;
	}

	public Integer getFinishPosition() {
		return finishPosition;
	}

	public DecimalNumber getFinishTime() {
		return finishTime;
	}

	public DecimalNumber getWinningTime() {
		return winningTime;
	}

	public DecimalNumber getSecondPlaceFinishTime() {
		return secondPlaceFinishTime;
	}

	public CompetitorDTO getWinner() {
		return winner;
	}

	public CompetitorDTO getSecondPlace() {
		return secondPlace;
	}

	/**
	 * The first of the run's comments that is not a sectional one, or null.
	 */
	public PreparedCommentDTO getFirstOverallPreparedComment() {
		return getFirstPreparedComment(false);
	}

	/**
	 * The first of the run's sectional comments, or null.
	 */
	public PreparedCommentDTO getFirstSectionalPreparedComment() {
		return getFirstPreparedComment(true);
	}

	public JumpDirection getJumpDirection() {
		return jumpDirection;
	}

	public PreferredTrackPosition getPreferredTrackPosition() {
		return preferredTrackPosition;
	}

	public Integer getRating() {
		return rating;
	}

	/**
	 * Positions at each call of the run, e.g. "1321".
	 */
	public String getPositionInRun() {
		return positionInRun;
	}

	public Integer getSectionalPosition() {
		return sectionalPosition;
	}

	public DecimalNumber getSectionalTime() {
		return sectionalTime;
	}

	/**
	 * The box the competitor started from.
	 */
	public Integer getStartPosition() {
		return startPosition;
	}

	public DecimalNumber getStartPrice() {
		return startPrice;
	}

	public DecimalNumber getTotalChecks() {
		return totalChecks;
	}

	public TrackDistanceDTO getTrackDistance() {
		return trackDistance;
	}

	public boolean hasResultsEntered() {
		return hasRaceReached(RaceStatusCode.RESULTS_ENTERED);
	}

	public boolean isReviewed() {
		return hasRaceReached(RaceStatusCode.RESULTS_REVIEWED);
	}

	public boolean isRated() {
		return hasRaceReached(RaceStatusCode.RESULTS_RATED);
	}

	/**
	 * True when the first overall comment carries an alert level.
	 */
	public boolean isOverallCommentAlertActive() {
		PreparedCommentDTO comment = getFirstOverallPreparedComment();
		return comment != null && comment.getAlertLevel() != null;
	}

	/**
	 * True when the first sectional comment carries an alert level.
	 */
	public boolean isSectionalCommentAlertActive() {
		PreparedCommentDTO comment = getFirstSectionalPreparedComment();
		return comment != null && comment.getAlertLevel() != null;
	}

	/**
	 * A run counts as a start in result summaries once its results are entered, unless it was a trial
	 * or the competitor was scratched.
	 */
	boolean isCountedStart() {
		if (!hasResultsEntered() || (race.getGrade() != null && race.getGrade().isTrial())) {
			return false;
		}
		return status == null || !FieldMemberStatusCode.SCRATCHED.name().equals(status.getCode());
	}

	private boolean hasRaceReached(RaceStatusCode statusCode) {
		return race != null && race.getStatus() != null
				&& race.getStatus().compareTo(new RaceStatusDTO(statusCode.name(), null)) >= 0;
	}

	private PreparedCommentDTO getFirstPreparedComment(boolean sectional) {
		if (preparedComments != null) {
			for (PreparedCommentDTO comment : preparedComments) {
				if (comment.isSectional() == sectional) {
					return comment;
				}
			}
		}
		return null;
	}
}
