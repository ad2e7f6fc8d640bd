// Stand-in for the maker's shared API library (cannot be had): a runner's comment; a null id marks a new comment.
package com.ei.hcp.services.sendout.support;

import com.ei.hcp.services.sendout.ISendoutFieldMember;

public class SendoutComment implements ISendoutFieldMember.IComment {

	private static final long serialVersionUID = 1L;

	private final Long id;
	private final String comment;
	private String updatedComment;

	public SendoutComment(Long id, String comment) {
		this.id = id;
		this.comment = comment;
	}

	public Long getId() {
		return id;
	}

	public String getComment() {
		return comment;
	}

	public String getUpdatedComment() {
		return updatedComment;
	}

	public void setUpdatedComment(String updatedComment) {
		this.updatedComment = updatedComment;
	}
}
