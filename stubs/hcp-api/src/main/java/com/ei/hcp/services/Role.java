// Stand-in for the maker's shared API library (cannot be had): the sendout role of the signed-in user.
package com.ei.hcp.services;

public enum Role {
	NONE, SENDOUT, ANALYST
}
