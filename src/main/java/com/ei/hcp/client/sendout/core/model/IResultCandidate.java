/*
 * Marker interface declaring no methods; implementers gain only the type.
 */
package com.ei.hcp.client.sendout.core.model;

public interface IResultCandidate {
}
