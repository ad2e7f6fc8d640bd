// Stand-in for the maker's shared API library (cannot be had): remote meeting management service for thoroughbred meetings.
package com.ei.hcp.remoting.api;

public interface ThoroughbredMeetingManagementService extends IMeetingManagementService {
}
