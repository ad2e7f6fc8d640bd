// Stand-in for the maker's back-end server (cannot be had): meeting management of harness meetings.
package com.ei.hcp.server.service;

import com.ei.hcp.CompetitorType;
import com.ei.hcp.remoting.api.HarnessMeetingManagementService;
import com.ei.hcp.server.store.Store;

public class HarnessMeetingManagementServiceImpl extends MeetingManagementServiceBase implements HarnessMeetingManagementService {

	public HarnessMeetingManagementServiceImpl(Store store) {
		super(store, CompetitorType.HARNESS);
	}
}
