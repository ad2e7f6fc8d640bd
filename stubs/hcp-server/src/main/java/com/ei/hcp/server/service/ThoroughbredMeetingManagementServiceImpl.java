// Stand-in for the maker's back-end server (cannot be had): meeting management of thoroughbred meetings.
package com.ei.hcp.server.service;

import com.ei.hcp.CompetitorType;
import com.ei.hcp.remoting.api.ThoroughbredMeetingManagementService;
import com.ei.hcp.server.store.Store;

public class ThoroughbredMeetingManagementServiceImpl extends MeetingManagementServiceBase implements ThoroughbredMeetingManagementService {

	public ThoroughbredMeetingManagementServiceImpl(Store store) {
		super(store, CompetitorType.THOROUGHBRED);
	}
}
