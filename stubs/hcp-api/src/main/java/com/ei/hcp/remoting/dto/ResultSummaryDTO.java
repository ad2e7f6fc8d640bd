// Stand-in for the maker's shared API library (cannot be had): a count of starts and placings.
package com.ei.hcp.remoting.dto;

import java.io.Serializable;

/**
 * Starts and first, second and third placings, shown as "starts: firsts-seconds-thirds", e.g. "10: 2-2-2".
 */
public class ResultSummaryDTO implements Serializable {

	private int runCount;
	private int firstCount;
	private int secondCount;
	private int thirdCount;

	public ResultSummaryDTO(int runCount, int firstCount, int secondCount, int thirdCount) {
		this.runCount = runCount;
		this.firstCount = firstCount;
		this.secondCount = secondCount;
		this.thirdCount = thirdCount;
	}

	public int getRunCount() {
		return runCount;
	}

	public int getFirstCount() {
		return firstCount;
	}

	public int getSecondCount() {
		return secondCount;
	}

	public int getThirdCount() {
		return thirdCount;
	}

	@Override
	public String toString() {
		return runCount + ": " + firstCount + "-" + secondCount + "-" + thirdCount;
	}
}
