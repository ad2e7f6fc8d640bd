// Stand-in for the maker's shared API library (cannot be had): a person tied to a competitor, such as a trainer or owner.
package com.ei.hcp.remoting.dto;

import java.io.Serializable;

public class PrincipalDTO implements Serializable {

	private long id;
	private String name;

	public PrincipalDTO(long id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
