package com.ei.hcp.client.sendout.core.model;

import com.ei.hcp.remoting.dto.CompetitorFormDTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Size-bounded cache of competitor forms keyed by competitor id, evicting the entry with the
 * earliest insertion time once it holds MAX_SIZE entries.
 */
public class CompetitorFormCache {

	private final Logger log = LoggerFactory.getLogger(getClass());

	/**
	 * Both limits are mutable statics shared by every cache instance.
	 */
	private static int MAX_SIZE = 50;	// maximum amount of items in the cache
	private static int OLDEST = 0;		// sorted in ascending order, take the oldest timestamp (index 0)

	private Map<Long, CompetitorFormDTO> competitorFormMap = new HashMap<Long, CompetitorFormDTO>();
	/**
	 * Maps insertion time to competitor id for eviction; two inserts in the same millisecond share
	 * a key and the earlier one is lost from this map.
	 */
	private Map<Date, Long> competitorFormTimeStampMap = new HashMap<Date, Long>();

	private List<ICompetitorFormCacheListener> cacheListenerList = new ArrayList<ICompetitorFormCacheListener>();
	
	public void clearCache()
	{
		synchronized(competitorFormMap)
		{
			log.info("Clearing competitor form cache");
			competitorFormMap.clear();
			competitorFormTimeStampMap.clear();
		}
	}

	public boolean isCompetitorInCache(Long competitorId)
	{
		synchronized(competitorFormMap)
		{
			return competitorFormMap.containsKey(competitorId);
		}
	}

	/**
	 * 
	 * @param competitorId
	 * @return CompetitorFormDTO if competitor is in cache
	 */
	public CompetitorFormDTO getCompetitorFromCache(Long competitorId)
	{
		synchronized(competitorFormMap)
		{
			return competitorFormMap.get(competitorId);
		}
	}
	
	public void removeCompetitorFromCache(Long competitorId)
	{
		synchronized(competitorFormMap)
		{
			if(competitorFormMap.containsKey(competitorId))
			{
				competitorFormMap.remove(competitorId);
				// Removes every timestamp for the id, since re-adding a competitor leaves an extra
				// timestamp entry.
				removeRaceFromTimeStampMap(competitorId);
			}
		}
	}

	private void removeRaceFromTimeStampMap(Long competitorId)
	{
		synchronized(competitorFormTimeStampMap)
		{
			if(competitorFormTimeStampMap != null)
			{
				List<Date> keys = new ArrayList<>();
				for(Map.Entry<Date, Long> k : competitorFormTimeStampMap.entrySet())
				{
					if(k.getValue().equals(competitorId))
						keys.add(k.getKey());
				}
		
				for(Date key : keys)
					competitorFormTimeStampMap.remove(key);
			}
		}
	}
	
	/**
	 * Add a competitor form to the cache
	 *
	 * @param competitorId
	 * @param competitorForm
	 */
	public void addCompetitorToCache(Long competitorId, CompetitorFormDTO competitorForm) 
	{
		synchronized(competitorFormMap)
		{
			// add form if we're not at capacity
			if(competitorFormMap.size() < MAX_SIZE) {
				competitorFormMap.put(competitorId, competitorForm);
				competitorFormTimeStampMap.put(new Date(), competitorId);
			}
			// we're at capacity - throw out oldest form
			else {
				log.info("Competitor form cache has reached limit of: {}", MAX_SIZE);
				log.info("Purging oldest from form cache");
				// Runs under the competitorFormMap lock held by the caller.
				purgeCompetitorFormCache();
				competitorFormMap.put(competitorId, competitorForm);
				competitorFormTimeStampMap.put(new Date(), competitorId);
			}
		}
		// let ui know we have added a new form to the cache
		fireCompetitorFormCacheChanged(competitorId);
	}

	/**
	 * Remove oldest competitor from the cache
	 */
	private void purgeCompetitorFormCache() 
	{
		List<Date> timeStamps = new ArrayList<Date>();
		timeStamps.addAll(competitorFormTimeStampMap.keySet());

		if(timeStamps.size() > 0)
		{
			// Date sorts ascending, so index 0 is the earliest insertion.
			Collections.sort(timeStamps);

			// Remove oldest competitor  sorted by index starting at oldest added
			// (e.g., 0,1,2...)
			Long competitor = competitorFormTimeStampMap.get(timeStamps.get(OLDEST));
			competitorFormMap.remove(competitor);
			competitorFormTimeStampMap.remove(timeStamps.get(OLDEST));
		}
	}

	/**
	 * Alert listeners that a new competitor form has been added to the cache.
	 * 
	 * @param competitorId
	 */
	private void fireCompetitorFormCacheChanged(Long competitorId)
	{
		if(cacheListenerList != null)
		{
			for(ICompetitorFormCacheListener listener : cacheListenerList)
			{
				listener.competitorAddedToCache(competitorId);
			}
		}
	}

	/**
	 * Add competitor form listener.
	 * @param listener
	 */
	public void addCompetitorFormCacheListener(ICompetitorFormCacheListener listener)
	{
		if(cacheListenerList == null)
			cacheListenerList = new ArrayList<ICompetitorFormCacheListener>();

		cacheListenerList.add(listener);
	}

	/**
	 * Remove competitor form listener.
	 * @param listener
	 */
	public void removeCompetitorFormCacheListener(ICompetitorFormCacheListener listener)
	{
		if(cacheListenerList == null)
			return;

		cacheListenerList.remove(listener);

		// The list is dropped once empty and rebuilt on the next add.
		if(cacheListenerList.isEmpty())
			cacheListenerList = null;
	}
}
