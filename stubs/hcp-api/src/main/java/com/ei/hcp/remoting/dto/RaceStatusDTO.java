// Stand-in for the maker's shared API library (cannot be had): the workflow status of a race.
package com.ei.hcp.remoting.dto;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * A race status; the code is a RaceStatusCode name. Statuses are equal when their codes are, and
 * sort in workflow order by code alone (clients build statuses with their own descriptions).
 */
public class RaceStatusDTO implements Serializable, Comparable<RaceStatusDTO> {

	/**
	 * The workflow order: fields are entered, then the analyst predicts, then results are entered,
	 * reviewed and finally rated. Unknown codes sort before all of these, by code.
	 */
	private static final List<String> WORKFLOW_ORDER = Arrays.asList("FIELDS_ENTERED", "ANALYST_PREDICTED",
			"RESULTS_ENTERED", "RESULTS_REVIEWED", "RESULTS_RATED");

	private String code;
	private String description;

	public RaceStatusDTO(String code, String description) {
		this.code = code;
		this.description = description;
	}

	public String getCode() {
		return code;
	}

	public String getDescription() {
		return description;
	}

	@Override
	public int compareTo(RaceStatusDTO other) {
		int result = Integer.compare(WORKFLOW_ORDER.indexOf(code), WORKFLOW_ORDER.indexOf(other.code));
		if (result != 0 || Objects.equals(code, other.code)) {
			return result;
		}
		return code == null ? -1 : other.code == null ? 1 : code.compareTo(other.code);
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof RaceStatusDTO && Objects.equals(code, ((RaceStatusDTO) other).code);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(code);
	}
}
