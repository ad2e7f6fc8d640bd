// Stand-in for the maker's shared API library (cannot be had): the prepared comment the server returns.
package com.ei.hcp.services;

public class PreparedComment implements IPreparedComment {

	private static final long serialVersionUID = 1L;

	private final String code;
	private final boolean startComment;

	public PreparedComment(String code, boolean startComment) {
		this.code = code;
		this.startComment = startComment;
	}

	public String getCode() {
		return code;
	}

	public boolean isStartComment() {
		return startComment;
	}
}
