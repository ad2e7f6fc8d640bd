// Stand-in for the maker's shared API library (cannot be had): the two-line race comment; a null id marks a new comment.
package com.ei.hcp.services.sendout.support;

import com.ei.hcp.services.sendout.IRaceComment;

public class SendoutRaceComment implements IRaceComment {

	private static final long serialVersionUID = 1L;

	private final Long id;
	private String updatedFirstLineComment;
	private String updatedSecondLineComment;

	public SendoutRaceComment(Long id) {
		this.id = id;
	}

	public Long getId() {
		return id;
	}

	public String getUpdatedFirstLineComment() {
		return updatedFirstLineComment;
	}

	public void setUpdatedFirstLineComment(String updatedFirstLineComment) {
		this.updatedFirstLineComment = updatedFirstLineComment;
	}

	public String getUpdatedSecondLineComment() {
		return updatedSecondLineComment;
	}

	public void setUpdatedSecondLineComment(String updatedSecondLineComment) {
		this.updatedSecondLineComment = updatedSecondLineComment;
	}
}
