// Stand-in for the maker's shared API library (cannot be had): the kinds of exotic bet event.
package com.ei.hcp;

public enum ExoticsType {
	QUADDIE("Quaddie"), BIG_SIX("Big Six");

	private final String description;

	private ExoticsType(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}
}
