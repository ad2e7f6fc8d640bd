// Stand-in for the maker's shared API library (cannot be had): a greyhound's coat colour.
package com.ei.hcp.remoting.dto;

import java.io.Serializable;

/**
 * A coat colour, e.g. ("BR", "Brown", "BROWN"). The client only builds it.
 */
public class ColourDTO implements Serializable {

	private String code;
	private String description;
	private String printName;

	public ColourDTO(String code, String description, String printName) {
		this.code = code;
		this.description = description;
		this.printName = printName;
	}
}
