// Stand-in for the maker's shared API library (cannot be had): results report statistics, opaque to the client.
package com.ei.hcp.remoting.dto;

import java.io.Serializable;

/**
 * Statistics the server works out for a results report date range and takes back to build the
 * report; the client only passes it on.
 */
public class ReportStatisticsDTO implements Serializable {
}
