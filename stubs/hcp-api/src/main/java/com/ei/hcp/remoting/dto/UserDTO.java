// Stand-in for the maker's shared API library (cannot be had): a user with roles and track privileges.
package com.ei.hcp.remoting.dto;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

/**
 * A user; the track privileges are the ids of the tracks the user may see.
 */
public class UserDTO implements Serializable {

	private String username;
	private List<Long> trackPrivileges;
	private Set<RoleDTO> roles;

	public UserDTO(String username, List<Long> trackPrivileges, Set<RoleDTO> roles) {
		this.username = username;
		this.trackPrivileges = trackPrivileges;
		this.roles = roles;
	}

	public String getUsername() {
		return username;
	}

	public List<Long> getTrackPrivileges() {
		return trackPrivileges;
	}

	public Set<RoleDTO> getRoles() {
		return roles;
	}
}
