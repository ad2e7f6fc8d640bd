// Stand-in for the maker's shared API library (cannot be had): a miscellaneous sendout screen.
package com.ei.hcp.services.screen.misc;

import java.io.Serializable;

public class Screen implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String description;

	public Screen(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}
}
