// Stand-in for the maker's shared API library (cannot be had): a button of the home-screen console.
package com.ei.hcp.remoting.dto;

import com.ei.hcp.AccessRight;

import java.io.Serializable;
import java.util.List;

/**
 * A console button: its action is the id of the command it runs, its images are paths inside the
 * client bundle, and it is offered to users holding any of its access rights.
 */
public class ConsoleButtonDTO implements Serializable {

	private String code;
	private String action;
	private String tooltip;
	private Integer sortOrder;
	private List<AccessRight> allowedAccessRights;
	private String imagePathNormal;
	private String imagePathOver;
	private String imagePathDown;
	private String imagePathDisabled;

	public ConsoleButtonDTO(String code, String action, String tooltip, Integer sortOrder, List<AccessRight> allowedAccessRights,
			String imagePathNormal, String imagePathOver, String imagePathDown, String imagePathDisabled) {
		this.code = code;
		this.action = action;
		this.tooltip = tooltip;
		this.sortOrder = sortOrder;
		this.allowedAccessRights = allowedAccessRights;
		this.imagePathNormal = imagePathNormal;
		this.imagePathOver = imagePathOver;
		this.imagePathDown = imagePathDown;
		this.imagePathDisabled = imagePathDisabled;
	}

	public String getCode() {
		return code;
	}

	public String getAction() {
		return action;
	}

	public String getTooltip() {
		return tooltip;
	}

	public Integer getSortOrder() {
		return sortOrder;
	}

	public List<AccessRight> getAllowedAccessRights() {
		return allowedAccessRights;
	}

	public String getImagePathNormal() {
		return imagePathNormal;
	}

	public String getImagePathOver() {
		return imagePathOver;
	}

	public String getImagePathDown() {
		return imagePathDown;
	}

	public String getImagePathDisabled() {
		return imagePathDisabled;
	}
}
