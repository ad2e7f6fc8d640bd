// Stand-in for the maker's shared API library (cannot be had): a yes/no service result with a message.
package com.ei.hcp;

import java.io.Serializable;

public class BooleanResultWithMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	private final boolean resultTrue;
	private final String message;

	public BooleanResultWithMessage(boolean resultTrue, String message) {
		this.resultTrue = resultTrue;
		this.message = message;
	}

	public boolean isResultTrue() {
		return resultTrue;
	}

	public String getMessage() {
		return message;
	}
}
