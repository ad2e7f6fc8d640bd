// Stand-in for the maker's shared API library (cannot be had): the weather choice the server returns.
package com.ei.hcp.services;

public class Weather implements IWeather {

	private static final long serialVersionUID = 1L;

	private final String code;
	private final String description;

	public Weather(String code, String description) {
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
