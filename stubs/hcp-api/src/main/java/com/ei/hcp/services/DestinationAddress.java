// Stand-in for the maker's shared API library (cannot be had): the destination address the server returns.
package com.ei.hcp.services;

public class DestinationAddress implements IDestinationAddress {

	private static final long serialVersionUID = 1L;

	private final String code;
	private final String description;

	public DestinationAddress(String code, String description) {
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
