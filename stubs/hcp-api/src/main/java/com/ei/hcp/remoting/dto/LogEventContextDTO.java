// Stand-in for the maker's shared API library (cannot be had): the context (source) that server log events are filtered by.
package com.ei.hcp.remoting.dto;

import java.io.Serializable;

public class LogEventContextDTO implements Serializable {

	private String code;
	private String description;

	public LogEventContextDTO(String code, String description) {
		this.code = code;
		this.description = description;
	}

	/**
	 * Read by the server to pick the events of this context; may be null for all contexts.
	 */
	public String getCode() {
		return code;
	}
}
