// Stand-in for the maker's shared API library (cannot be had): a state of a country, with its time zone.
package com.ei.hcp.remoting.dto;

import java.io.Serializable;

/**
 * A state. States are equal when their ids are, so a state from one list selects the same state in
 * another.
 */
public class StateDTO implements Serializable {

	private long id;
	private String code;
	private String description;
	private CountryDTO country;
	private String timeZoneCode;

	public StateDTO(long id, String code, String description, CountryDTO country, String timeZoneCode) {
		this.id = id;
		this.code = code;
		this.description = description;
		this.country = country;
		this.timeZoneCode = timeZoneCode;
	}

	public String getCode() {
		return code;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * A time zone id such as "Australia/Sydney".
	 */
	public String getTimeZoneCode() {
		return timeZoneCode;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof StateDTO && ((StateDTO) other).id == id;
	}

	@Override
	public int hashCode() {
		return Long.hashCode(id);
	}
}
