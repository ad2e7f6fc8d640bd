// Stand-in for the maker's shared API library (cannot be had): a runner's rating; a null id marks a new, unsaved assessment.
package com.ei.hcp.services.sendout.support;

import com.ei.hcp.services.sendout.ISendoutFieldMember;

public class SendoutRating implements ISendoutFieldMember.IRating {

	private static final long serialVersionUID = 1L;

	private final Long id;
	private final int rating;

	public SendoutRating(Long id, Integer rating) {
		this.id = id;
		this.rating = rating;
	}

	public Long getId() {
		return id;
	}

	public int getRating() {
		return rating;
	}
}
