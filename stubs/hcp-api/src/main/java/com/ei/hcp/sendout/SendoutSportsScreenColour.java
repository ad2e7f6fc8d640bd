// Stand-in for the maker's shared API library (cannot be had): screen colours of a sports sendout.
package com.ei.hcp.sendout;

public enum SendoutSportsScreenColour {
	BLUE("Blue");

	private final String displayName;

	private SendoutSportsScreenColour(String displayName) {
		this.displayName = displayName;
	}

	public String getDisplayName() {
		return displayName;
	}
}
