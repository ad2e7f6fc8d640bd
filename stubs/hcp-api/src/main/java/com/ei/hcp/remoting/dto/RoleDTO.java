// Stand-in for the maker's shared API library (cannot be had): a role granting access rights and race types.
package com.ei.hcp.remoting.dto;

import com.ei.hcp.AccessRight;
import com.ei.hcp.CompetitorType;

import java.io.Serializable;
import java.util.Set;

public class RoleDTO implements Serializable {

	private boolean sendoutAllowed;
	private boolean sysAdmin;
	private Set<AccessRight> allowedAccessRights;
	private Set<CompetitorType> allowedRaceTypes;

	public RoleDTO(boolean sendoutAllowed, boolean sysAdmin, Set<AccessRight> allowedAccessRights, Set<CompetitorType> allowedRaceTypes) {
		this.sendoutAllowed = sendoutAllowed;
		this.sysAdmin = sysAdmin;
		this.allowedAccessRights = allowedAccessRights;
		this.allowedRaceTypes = allowedRaceTypes;
	}

	public boolean isSendoutAllowed() {
		return sendoutAllowed;
	}

	public boolean isSysAdmin() {
		return sysAdmin;
	}

	public Set<AccessRight> getAllowedAccessRights() {
		return allowedAccessRights;
	}

	public Set<CompetitorType> getAllowedRaceTypes() {
		return allowedRaceTypes;
	}
}
