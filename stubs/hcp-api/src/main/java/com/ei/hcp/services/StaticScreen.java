// Stand-in for the maker's shared API library (cannot be had): the static screen the server returns.
package com.ei.hcp.services;

public class StaticScreen implements IStaticScreen {

	private static final long serialVersionUID = 1L;

	private final String filename;
	private final String description;

	public StaticScreen(String filename, String description) {
		this.filename = filename;
		this.description = description;
	}

	public String getFilename() {
		return filename;
	}

	public String getDescription() {
		return description;
	}
}
