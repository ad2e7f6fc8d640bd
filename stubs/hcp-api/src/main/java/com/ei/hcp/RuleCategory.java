// Stand-in for the maker's shared API library (cannot be had): categories of server rules spreadsheets.
package com.ei.hcp;

public enum RuleCategory {
	RACE_DATA("Race Data");

	private final String description;

	private RuleCategory(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}
}
