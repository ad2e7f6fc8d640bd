// Stand-in for the maker's shared API library (cannot be had): remote meeting management service for harness meetings.
package com.ei.hcp.remoting.api;

public interface HarnessMeetingManagementService extends IMeetingManagementService {
}
