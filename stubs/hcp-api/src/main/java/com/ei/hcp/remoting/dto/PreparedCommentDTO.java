// Stand-in for the maker's shared API library (cannot be had): a prepared comment given to a run.
package com.ei.hcp.remoting.dto;

import com.ei.hcp.AlertLevel;

import java.io.Serializable;

/**
 * A prepared comment on a run. Sectional (start) comments describe the start of the run, the others
 * the rest of it.
 */
public class PreparedCommentDTO implements Serializable {

	private String code;
	private AlertLevel alertLevel;
	private boolean sectional;

	public PreparedCommentDTO(String code, AlertLevel alertLevel, boolean sectional) {
		this.code = code;
		this.alertLevel = alertLevel;
		this.sectional = sectional;
	}

	public String getCode() {
		return code;
	}

	/**
	 * The alert level, or null when the comment raises no alert.
	 */
	public AlertLevel getAlertLevel() {
		return alertLevel;
	}

	public boolean isSectional() {
		return sectional;
	}
}
