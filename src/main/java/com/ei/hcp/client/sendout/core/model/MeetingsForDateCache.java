package com.ei.hcp.client.sendout.core.model;

import com.ei.hcp.CompetitorType;
import com.ei.hcp.client.sendout.core.proxy.ServiceProxy;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.remoting.dto.MeetingDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.LocalDate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Caches the meetings for different dates as they are loaded
 *
 */
public class MeetingsForDateCache {

	private static final Logger log = LoggerFactory.getLogger(MeetingsForDateCache.class);
	private ServiceProxy serviceProxy;
	
	/**
	 * Created lazily on first lookup. Once loaded, a date's meetings stay cached until clearCache
	 * is called.
	 */
	private Map<LocalDate, List<MeetingDTO>> meetingsCache;
	
	/**
	 * returns the meetings for the specified date whose track has the given competitor type
	 * @param date
	 * @param type
	 * @return the matching meetings, or null if no meetings could be loaded
	 */
	public List<MeetingDTO> getMeetingsForDateAndCompetitorType(LocalDate date, CompetitorType type) {
		List<MeetingDTO> filteredMeetings = null;
		
		List<MeetingDTO> meetings = getMeetingsForDate(date);
		if (meetings != null) {
			filteredMeetings = new ArrayList<MeetingDTO>();
			for (MeetingDTO meeting : meetings) {
				if (meeting.getTrack() != null 
						&& meeting.getTrack().getCompetitorTypes() != null
						&& meeting.getTrack().getCompetitorTypes().contains(type)) {
					filteredMeetings.add(meeting);
				}
			}
			return filteredMeetings;
		} else {
			return filteredMeetings;
		}
	}
	
	public List<MeetingDTO> getMeetingsForDate(LocalDate date) {
		if (meetingsCache == null) {
			meetingsCache = new HashMap<LocalDate, List<MeetingDTO>>();
		}
		
		// The lazy creation above happens outside this lock, so two first callers could each
		// create a map.
		synchronized (meetingsCache) {
			List<MeetingDTO> meetings = null;
			if (meetingsCache.containsKey(date)) {
				meetings = meetingsCache.get(date);
			} else {
				meetings = serviceProxy.getRaceService()
						.getMeetingsForDate(
								Application.getUser().getLoggedOnUserDto(), 
								date.toDateMidnight().toDate());
				//add meetings to the cache
				log.info("Adding {} meetings to the cache for date: {}", meetings.size(), date);
				// Server results are cached as returned, so a null result fails on the size() log
				// line before it is stored.
				meetingsCache.put(date, meetings);

			}
			return meetings;
		}
	}
	
	public void clearCache() {
		if (meetingsCache != null) {
			synchronized (meetingsCache) {
				meetingsCache.clear();
			}
		}
	}
	

	public void setServiceProxy(ServiceProxy serviceProxy) {
		this.serviceProxy = serviceProxy;
	}
	
}
