// Stand-in for the maker's shared API library (cannot be had): the sports (competitions) a team plays in.
package com.ei.hcp;

public enum SportsTeamType {
	A_LEAGUE("A-League"), AFL("AFL"), EPL("EPL"), NFL("NFL"), NRL("NRL"), SUPER_14("Super 14"), CRICKET("Cricket"), RUGBY("Rugby");

	private final String description;

	private SportsTeamType(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}
}
