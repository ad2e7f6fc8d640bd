// Stand-in for the maker's shared API library (cannot be had): a country.
package com.ei.hcp.remoting.dto;

import java.io.Serializable;

public class CountryDTO implements Serializable {

	private String code;
	private String description;

	public CountryDTO(String code, String description) {
		this.code = code;
		this.description = description;
	}

	public String getCode() {
		return code;
	}

	public String getDescription() {
		return description;
	}
}
