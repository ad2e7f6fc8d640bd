/*
 * Holds the chosen racing date, the meetings loaded for it and the chosen meeting, and tells
 * IMeetingSelectionListener instances about changes. A new date reloads the meeting list through
 * the service proxy, then notifies listeners later on the SWT display thread. A new meeting
 * notifies listeners at once on the caller's thread. setServiceProxy must be called before a date
 * change, or the list is not loaded.
 */
package com.ei.hcp.client.sendout.core.model;

import com.ei.hcp.client.sendout.core.proxy.ServiceProxy;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.remoting.dto.MeetingDTO;
import com.ei.hcp.services.sendout.IMeeting;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.ListenerList;
import org.eclipse.swt.widgets.Display;
import org.joda.time.LocalDate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Represents a meeting selection comprising of the currently selected racing date
 * and the meetings for this date
 *
 */
public class MeetingSelection {
	
	private static final Logger log = LoggerFactory.getLogger(MeetingSelection.class);
	
	/**
	 * Because an equal date returns early, setting today's date on a new instance neither loads
	 * meetings nor notifies anyone.
	 */
	private LocalDate selectedMeetingDate = null;
	private List<MeetingDTO> availableMeetings = null;
	private IMeeting selectedMeeting = null;
	/**
	 * Null until the first listener is added, and set back to null when the last one is removed,
	 * which is why both setters check for null.
	 */
	private ListenerList listeners;
	private ServiceProxy serviceProxy;
	
	
	public MeetingSelection() {
		selectedMeetingDate = new LocalDate();//the current date is set by default
		availableMeetings = new ArrayList<MeetingDTO>();
	}
	
	public synchronized void setSelectedMeetingDate(LocalDate selectedMeetingDate) {
		// A null date is ignored without logging or notifying.
		if (selectedMeetingDate == null) {
			return;
		} else if (this.selectedMeetingDate.equals(selectedMeetingDate)) {
			log.debug("No change to the selected meeting date");
			return;
		}
		this.selectedMeetingDate = selectedMeetingDate;
		log.debug("The selected meeting date has been changed to {}", selectedMeetingDate);
		if (serviceProxy != null) {
			// This server call blocks while this object's lock is held, so other synchronized
			// calls wait for it.
			List<MeetingDTO> updatedMeetingList = serviceProxy.getRaceService()
					.getMeetingsForDate(Application.getUser().getLoggedOnUserDto(), 
							selectedMeetingDate.toDateMidnight().toDate());
			// The list is cleared before the result is checked, so a failed load leaves it empty
			// rather than holding the previous date's meetings.
			availableMeetings.clear();
			if (updatedMeetingList != null) {
				availableMeetings.addAll(updatedMeetingList);
			} else {
				log.warn("An error occurred while loading meetings from the server");
			}
			log.info("{} meetings were retrieved for {}.", availableMeetings.size(), selectedMeetingDate);
		} else {
			log.warn("The available meeting list could not be retrieved because the service proxy is not set.");
		}
		
		// Notification happens even when no proxy was set and the list was not reloaded.
		fireMeetingDateAndListChanged();
	}
	
	/**
	 * Sets the selected meeting for this selection
	 * @param selectedMeeting
	 */
	public synchronized void setSelectedMeeting(IMeeting selectedMeeting) {
		// Returns early only when both the old and new meetings are non-null and have the same id.
		// Setting null, or changing from null, always stores and notifies.
		if (this.selectedMeeting != null && selectedMeeting != null && this.selectedMeeting.getMeetingId() == selectedMeeting.getMeetingId()) {
			return; //do nothing if the selected meeting hasn't changed.
		}

		this.selectedMeeting = selectedMeeting;
		
		if (selectedMeeting != null) {
			log.info("The selected meeting has been changed to {}, {}", selectedMeeting.getTrack().getDescription(), selectedMeeting.getMeetingDate());
		}
		
		if (listeners == null) {
			return;
		}
		
		// The local array shadows the field. It is a snapshot, so listeners added or removed
		// during this loop do not change it.
		Object[] listeners = this.listeners.getListeners();
		for (Object listener : listeners) {
			log.info("Notifying {} that the selected meeting has changed", (IMeetingSelectionListener) listener);
			((IMeetingSelectionListener) listener).selectedMeetingChanged(selectedMeeting);
		}
	}
	
	public List<MeetingDTO> getAvailableMeetings() {
		// Returns the live list, which setSelectedMeetingDate clears and refills in place, so
		// callers see those changes.
		return availableMeetings;
	}
	
	public void addMeetingSelectionListener(IMeetingSelectionListener listener) {
		if (listeners == null) {
			listeners = new ListenerList();
		}
		listeners.add(listener);
	}
	
	public void removeMeetingSelectionListener(IMeetingSelectionListener listener) {
		if (listeners != null) {
			listeners.remove(listener);
			if (listeners.isEmpty()) {
				listeners = null;
			}
		}
	}
	
	public void setServiceProxy(ServiceProxy serviceProxy) {
		this.serviceProxy = serviceProxy;
	}

	/**
	 * Runs later on the display thread, so listeners must read the date and list themselves. Each
	 * listener gets the date change before the list change. The null check happens at run time, so
	 * a listener list removed before then is skipped.
	 */
	private void fireMeetingDateAndListChanged() {
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				if (listeners != null) {
					Object[] listeners = MeetingSelection.this.listeners.getListeners();
					for (Object listener : listeners) {
						log.info("Notifying {} that the selected meeting date has changed", 
								(IMeetingSelectionListener) listener);
						((IMeetingSelectionListener) listener).selectedMeetingDateChanged();
						log.info("Notifying {} that the available meeting list has changed", 
								(IMeetingSelectionListener) listener);
						((IMeetingSelectionListener) listener).availableMeetingListChanged();
					}
				}
			}
		});
	}

}
