// Stand-in for the maker's shared API library (cannot be had): the answer of a harness import call.
package com.ei.hcp.services.harness;

import java.io.Serializable;

public class HarnessImportResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	private final boolean success;

	public HarnessImportResponse(boolean success) {
		this.success = success;
	}

	public boolean isSuccess() {
		return success;
	}
}
