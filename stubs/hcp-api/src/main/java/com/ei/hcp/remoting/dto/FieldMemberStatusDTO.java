// Stand-in for the maker's shared API library (cannot be had): the status of a field member in a race, e.g. FINISHED or SCRATCHED.
package com.ei.hcp.remoting.dto;

import java.io.Serializable;

public class FieldMemberStatusDTO implements Serializable {

	private String code;
	private String description;

	public FieldMemberStatusDTO(String code, String description) {
		this.code = code;
		this.description = description;
	}

	public String getCode() {
		return code;
	}
}
