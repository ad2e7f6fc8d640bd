// Stand-in for the maker's shared API library (cannot be had): a competitor's gender, e.g. ("B", "Bitch").
package com.ei.hcp.remoting.dto;

import java.io.Serializable;

public class GenderDTO implements Serializable {

	private String code;
	private String description;

	public GenderDTO(String code, String description) {
		this.code = code;
		this.description = description;
	}

	public String getCode() {
		return code;
	}
}
