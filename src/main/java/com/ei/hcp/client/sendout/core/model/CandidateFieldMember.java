/*
 * Wraps a SendoutFieldMember and forwards reads and writes to it, while reporting edits to the
 * owning SendoutField. Most update and set methods mark the parent dirty. Selection, longshot,
 * odds, rating, baseline rating and name changes also notify every ISendoutModelListener in the
 * list given to setListeners. Selection and longshot exclude each other, and becoming longshot
 * also passes this member to parent.removeOtherLongshot. Odds and ratings are never edited in
 * place: each change builds a new assessment object with a null id and stores it on the backing
 * member.
 */
package com.ei.hcp.client.sendout.core.model;

import com.ei.hcp.ExoticMeetingSelectionType;
import com.ei.hcp.JumpDirection;
import com.ei.hcp.PreferredTrackPosition;
import com.ei.hcp.services.sendout.ISendoutFieldMember;
import com.ei.hcp.services.sendout.support.SendoutComment;
import com.ei.hcp.services.sendout.support.SendoutFieldMember;
import com.ei.hcp.services.sendout.support.SendoutOdds;
import com.ei.hcp.services.sendout.support.SendoutRating;

import org.eclipse.core.runtime.ListenerList;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The CandidateFieldMember class wraps the domain-level Field Member class.
 * 
 */
public class CandidateFieldMember implements ISendoutCandidate, Comparable<CandidateFieldMember>
{
	final private Logger log = LoggerFactory.getLogger(this.getClass());
	
	private static final long serialVersionUID = 1L;

	/**
	 * Holds all of this member's state; every getter reads from it and every setter writes to it.
	 */
	private SendoutFieldMember backingFieldMember;
	/**
	 * Receives the dirty flag after edits and computes the sectional time ranking.
	 */
	private SendoutField parent;
	
	/**
	 * Stays null until setListeners is called, so each notifying method checks it first. Entries
	 * are cast to ISendoutModelListener when notified, so each one must implement it.
	 */
	private ListenerList listenerList;
	
	/**
	 * Passed as the id of every SendoutOdds and SendoutRating created here, so new assessments
	 * carry a null id.
	 */
	private static final Long NEW_ASSESMENT_ID = null;

	public CandidateFieldMember(SendoutFieldMember fieldMember, SendoutField sendoutField)
	{
		backingFieldMember = fieldMember;
		parent = sendoutField;
	}

	public void setListeners(ListenerList listeners) {
		listenerList = listeners;
	}
	
	public void removePropertyChangeListener(IPropertyChangeListener listener)
	{
		listenerList.remove(listener);
	}
	
	@Override
	public ISendoutFieldMember.IComment getComment()
	{
		return backingFieldMember.getComment();
	}
	
	public ISendoutFieldMember.IEarlySpeed getEarlySpeed() {
		return backingFieldMember.getEarlySpeed();
	}

	@Override
	public int getFieldNumber()
	{
		return backingFieldMember.getFieldNumber();
	}

	@Override
	public long getId()
	{
		return backingFieldMember.getId();
	}

	@Override
	public String getName()
	{
		return backingFieldMember.getName();
	}

	@Override
	public Integer getDaysSinceLastRace()
	{
		return backingFieldMember.getDaysSinceLastRace();
	}

	@Override
	public ISendoutFieldMember.IOdds getOdds()
	{
		return backingFieldMember.getOdds();
	}

	@Override
	public ISendoutFieldMember.IRating getRating()
	{
		return backingFieldMember.getRating();
	}
	
	@Override
	public ISendoutFieldMember.IRating getBaselineRating()
	{
		return backingFieldMember.getBaselineRating();
	}

	@Override
	public Integer getStartPosition()
	{
		//Making sure the field member start position is never null, if null change to zero
		if(backingFieldMember.getStartPosition() == null )
			return 0;
		else
			return backingFieldMember.getStartPosition();
	}
	
	public void setOdds(ISendoutFieldMember.IOdds odds)
	{
		backingFieldMember.setOdds(odds);
	}
	
	public void setRating(ISendoutFieldMember.IRating rating)
	{
		backingFieldMember.setRating(rating);
	}
	
	public void setBaselineRating(ISendoutFieldMember.IRating rating)
	{
		backingFieldMember.setBaselineRating(rating);
	}

	@Override
	public boolean isLongshot()
	{
		return backingFieldMember.isLongshot();
	}

	@Override
	public boolean isSelectedForSendout()
	{
		return backingFieldMember.isSelectedForSendout();
	}

	/**
	 * The order is: store the flag, mark the parent dirty, clear longshot if now selected, then
	 * notify. Clearing longshot here goes straight to the backing member, so
	 * longshotSelectionChanged is not fired for it.
	 */
	public void setSelectedForSendout(boolean isSelectedForSendout)
	{
		backingFieldMember.setSelectedForSendout(isSelectedForSendout);
		parent.setDirty(true);
		
		//if we get selected we cannot be a long shot
		if(isSelectedForSendout())
			backingFieldMember.setLongshot(false);
		
		if(listenerList != null) {
			Object []listeners = listenerList.getListeners();
			if(listeners != null) {
				for(int i = 0; i < listeners.length; i++) {
					((ISendoutModelListener)listeners[i]).fieldMemberSelectionChanged();
				}
			}
		}
	}

	/**
	 * Fires longshotSelectionChanged whether the flag turns on or off. When it turns on, selection
	 * is cleared on the backing member without firing fieldMemberSelectionChanged.
	 */
	public void setLongshot(boolean longshot)
	{
		backingFieldMember.setLongshot(longshot);
		parent.setDirty(true);

		//if we become a long shot we cannot be selected, and no other member may stay a long shot
		if(isLongshot()) {
			backingFieldMember.setSelectedForSendout(false);
			parent.removeOtherLongshot(this);
		}
		
		if(listenerList != null) {
			Object []listeners = listenerList.getListeners();
			for(int i = 0; i < listeners.length; i++) {
				((ISendoutModelListener)listeners[i]).longshotSelectionChanged();
			}
		}
	}

	public ISendoutFieldMember getFieldMember()
	{
		return backingFieldMember;
	}

	/**
	 * A first assessment uses the new odds as its own baseline, and later ones keep the earlier
	 * baseline. For example, with no odds, updateOdds(4.5f) stores numeric 4.5 with baseline 4.5.
	 * A following updateOdds(6.0f) stores numeric 6.0 with baseline 4.5.
	 */
	@Override
	public void updateOdds(Float newOdds) 
	{
		//if there is no change then don't bother updating it or creating an assessment just return
		if(getOdds() != null && newOdds == getOdds().getNumeric()) {
			return;
		}


		ISendoutFieldMember.IOdds oldOdds = getOdds();
		if(oldOdds == null) {
			//We don't have an old odds assessment so do the first odds assessment
			log.debug("We do not have an old odds assessment so using the new odds");
			setOdds(new SendoutOdds(NEW_ASSESMENT_ID, newOdds, newOdds));
		}
		else {
			log.debug("We have an old odds assessment so using it");
			// Carries the baseline over from the replaced assessment so that only the current odds
			// move.
			setOdds(new SendoutOdds(NEW_ASSESMENT_ID, newOdds, oldOdds.getBaselineNumeric()));
		}

		
		parent.setDirty(true);
		
		if(listenerList != null) {
			Object []listeners = listenerList.getListeners();
			for(int i = 0; i < listeners.length; i++) {
				((ISendoutModelListener)listeners[i]).assessmentUpdated();
			}
		}
	}

	/**
	 * A null rating is treated as 0 before the comparison. So updateRating(null) on a member whose
	 * rating is already 0 returns without marking dirty or notifying.
	 */
	@Override
	
	public void updateRating(Integer newRating) {
		
		//if there is no change then don't bother updating it or creating an assessment just return
		if(newRating == null) {
			newRating = 0;
		}
		if(getRating() != null && newRating == getRating().getRating()) {
			return;
		}

		
		setRating(new SendoutRating(NEW_ASSESMENT_ID, newRating));
		parent.setDirty(true);
		
		if(listenerList != null) {
			Object []listeners = listenerList.getListeners();
			for(int i = 0; i < listeners.length; i++) {
				((ISendoutModelListener)listeners[i]).assessmentUpdated();
			}
		}		
	}
	
	/**
	 * Unlike updateRating, a null value is not converted to 0 here. It is compared and stored as
	 * given.
	 */
	@Override
	public void updateBaselineRating(Integer newRating)
	{
		//if there is no change then don't bother updating it or creating an assessment just return
		if(getBaselineRating() != null && newRating == getBaselineRating().getRating()) {
			return;
		}

		
		setBaselineRating(new SendoutRating(NEW_ASSESMENT_ID, newRating));
		parent.setDirty(true);
		
		if(listenerList != null) {
			Object []listeners = listenerList.getListeners();
			for(int i = 0; i < listeners.length; i++) {
				((ISendoutModelListener)listeners[i]).assessmentUpdated();
			}
		}		
	}

	/**
	 * If no comment object exists, one is created with a null id and empty text. The new text is
	 * then stored as the updated comment, leaving the original text as it was. This always marks
	 * the parent dirty and notifies no listeners.
	 */
	@Override
	public void updateComment(String newComment) 
	{
		if(getComment() == null) {
			log.debug("No comment exists for {}. Creating a comment now", getName());
			SendoutComment comment = new SendoutComment(null, "");
			backingFieldMember.setComment(comment);
		}
		
		log.debug("Updating the comment for {}.", getName());
		getComment().setUpdatedComment(newComment);
		parent.setDirty(true);
	}

	@Override
	public void updateName(String newName) 
	{
		// The updated name is stored before the comparison. Setting the name back to its current
		// value is still stored, but it returns early without marking dirty or notifying.
		setUpdatedName(newName);

		if(getName().equals(newName)) {
			return;
		}
		
		parent.setDirty(true);
		
		if(listenerList != null) {
			Object []listeners = listenerList.getListeners();
			for(int i = 0; i < listeners.length; i++) {
				((ISendoutModelListener)listeners[i]).nameChanged();
			}
		}
	}

	/**
	 * The setter runs first, then the backing member is asked whether the value now differs from
	 * what it tracks, and only then is the parent marked dirty. The predicted time, scratched and
	 * start position updates below follow the same pattern.
	 */
	@Override
	public void updateJumpDirection(JumpDirection newJumpDirection) {
		setJumpDirection(newJumpDirection);
		if(hasJumpDirectionChanged()) {
			parent.setDirty(true);
		}
	}

	@Override
	public void updatePreferredTrackPosition(PreferredTrackPosition newPreferredTrackPosition) {
		setPreferredTrackPosition(newPreferredTrackPosition);
		if(hasPreferredTrackPositionChanged()) {
			parent.setDirty(true);
		}
	}

	@Override
	public void updatePredictedSectionalTime(float newPredictedSectionalTime) {
		
		setPredictedSectionalTime(newPredictedSectionalTime);
		if(hasPredictedSectionalTimeChanged()) {
			parent.setDirty(true);
		}
	}

	@Override
	public void updatePredictedOverallTime(float newPredictedOverallTime) {
		setPredictedOverallTime(newPredictedOverallTime);
		if(hasPredictedOverallTimeChanged()) {
			parent.setDirty(true);
		}
	}

	@Override
	public void updateScratched(boolean newScratched) {
		setScratched(newScratched);
		if(hasScratchedChanged()) {
			parent.setDirty(true);
		}
	}
	
	@Override
	public void updateStartPosition(Integer newStartPosition)
	{
		setStartPosition(newStartPosition);
		if(hasStartPositionChanged()) {
			parent.setDirty(true);
		}
	}

	/**
	 * Any two ISendoutCandidate objects with the same id are equal, whatever their other fields.
	 * Objects that are not candidates fall back to Object identity.
	 */
	@Override
	public boolean equals(Object o) 
	{
		if(o instanceof ISendoutCandidate) {
			ISendoutCandidate participant = (ISendoutCandidate)o;
			if(getId() == participant.getId()) {
				return true;
			}
		}
		else {
			return super.equals(o);
		}
		return false;
	}

	/**
	 * sort the same way every time using field number which should always be unique on a meeting
	 */
	@Override
	public int compareTo(CandidateFieldMember o) 
	{
		// Sorts by ascending field number using subtraction. For example, field number 3 against
		// field number 7 gives -4, so number 3 sorts first.
		return backingFieldMember.getFieldNumber() - o.getFieldNumber();
	}
	
	@Override
	public String getUpdatedName() 
	{
		return backingFieldMember.getUpdatedName();
	}

	/**
	 * Returns the edited comment text when present, otherwise the original text. Returns null when
	 * the member has no comment object at all.
	 */
	public String getUpdatedComment() 
	{
		if(backingFieldMember.getComment() != null){
			if(backingFieldMember.getComment().getUpdatedComment() != null)
				return backingFieldMember.getComment().getUpdatedComment();
			else
				return backingFieldMember.getComment().getComment();
		}
		else {
			return  null;
		}
	}
	
	public void setUpdatedName(String updatedName) 
	{
		backingFieldMember.setUpdatedName(updatedName);
	}

	@Override
	public long getCompetitorId()
	{
		return backingFieldMember.getCompetitorId();
	}

	@Override
	public Float getPredictedOverallTime() {
		return backingFieldMember.getPredictedOverallTime();
	}

	@Override
	public Float getPredictedSectionalTime() {
		return backingFieldMember.getPredictedSectionalTime();
	}

	@Override
	public JumpDirection getJumpDirection() {
		return backingFieldMember.getJumpDirection();
	}
	
	@Override
	public PreferredTrackPosition getPreferredTrackPosition() {
		return backingFieldMember.getPreferredTrackPosition();
	}

	public boolean hasPredictedOverallTimeChanged() {
		return backingFieldMember.hasPredictedOverallTimeChanged();
	}

	public boolean hasPredictedSectionalTimeChanged() {
		return backingFieldMember.hasPredictedSectionalTimeChanged();
	}

	public boolean hasJumpDirectionChanged() {
		return backingFieldMember.hasJumpDirectionChanged();
	}

	public boolean hasPreferredTrackPositionChanged() {
		return backingFieldMember.hasPreferredTrackPositionChanged();
	}

	@Override
	public boolean isScratched() {
		return backingFieldMember.isScratched();
	}
	
	public void setPredictedOverallTime(Float predictedOverallTime) {
		backingFieldMember.setPredictedOverallTime(predictedOverallTime);
	}

	public void setPredictedSectionalTime(Float predictedSectionalTime) {
		backingFieldMember.setPredictedSectionalTime(predictedSectionalTime);
	}

	public void setJumpDirection(JumpDirection jumpDirection) {
		backingFieldMember.setJumpDirection(jumpDirection);
	}

	public void setPreferredTrackPosition(PreferredTrackPosition preferredTrackPosition) {
		backingFieldMember.setPreferredTrackPosition(preferredTrackPosition);
	}

	public boolean hasScratchedChanged() {
		return backingFieldMember.hasScratchedChanged();
	}
	
	@Override
	public void setScratched(boolean scratched) {
		backingFieldMember.setScratched(scratched);
	}

	@Override
	public int getRawRating() {
		return backingFieldMember.getRawRating();
	}
	
	@Override
	public void setRawRating(int rawRating) {
		backingFieldMember.setRawRating(rawRating);
	}

	public boolean hasStartPositionChanged() {
		return backingFieldMember.hasStartPositionChanged();
	}
	
	@Override
	public void setStartPosition(Integer newStartPosition) {
		backingFieldMember.setStartPosition(newStartPosition);
	}

	/**
	 * The parent ranks this member's predicted sectional time. A member with no predicted time
	 * gets 0 instead of a rank.
	 */
	@Override
	public int getSectionalTimeRanking() {
		
		if(backingFieldMember.getPredictedSectionalTime() != null)
			return parent.getSectionalTimeRanking(backingFieldMember.getPredictedSectionalTime());
		else
			return 0;
	}

	@Override
	public ExoticMeetingSelectionType getQuaddieSelectionType()
	{
		return backingFieldMember.getQuaddieSelectionType();
	}

	@Override
	public void setQuaddieSelectionType(ExoticMeetingSelectionType quaddieSelectionType) {
		backingFieldMember.setQuaddieSelectionType(quaddieSelectionType);
		// Marks the parent dirty on every call, even when the type is unchanged, and notifies no
		// listeners.
		parent.setDirty(true);
	}
}
