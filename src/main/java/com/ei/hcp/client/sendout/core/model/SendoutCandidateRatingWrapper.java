package com.ei.hcp.client.sendout.core.model;

/**
 * Class to wrape a sendout candidate with a rating
 * SendoutCandidateRatingWrapperComparator is used to sort by rating
 */
public class SendoutCandidateRatingWrapper {
	
	/**
	 * May be null; the comparator unboxes it and then throws.
	 */
	private Integer rating;
	private ISendoutCandidate sendoutCandidate;
	
	public SendoutCandidateRatingWrapper(Integer rating, ISendoutCandidate sendoutCandidate) {
		this.rating = rating;
		this.sendoutCandidate = sendoutCandidate;
	}

	public Integer getRating() {
		return rating;
	}
	
	public ISendoutCandidate getSendoutCandidate() {
		return sendoutCandidate;
	}
	

}
