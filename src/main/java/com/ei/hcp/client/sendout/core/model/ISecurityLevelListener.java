/*
 * Single callback signalling that the security level has changed.
 */
package com.ei.hcp.client.sendout.core.model;

public interface ISecurityLevelListener {

	void securityLevelChanged();

	
}
