// Stand-in for the maker's shared API library (cannot be had): one runner of a harness race to import.
package com.ei.hcp.services.harness;

import java.io.Serializable;

public class HarnessFieldMember implements Serializable {

	private static final long serialVersionUID = 1L;

	private String horseName;
	private int fieldNumber;
	private int startPosition;

	public String getHorseName() {
		return horseName;
	}

	public void setHorseName(String horseName) {
		this.horseName = horseName;
	}

	public int getFieldNumber() {
		return fieldNumber;
	}

	public void setFieldNumber(int fieldNumber) {
		this.fieldNumber = fieldNumber;
	}

	public int getStartPosition() {
		return startPosition;
	}

	public void setStartPosition(int startPosition) {
		this.startPosition = startPosition;
	}
}
