// Stand-in for the maker's shared API library (cannot be had): a competitor (runner) in races.
package com.ei.hcp.remoting.dto;

import java.io.Serializable;

/**
 * A competitor. The id is a Long object, as the client's code expects.
 */
public class CompetitorDTO implements Serializable {

	private Long id;
	private String name;

	public CompetitorDTO(Long id, String name) {
		this.id = id;
		this.name = name;
	}

	public Long getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
