// Stand-in for the maker's shared API library (cannot be had): the level of a server log event, e.g. TRACE.
package com.ei.hcp.remoting.dto;

import java.io.Serializable;

public class LogEventLevelDTO implements Serializable {

	private String code;
	private String description;

	public LogEventLevelDTO(String code, String description) {
		this.code = code;
		this.description = description;
	}

	public String getCode() {
		return code;
	}
}
