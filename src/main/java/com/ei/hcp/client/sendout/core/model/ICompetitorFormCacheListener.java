/*
 * Callback receiving the id of a competitor added to the cache.
 */
package com.ei.hcp.client.sendout.core.model;

public interface ICompetitorFormCacheListener {
	void competitorAddedToCache(Long competitorId);
}
