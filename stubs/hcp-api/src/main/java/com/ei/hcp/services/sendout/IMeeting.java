// Stand-in for the maker's shared API library (cannot be had): a meeting as the sendout model sees it.
package com.ei.hcp.services.sendout;

import java.io.Serializable;

import org.joda.time.LocalDate;

public interface IMeeting extends Serializable {

	long getMeetingId();

	ITrack getTrack();

	LocalDate getMeetingDate();
}
