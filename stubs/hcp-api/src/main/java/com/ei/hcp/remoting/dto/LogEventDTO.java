// Stand-in for the maker's shared API library (cannot be had): a server log event.
package com.ei.hcp.remoting.dto;

import java.io.Serializable;
import java.util.Date;

public class LogEventDTO implements Serializable {

	private LogEventLevelDTO level;
	private Date timeStamp;
	private String message;

	public LogEventDTO(LogEventLevelDTO level, Date timeStamp, String message) {
		this.level = level;
		this.timeStamp = timeStamp;
		this.message = message;
	}

	public LogEventLevelDTO getLevel() {
		return level;
	}

	public Date getTimeStamp() {
		return timeStamp;
	}

	public String getMessage() {
		return message;
	}
}
