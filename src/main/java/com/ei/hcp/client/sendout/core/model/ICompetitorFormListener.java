/*
 * Callback telling observers that competitor form data has changed.
 */
package com.ei.hcp.client.sendout.core.model;

public interface ICompetitorFormListener {
	void competitorFormChanged();
}
