// Stand-in for the maker's back-end server (cannot be had): reads the server's event log.
package com.ei.hcp.server.service;

import com.ei.hcp.remoting.api.EventLogService;
import com.ei.hcp.remoting.dto.LogEventContextDTO;
import com.ei.hcp.remoting.dto.LogEventDTO;
import com.ei.hcp.remoting.dto.LogEventLevelDTO;
import com.ei.hcp.remoting.dto.UserDTO;
import com.ei.hcp.server.store.Model;
import com.ei.hcp.server.store.Store;

import java.util.ArrayList;
import java.util.List;

/** Events newest first, filtered by minimum level (TRACE < DEBUG < INFO < WARN < ERROR) and context. */
public class EventLogServiceImpl implements EventLogService {

	private final Store store;

	public EventLogServiceImpl(Store store) {
		this.store = store;
	}

	@Override
	public List<LogEventDTO> getMostRecentLoggingEvents(UserDTO user, int maxRecordCount, LogEventLevelDTO minimumLevel,
			LogEventContextDTO context) {
		int lowest = minimumLevel == null || minimumLevel.getCode() == null ? 0
				: Math.max(0, Store.LEVELS.indexOf(minimumLevel.getCode().toUpperCase()));
		String contextCode = context == null ? null : context.getCode();
		List<LogEventDTO> result = new ArrayList<LogEventDTO>();
		for (int i = store.events.size() - 1; i >= 0 && result.size() < maxRecordCount; i--) {
			Model.Event event = store.events.get(i);
			if (Store.LEVELS.indexOf(event.level) >= lowest && (contextCode == null || contextCode.equalsIgnoreCase(event.context))) {
				result.add(new LogEventDTO(new LogEventLevelDTO(event.level, event.level), event.time, event.message));
			}
		}
		return result;
	}
}
