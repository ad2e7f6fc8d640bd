// Stand-in for the maker's shared API library (cannot be had): the grade of a race, e.g. Maiden; trials are a grade too.
package com.ei.hcp.remoting.dto;

import java.io.Serializable;

public class RaceGradeDTO implements Serializable {

	private String code;
	private String description;
	private boolean trial;

	public RaceGradeDTO(String code, String description, boolean trial) {
		this.code = code;
		this.description = description;
		this.trial = trial;
	}

	public String getCode() {
		return code;
	}

	public String getDescription() {
		return description;
	}

	public boolean isTrial() {
		return trial;
	}
}
