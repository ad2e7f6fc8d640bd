package com.ei.hcp.client.sendout.core.model;

import com.ei.hcp.client.sendout.core.proxy.ServiceProxy;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.remoting.dto.RaceDTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Caches 20 most recently loaded races
 */
public class RaceCache {

	private static final Logger log = LoggerFactory.getLogger(RaceCache.class);

	//store a max of 20 race records
	private static final int MAX_SIZE = 20;

	private ServiceProxy serviceProxy;
	
	//holds all the raw race data received from the server
	private Map<Long, RaceDTO> raceCache;
	private static final int OLDEST = 0;
	
	//stores the time each entry is introduced in the cache
	private Map<Date, Long> raceCacheTimeStampMap;
	
	
	public RaceDTO getRaceForId(long raceId) {
		if (raceCache == null) {
			raceCache = new HashMap<Long, RaceDTO>();
			raceCacheTimeStampMap = new HashMap<Date, Long>();
		}
		
		// Misses load from the server while holding this lock, so other lookups wait for that
		// call.
		synchronized (raceCache) {
			Long raceIdLong = new Long(raceId);
			
			if (raceCache.containsKey(raceIdLong)) {
				return raceCache.get(raceIdLong);
			} else {
				// At most one entry is evicted, and only when the count is exactly MAX_SIZE.
				if (raceCache.size() == MAX_SIZE) {
					purgeCache();
				}
				//the race was not in the cache so we retrieve from the server
				RaceDTO race = serviceProxy.getRaceService().getRace(
						Application.getUser().getLoggedOnUserDto(),
						raceId);
				
				log.info("Adding {} to the race cache", 
						race.getMeeting().getTrack().getDescription() + 
						" " + race.getNumber() + 
						", " + race.getMeeting().getDate());
				//add it to the final collection and the time stamp
				raceCache.put(raceIdLong, race);
				
				raceCacheTimeStampMap.put(new Date(), raceIdLong);
				
				return race;
			}
		}
	}
	
	/**
	 * Clear the Race Cache
	 */
	public void clearCache() {
		if (raceCache != null && raceCacheTimeStampMap != null) {
			synchronized (raceCache) {
				log.info("Clearing Race Cache");
				raceCache.clear();
				raceCacheTimeStampMap.clear();
			}
			
		}
	}
	
	
	/**
	 * Remove a specific race from the cache if it exists
	 * @param raceId
	 */
	public void removeFromCache(long raceId) {
		if (raceCache != null) {
			synchronized (raceCache) {
				Long raceIdLong = new Long(raceId);
				if (raceCache.containsKey(raceIdLong)) {
					raceCache.remove(raceIdLong);
					
					//also remove it from the time stamp collection (it may appear more than once)
					removeRaceFromTimeStampMap(raceIdLong);
					
				}
			}
		} 
	}
	
	private void removeRaceFromTimeStampMap(Long raceId) {
		// Synchronizes on the field before its null check, so a null map would throw here.
		synchronized (raceCacheTimeStampMap) {
			if (raceCacheTimeStampMap != null) {
				//remove it from the time stamp collection (it may appear more than once)
				List<Date> keys = new ArrayList<Date>();
				for (Map.Entry<Date, Long> entry : raceCacheTimeStampMap.entrySet()) {
					if (entry.getValue().equals(raceId)) {
						keys.add(entry.getKey());
					}
				}
				
				for (Date key : keys) {
					raceCacheTimeStampMap.remove(key);	
				}
			}
		} 
	}


	/**
	 * Removes the entry with the earliest timestamp. If no timestamp exists, nothing is removed.
	 */
	private void purgeCache() {
		log.info("Purging oldest record from race cache");
		List<Date> timeStamps = new ArrayList<Date>();
		timeStamps.addAll(raceCacheTimeStampMap.keySet());
		if (timeStamps.size() > OLDEST ) {
			Collections.sort(timeStamps);
			Long race = raceCacheTimeStampMap.get(timeStamps.get(OLDEST));
			raceCache.remove(race);
			raceCacheTimeStampMap.remove(timeStamps.get(OLDEST));
		}
	}


	public void setServiceProxy(ServiceProxy serviceProxy) {
		this.serviceProxy = serviceProxy;
	}
	
}
