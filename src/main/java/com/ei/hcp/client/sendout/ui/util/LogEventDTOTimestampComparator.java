/*
 * Orders log events by timestamp, oldest first by default or newest first when reverse is set. The
 * flag can be changed on one instance between sorts.
 */
package com.ei.hcp.client.sendout.ui.util;

import com.ei.hcp.remoting.dto.LogEventDTO;

import java.util.Comparator;

/**
 * 
 * Use to sort log events based on time stamp
 *
 */
public class LogEventDTOTimestampComparator implements Comparator<LogEventDTO> {

    private boolean _reverse = false;

    public LogEventDTOTimestampComparator(boolean reverse) {
        _reverse = reverse;
    }

    public void setReverse(boolean reverse) {
        _reverse = reverse;
    }

    @Override
    public int compare(LogEventDTO o1, LogEventDTO o2) {
        if (_reverse) {
            if (o1.getTimeStamp() != null && o2.getTimeStamp() != null) {
                // Swapping the operands reverses the order: an event at 10:05 sorts before one at
                // 10:00.
                return o2.getTimeStamp().compareTo(o1.getTimeStamp());
            } else {
                // A null timestamp on either side makes the pair compare equal, in both orderings.
                return 0;
            }
        } else {
            if (o1.getTimeStamp() != null && o2.getTimeStamp() != null) {
                return o1.getTimeStamp().compareTo(o2.getTimeStamp());
            } else {
                return 0;
            }
        }
    }
}
