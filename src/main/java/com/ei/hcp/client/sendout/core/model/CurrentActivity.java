package com.ei.hcp.client.sendout.core.model;

import com.ei.hcp.CompetitorType;
import com.ei.hcp.client.editor.analyse.GenericRaceFormAnalysisEditor;
import com.ei.hcp.client.sendout.core.model.listener.ICurrentActivityListener;
import com.ei.hcp.client.sendout.core.model.listener.IRaceListListener;
import com.ei.hcp.client.sendout.core.model.listener.ISendoutEditorListener;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.editors.generic.GenericRaceEditor;
import com.ei.hcp.client.sendout.ui.editors.result.ResultAnalysisEditor;
import com.ei.hcp.remoting.dto.MeetingDTO;
import com.ei.hcp.remoting.dto.RaceDTO;
import com.ei.hcp.remoting.dto.TrackDTO;
import com.ei.hcp.services.ISendoutScreenColour;
import com.ei.hcp.services.ITrackCondition;
import com.ei.hcp.services.IWeather;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.ListenerList;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.joda.time.LocalDate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Model object class for holding the current activity for the HCP sendout application.
 * 
 * 
 */
public class CurrentActivity implements IPartListener {

    /**
     * Holds the state shared by the sendout screens: activity type, meeting or date, the race
     * list, the selected race and per-track visibility. It is also a workbench part listener, so
     * the selected race follows whichever race editor is brought to the top.
     */
    private static final Logger log = LoggerFactory.getLogger(CurrentActivity.class);

    public enum ActivityType {
        ENTER_RESULTS,
        ANALYSE_RACE,
        SENDOUT,
		PRE_SENDOUT
    };
    
    public enum RaceSelectionFilter {
    	RACE_RATING_UNRATED
    };

    private MeetingDTO meeting;
    private LocalDate date;
    private ActivityType type;
	private Long selectedRaceId;
    private List<RaceWithTZ> races = new ArrayList<RaceWithTZ>();
	private Map<TrackDTO,Boolean> trackVisibilityMap = new HashMap<TrackDTO,Boolean>();

    private ListenerList currentActivityListeners;
    private ListenerList raceListListeners;
	private ListenerList sendoutEditorListeners;

    /**
     * Constructor.
     * 
     */
    public CurrentActivity() {
    	// Registers with the active page of the active window, so construction needs a running
    	// workbench with an open window and page. Nothing in this class removes the listener
    	// again.
    	PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().addPartListener(this);
    }

    /**
     * Sets the current activity as an Activity Type, which filter will be used to extract a list of races.
     * 
     * 
     * @param filter
     * 				the filter to apply to the races.
	 * @param type
	 * 				the {@link CurrentActivity.ActivityType} of the new activity.
	 */
	public void setActivity(RaceSelectionFilter filter, final ActivityType type) {
		// The list is cleared before the null-type check, so a null type still leaves an empty
		// race list, and listeners are then told of a null activity type.
		races.clear();
		
		List<RaceDTO> raceDTOList = null;
		if (type == null) {
			log.error("An update to current activity was requested with an activity type of null. This is being ignored.");
		} else {
			// Switching on a null filter throws NullPointerException before any listener is fired,
			// with the races already cleared.
			switch (filter) {
			case RACE_RATING_UNRATED:
				raceDTOList = Application.getServiceProxy().getRaceService()
				.getUnratedRaces(Application.getUser().getLoggedOnUserDto());
				break;
			default:
				log.error("Unspecified filter passed to setACtivity");
			};
		}

		if (raceDTOList != null) {
			for (RaceDTO raceDTO : raceDTOList) {
				races.add(new RaceWithTZ(raceDTO));
			}
		}
		// Races are ordered by start time in the client time zone, with equal times falling back
		// to the race's own ordering.
		Collections.sort(races, new RaceWithTZStartTimeComparator());
		
    	// Need to do this right at the end so that when fire activity changed is called it has the new list of races
    	this.type = type;
    	fireCurrentActivityChanged();
	}

    /**
     * Sets the current activity with filtered by CompetitorType, ActivityType 
     * the details of which are passed as parameters.
     * 
     * 
     * @param date
     * 				the date of the meeting.
     * @param type
     * 				the {@link CurrentActivity.ActivityType} of the new activity.
     * @param competitorType
     * 				the {@link CompetitorType} of the new activity.
     */
	public void setActivity(final LocalDate date, final ActivityType type, CompetitorType competitorType) {
    	// Like the other date-based paths, this one clears the meeting field, so getDate returns
    	// the date passed in.
    	races.clear();
    	this.date = date;
    	this.meeting = null;
    	this.type = type;

    	// A null date throws NullPointerException here, after the race list has already been
    	// cleared.
    	List<RaceDTO> raceDTOList = Application.getServiceProxy()
		.getRaceService()
		.getRacesForDate(
				Application.getUser().getLoggedOnUserDto(),
				date.toDateMidnight().toDate());
    	if (raceDTOList != null) {
	    	for (RaceDTO raceDTO : raceDTOList) {
	    		// Only races whose track supports the requested competitor type are kept. A null
	    		// competitor type matches only tracks whose type set holds null.
	    		if (raceDTO.getMeeting().getTrack().getCompetitorTypes().contains(competitorType)) {
	    			races.add(new RaceWithTZ(raceDTO));
	    		}
	    	}
			Collections.sort(races, new RaceWithTZStartTimeComparator());
    	}
    	
    	// Need to do this right at the end so that when fire activity changed is called it has the new list of races
		this.type = type;
		fireCurrentActivityChanged();
	}

	/**
	 * refresh the activity with the same meeting, selected race, date and activity type,
	 * without notifying the listeners
	 */

	public void refreshActivity() {
		
		// Reloads races from the service with the stored values but fires no listeners. The caller
		// must trigger any view refresh, for example through updateRaceListView.
		setActivity(selectedRaceId, meeting, date, type, false);

	}
	
	/**
	 * update the activity with the same meeting, selected race and optional date
	 * 
	 */
	public void setActivity(final Long selectedRaceId, final MeetingDTO meeting, final LocalDate date, final ActivityType type, boolean fireActivityChanged) {
        
          // The selected race id is stored even when the type is null and the rest of the update
          // is skipped.
          this.selectedRaceId = selectedRaceId;

  		// The list clear and rebuild happen under the visibility map's lock, so the map is never
  		// seen half rebuilt by the track visibility setters, which use the same lock.
  		synchronized (trackVisibilityMap) {
  			
  			if (type == null) {
  				log.error("An update to current activity was requested with an activity type of null. This is being ignored.");
  			} else {
  				races.clear();
  				trackVisibilityMap.clear();
  				
  				// Meeting-based activities list a meeting's races by race ordering. SENDOUT lists
  				// all races for a date by start time. Any other type only records the date and
  				// leaves the list empty.
  				if (type.equals(ActivityType.ANALYSE_RACE) || type.equals(ActivityType.ENTER_RESULTS)) {
  					if (meeting != null) {
  						this.meeting = meeting;
  						// The date is cleared because getDate derives it from the meeting while a
  						// meeting is set.
  						this.date = null;
  						List<RaceDTO> raceDTOList = Application.getServiceProxy().getRaceService()
  								.getRacesForMeeting(Application.getUser().getLoggedOnUserDto(), getMeeting().getId());
  						for (RaceDTO raceDTO : raceDTOList) {
  							races.add(new RaceWithTZ(raceDTO));
  							// Every track in the list starts visible. Tracks from the previous
  							// activity were dropped by the clear above.
  							trackVisibilityMap.put(raceDTO.getMeeting().getTrack(), true);
  						}
  						Collections.sort(races, new RaceWithTZNameComparator());
  					} else {
  						this.meeting = null;
  						this.date = null;
  						log.error("The meeting was not specified in the change to the activity.");
  					}
  				} else if (type.equals(ActivityType.SENDOUT)) {
  					log.info("FETCHING DATA FOR SENDOUT");
  					this.date = date;
  					this.meeting = null;
  					List<RaceDTO> raceDTOList = Application.getServiceProxy().getRaceService()
  							.getRacesForDate(Application.getUser().getLoggedOnUserDto(), getDate().toDateMidnight().toDate());
  					for (RaceDTO raceDTO : raceDTOList) {
  						races.add(new RaceWithTZ(raceDTO));
  						trackVisibilityMap.put(raceDTO.getMeeting().getTrack(), true);
  					}
  					Collections.sort(races, new RaceWithTZStartTimeComparator());
  				} else {
  					this.date = date;
  					this.meeting = null;
  				}
  			}
  		}

    	// Need to do this right at the end so that when fire activity changed is called it has the new list of races
		this.type = type;
		// The type is assigned even when it is null and the update was skipped above.
		if (fireActivityChanged) {
			fireCurrentActivityChanged();
		}
	}

    /**
     * Returns the {@link CurrentActivity.ActivityType} for the current activity.
     * 
     * 
     * @return the {@link CurrentActivity.ActivityType} for the current activity. 
     */
    public ActivityType getActivityType() {
    	return type;
    }
    
    /**
     * Returns the id of the currently selected race, or null if no race is selected.
     * 
     * 
     * @return the id of the currently selected race.
     */
    public Long getSelectedRaceId() {
    	return selectedRaceId;
    }

    /**
     * Returns the id of the next race in the list of races for the activity. Returns null if
     * there is no meeting in the current activity or the current race is the last in the list.
     * 
     * 
     * @return the id of the next race in the list of races for the activity.
     */
    public Long getNextRaceId() {
    	Integer index = this.getIndexOfCurrentRaceInList();
    	if (index != null) {
    		log.debug("Current race is at index {} in the list.",index);
    		// Example: with 5 races and the selected race at index 4, index + 1 = 5 is not less
    		// than the size, so null is returned.
    		if ((index + 1) >= races.size()) {
    			log.debug("Current race is already at the end of the available list.");
    			return null;
    		}
    		// Assigning to a primitive long and then returning it boxes a new Long.
    		long nextRace = races.get(index + 1).getRaceId();
    		log.debug("Returning race id {} as the next race.",nextRace);
    		return nextRace;
    	} else {
    		log.error("The currently selected race was not found in the list of races.");
    		return null;
    	}
    }

    /**
     * Returns the id of the previous race in the list of races for the activity. Returns null if
     * there is no meeting in the current activity or the current race is the first in the list.
     * 
     * 
     * @return the id of the previous race in the list of races for the activity.
     */
    public Long getPrevRaceId() {
    	Integer index = this.getIndexOfCurrentRaceInList();
    	if (index != null) {
    		log.debug("Current race is at index {} in the list.",index);
    		if (index == 0) {
    			log.debug("Current race is already at the start of the available list.");
    			return null;
    		}
    		long prevRace = races.get(index - 1).getRaceId();
    		log.debug("Returning race id {} as the previous race.", prevRace);
    		return prevRace;
    	} else {
    		log.error("The currently selected race was not found in the list of races.");
    		return null;
    	}
    }
    
    /**
     * Returns the list of races for the current meeting.
     * 
     * 
     * @return the list of races for the current meeting.
     */
    public List<RaceWithTZ> getRaces() {
    	return races;
    }
    
    /**
     * Returns the current meeting.
     * 
     * 
     * @return the current meeting.
     */
    public MeetingDTO getMeeting() {
    	return meeting;
    }
    
    /**
     * Returns the date of the current meeting.
     * 
     * 
     * @return the date of the current meeting.
     */
    public LocalDate getDate() {
    	if (meeting != null) {
    		// While a meeting is set, the meeting's own date always wins over the stored date
    		// field.
    		return new LocalDate(meeting.getDate());
    	} else {
    		return date;
    	}
    }
    
    /**
     * Fires a notification to all listeners that the current activity has changed.
     * 
     * 
     */
    private void fireCurrentActivityChanged() {
        if (currentActivityListeners == null) {
            return;
        }
        
        // Listeners are read from a snapshot array, so a listener may add or remove listeners
        // during notification without breaking the loop.
        Object[] rls = currentActivityListeners.getListeners();
        for (int i = 0; i < rls.length; i++) {
            log.info("Notifying {} that the current activity has changed",
                    (ICurrentActivityListener)rls[i]); 
            ((ICurrentActivityListener)rls[i]).currentActivityChanged(this);
        }
    }
    
    /**
     * Adds a new listener to the list of listeners if it has not already been added.
     * 
     * 
     * @param listener
     */
    public void addCurrentActivityListener(ICurrentActivityListener listener) {
        if (currentActivityListeners == null) {
        	currentActivityListeners = new ListenerList();
        }
        
        currentActivityListeners.add(listener);
    }
        
    /**
     * Removes a listener from the list of listeners if it has already been added.
     * 
     * 
     * @param listener
     */
    public void removeCurrentActivityListener(ICurrentActivityListener listener) {
        if (currentActivityListeners != null) {
        	currentActivityListeners.remove(listener);
            // Dropping an empty list back to null lets the fire methods return at once. The next
            // add creates a new list.
            if (currentActivityListeners.isEmpty()) {
            	currentActivityListeners = null;
            }
        }
    }
    
    /**
     * Fires a notification to all listeners that the race list has changed.
     * 
     * 
     */
    private void fireRaceListChanged() {
        if (raceListListeners == null) {
            return;
        }
        
        Object[] rls = raceListListeners.getListeners();
        for (int i = 0; i < rls.length; i++) {
            log.info("Notifying {} that the race list has changed",
                    (IRaceListListener)rls[i]); 
            ((IRaceListListener)rls[i]).raceListChanged();
        }
    }
    
    /**
     * Fires the data-only change callback, unlike fireRaceListChanged, which signals a change to
     * the list itself.
     */
    private void fireRaceListDataChanged() {
        if (raceListListeners == null) {
            return;
        }
        
        Object[] rls = raceListListeners.getListeners();
        for (int i = 0; i < rls.length; i++) {
            log.info("Notifying {} that the race list has changed",
                    (IRaceListListener)rls[i]); 
            ((IRaceListListener)rls[i]).raceListDataChanged();
        }
    }
    /**
     * Adds a new listener to the list of listeners if it has not already been added.
     * 
     * 
     * @param listener
     */
    public void addRaceListListener(IRaceListListener listener) {
        if (raceListListeners == null) {
        	raceListListeners = new ListenerList();
        }
        
        raceListListeners.add(listener);
    }
        
    /**
     * Removes a listener from the list of listeners if it has already been added.
     * 
     * 
     * @param listener
     */
    public void removeRaceListListener(IRaceListListener listener) {
        if (raceListListeners != null) {
        	raceListListeners.remove(listener);
            if (raceListListeners.isEmpty()) {
            	raceListListeners = null;
            }
        }
    }

	/**
	 * Updates all SendoutEditorListeners of a change in conditions
	 * @param meetingId
	 * @param raceNumber
	 * @param weather
	 * @param trackCondition
	 */
	public void updateSendoutEditorConditions(long meetingId, int raceNumber, IWeather weather, ITrackCondition trackCondition) {
		fireSendoutEditorConditionsChanged(meetingId, raceNumber, weather, trackCondition);
    }

	/**
     * Fires a notification to all listeners that the conditions have changed for specified meeting/race.
     * 
     * 
     */
    private void fireSendoutEditorConditionsChanged(long meetingId, int raceNumber, IWeather weather, ITrackCondition trackCondition) {
        if (sendoutEditorListeners == null) {
            return;
        }
        
        Object[] rls = sendoutEditorListeners.getListeners();
        for (int i = 0; i < rls.length; i++) {
            log.info("Notifying {} that the conditions has changed",
                    (ISendoutEditorListener)rls[i]); 
            ((ISendoutEditorListener)rls[i]).updateConditions(meetingId, raceNumber, weather, trackCondition);
        }
    }

	/**
	 * Updates all SendoutEditorListeners of a change in screen colour
	 * @param meetingId
	 * @param raceNumber
	 * @param screenColour
	 */
	public void updateSendoutEditorScreenColours(long meetingId, int raceNumber, ISendoutScreenColour screenColour) {
		fireSendoutEditorScreenColoursChanged(meetingId, raceNumber, screenColour);
    }

    /**
     * Fires a notification to all listeners that the screen colour has changed for specified meeting/race.
     * 
     * 
     */
    private void fireSendoutEditorScreenColoursChanged(long meetingId, int raceNumber, ISendoutScreenColour screenColour) {
        if (sendoutEditorListeners == null) {
            return;
        }
        
        Object[] rls = sendoutEditorListeners.getListeners();
        for (int i = 0; i < rls.length; i++) {
            log.info("Notifying {} that the screen colour has changed",
                    (ISendoutEditorListener)rls[i]); 
            ((ISendoutEditorListener)rls[i]).updateScreenColour(meetingId, raceNumber, screenColour);
        }
    }

    /**
     * Adds a new listener to the list of listeners if it has not already been added.
     * 
     * 
     * @param listener
     */
    public void addSendoutEditorListener(ISendoutEditorListener listener) {
        if (sendoutEditorListeners == null) {
        	sendoutEditorListeners = new ListenerList();
        }
        
        sendoutEditorListeners.add(listener);
    }
        
    /**
     * Removes a listener from the list of listeners if it has already been added.
     * 
     * 
     * @param listener
     */
    public void removeSendoutEditorListener(ISendoutEditorListener listener) {
        if (sendoutEditorListeners != null) {
        	sendoutEditorListeners.remove(listener);
            if (sendoutEditorListeners.isEmpty()) {
            	sendoutEditorListeners = null;
            }
        }
    }

	@Override
	public void partActivated(IWorkbenchPart part) {
		// ignored
	}

	/**
	 * Detect if the editor has any races selected, and deal appropriately
	 */
	@Override
	public void partBroughtToTop(IWorkbenchPart part) {
        // Only these three editor types update the selection. Other parts keep the previous
        // selected race. No listener is notified of the change.
        if (part instanceof ResultAnalysisEditor) {
        	ResultAnalysisEditor resultAnalysisEditor = (ResultAnalysisEditor)part;
        	selectedRaceId = resultAnalysisEditor.getRaceId();
        } else if (part instanceof GenericRaceEditor) {       
			GenericRaceEditor genericRaceEditor = (GenericRaceEditor) part;
			selectedRaceId = genericRaceEditor.getRaceId();
		} else if (part instanceof GenericRaceFormAnalysisEditor) {       
			GenericRaceFormAnalysisEditor genericRaceFormAnalysisEditor = (GenericRaceFormAnalysisEditor) part;
			selectedRaceId = genericRaceFormAnalysisEditor.getRaceId();
		}  		
	}

	@Override
	public void partClosed(IWorkbenchPart part) {
		// ignored
	}

	@Override
	public void partDeactivated(IWorkbenchPart part) {
		// ignored
	}

	@Override
	public void partOpened(IWorkbenchPart part) {
		// ignored
	}

	/**
	 * Returns the index of the current race in the list. Returns null if either the current
	 * race is not in the list or the current race list is null.
	 * 
	 * 
	 * @return the index of the current race in the list.
	 */
    private Integer getIndexOfCurrentRaceInList() {
    	int i = 0;
    	if (races != null) {
    		for(RaceWithTZ race : races) {
    			// The long from getRaceId is compared against the Long field by unboxing, so a
    			// null selectedRaceId throws NullPointerException here rather than returning null.
    			if (race.getRaceId() == selectedRaceId)
    			{
    				return Integer.valueOf(i);
    			}
    			i++;
    		}
    	} else {
    		log.debug("The index of the current race in the working list cannot be determined " +
    				"because the race list is null.");
    	}
    	// No race found, so return null. The calling code also needs to handle this.
    	return null;
    }
    
    private class RaceWithTZNameComparator implements Comparator<RaceWithTZ> 
	{
		public int compare(RaceWithTZ o1, RaceWithTZ o2) {
    		return o1.getRaceDTO().compareTo(o2.getRaceDTO());
		}
	}
    
    private class RaceWithTZStartTimeComparator implements Comparator<RaceWithTZ> 
	{
		public int compare(RaceWithTZ o1, RaceWithTZ o2) {
			//first compare on start time (if reporting time in local then this would match local order)
			int comp = o1.getStartTimeInClientTZ().compareTo(o2.getStartTimeInClientTZ());
			//on equal start times fall back to the race ordering
			return (comp == 0) ? o1.getRaceDTO().compareTo(o2.getRaceDTO()) : comp;
		}
	}

	/**
	 * Only tracks already in the map are changed. Tracks first seen after the last race load have
	 * no entry.
	 */
	public void setAllTracksVisible() {
		synchronized (trackVisibilityMap) {
			// Calling put on an existing key while iterating its key set does not change the map's
			// structure, so the iteration does not fail.
			Set<TrackDTO> tracks = trackVisibilityMap.keySet();
			for (TrackDTO track : tracks) {
				trackVisibilityMap.put(track, true);
			}
		}
		fireRaceListChanged();
	}

	/**
	 * Use to update the view when it needs to be refreshed, without changing any of the data.
	 * (This ensures that the labels are getting refreshed.)
	 */
	public void updateRaceListView() {
    	fireRaceListChanged();
	}

	public void updateDataInRaceListView() {
    	fireRaceListDataChanged();
	}

	public void setTrackVisible(TrackDTO track, boolean isChecked) {
		synchronized (trackVisibilityMap) {
			trackVisibilityMap.put(track, isChecked);
		}
		fireRaceListChanged();
	}

	public void setAllTracksHidden() {
		synchronized (trackVisibilityMap) {
			Set<TrackDTO> tracks = trackVisibilityMap.keySet();
			for (TrackDTO track : tracks) {
				trackVisibilityMap.put(track, false);
			}
		}
		fireRaceListChanged();
	}

	public void checkRaceVisibility() {
		log.warn("Should be checking race list visibility now");

	}
	
	public Map<TrackDTO,Boolean> getTrackVisibilityMap() {
		// Callers get a read-only view that still reflects later changes. Reading it does not take
		// the map's lock.
		return Collections.unmodifiableMap(this.trackVisibilityMap);
	}

}
