// Stand-in for the maker's shared API library (cannot be had): the kinds of racing competitor.
package com.ei.hcp;

public enum CompetitorType {
	GREYHOUND("Greyhound"), HARNESS("Harness"), THOROUGHBRED("Thoroughbred");

	private final String description;

	private CompetitorType(String description) {
		this.description = description;
	}

	/** Human text, e.g. "Greyhound". */
	public String getDescription() {
		return description;
	}
}
