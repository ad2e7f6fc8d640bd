// Stand-in for the maker's shared API library (cannot be had): remote service that reads the server event log.
package com.ei.hcp.remoting.api;

import java.util.List;

import com.ei.hcp.remoting.dto.LogEventContextDTO;
import com.ei.hcp.remoting.dto.LogEventDTO;
import com.ei.hcp.remoting.dto.LogEventLevelDTO;
import com.ei.hcp.remoting.dto.UserDTO;

public interface EventLogService {

	List<LogEventDTO> getMostRecentLoggingEvents(UserDTO user, int maxRecordCount, LogEventLevelDTO minimumLevel, LogEventContextDTO context);
}
