/*
 * Builds the view menu of the race summary table each time it opens, offering checkbox filters for
 * past and covered races plus one visibility checkbox per track. The two race filters act directly
 * on the TableViewer by adding or removing the filters that RaceSummaryView supplies. The track
 * checkboxes and the show-all and hide-all entries only update the current activity's track
 * visibility map. Track entries are rebuilt from that map on every menu opening, so their checked
 * states follow the map. Everything after the first separator appears only when the current
 * activity is a send-out.
 */
package com.ei.hcp.client.sendout.ui.views;

import com.ei.hcp.client.sendout.core.model.CurrentActivity;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.remoting.dto.TrackDTO;

import java.util.Comparator;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.TableViewer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ViewMenuListener implements IMenuListener {
	private RaceSummaryView view;
	private TableViewer viewer;
    
    private Set<TrackFilterAction> trackFilterActions;
    
    private Action filterCurrentRacesAction;
    private Action showAllTracksAction;
    private Action hideAllTracksAction;
    private Action filterCoveredRacesAction;

    private Logger log = LoggerFactory.getLogger( getClass() );
    
    /**
     * @return whether the past races filter is checked
     */
    public boolean isFilterRacesSelected() {
        return filterCurrentRacesAction.isChecked();
    }

    public void setFilterRacesSelected(boolean selected) {
        filterCurrentRacesAction.setChecked(selected);
    }

    public boolean isFilterCoveredRacesSelected() {
        return filterCoveredRacesAction.isChecked();
    }

    public void setFilterCoveredRacesSelected(boolean selected) {
        filterCoveredRacesAction.setChecked(selected);
    }
    
	public ViewMenuListener(RaceSummaryView view) {
		super();
		this.view = view;
		this.viewer = view.getViewer();
		
		filterCurrentRacesAction = new Action("Hide past races", IAction.AS_CHECK_BOX) {
			public void run() {
				if (isChecked()) {
					// filterExist prevents the same filter from being added a second time when the
					// box is checked again.
					if (!getView().filterExist(getView().getShowCurrentRacesOnlyViewer())) {
						viewer.addFilter(getView().getShowCurrentRacesOnlyViewer());
					}
				} else {
					viewer.removeFilter(getView().getShowCurrentRacesOnlyViewer());
				}
			}
		};
		filterCurrentRacesAction.setEnabled(true);
		// Setting the check state, here or through the public setters, does not run the action, so
		// it adds or removes no viewer filter by itself.
		filterCurrentRacesAction.setChecked(true);
		filterCurrentRacesAction.setToolTipText("Hide past races");
		
		filterCoveredRacesAction = new Action("Show Covered", IAction.AS_CHECK_BOX) {
			public void run() {
				if (isChecked()) {
					if (!getView().filterExist(getView().getShowCoveredRacesOnlyViewer())) {
						viewer.addFilter(getView().getShowCoveredRacesOnlyViewer());
					}
				} else {
					viewer.removeFilter(getView().getShowCoveredRacesOnlyViewer());
				}
			}
		};
		filterCoveredRacesAction.setEnabled(true);
		filterCoveredRacesAction.setChecked(true);
		filterCoveredRacesAction.setToolTipText("Show Covered");
		
		// The set is ordered by menu label, ignoring case. A TreeSet treats a comparator result of
		// zero as a duplicate, so a later track whose label matches an earlier one ignoring case
		// is dropped from the menu.
		trackFilterActions = new TreeSet<TrackFilterAction>(new Comparator<TrackFilterAction>() {
			@Override
			public int compare(TrackFilterAction action0, TrackFilterAction action1) {
				return String.CASE_INSENSITIVE_ORDER.compare(action0.getText(), action1.getText());
			}
		});
		
		showAllTracksAction = new Action("Show all Meetings") {
			@Override
			public void run() {
				Application.getCurrentActivity().setAllTracksVisible();
			}
		};
		
		hideAllTracksAction = new Action("Hide all Meetings") {
			@Override
			public void run() {
				Application.getCurrentActivity().setAllTracksHidden();
			}		
		}; 
	}
	
	public RaceSummaryView getView() {
		return view;
	}

	public void menuAboutToShow(IMenuManager menu) {
        menu.add(new Separator());
        
        if (Application.getCurrentActivity().getActivityType() == CurrentActivity.ActivityType.SENDOUT) {
        	menu.add(filterCurrentRacesAction);
        	menu.add(filterCoveredRacesAction);
        	
        	menu.add(new Separator());
        	
        	updateTrackFilterActionSet();
        	for (IAction action : trackFilterActions) {
        		menu.add(action);
        		log.debug("--> added action '{}' to menu", action.getText());
        	}

    	    // Show all and hide all are offered only when the visibility map produced at least one
    	    // track entry.
    	    if (trackFilterActions.size() > 0) {
    	    	menu.add(new Separator());
            	menu.add(showAllTracksAction);
                menu.add(hideAllTracksAction);
    	    }
        }
    }

	private void updateTrackFilterActionSet() {
		// The set is cleared first so that tracks removed from the map since the last opening
		// disappear and check states are read afresh.
		trackFilterActions.clear();
		
		Set<TrackDTO> tracks = Application.getCurrentActivity().getTrackVisibilityMap().keySet();
		for (TrackDTO track : tracks) {
			// The map value is unboxed to give the action's initial check state.
			trackFilterActions.add(new TrackFilterAction(track, Application.getCurrentActivity().getTrackVisibilityMap().get(track)));
		}
	}

	private class TrackFilterAction extends Action {
		private TrackDTO track;
		
		public TrackFilterAction(TrackDTO track, boolean initialState) {
			super(null, IAction.AS_CHECK_BOX);
			this.track = track;
			
			setChecked(initialState);
			// The label is set inside the constructor, before the action is placed in the sorted
			// set whose comparator reads getText.
			super.setText(getTrackDescription(track));
		}
		
		private String getTrackDescription(TrackDTO track) {
			 // The label is the track description followed, when competitor types exist, by the
			 // first letter of the first type's enum name in brackets; for example, a first type
			 // named GREYHOUND adds " (G)".
			 StringBuffer trackNameBuffer = new StringBuffer(track.getDescription());
			 
			 if (track.getCompetitorTypes() != null) {
           	  	if (track.getCompetitorTypes().size() > 0) {
           	  		trackNameBuffer.append(" (");
           	  		trackNameBuffer.append(track.getCompetitorTypes().get(0).name().charAt(0));
           	  		trackNameBuffer.append(")");
           	  	}
			 }
				
			return trackNameBuffer.toString();
		}
		
		@Override
		public void run() {
			log.debug("{} checked state is {}", track, isChecked());
			// The new check state is written to the activity's visibility map, which the next menu
			// opening reads back.
			Application.getCurrentActivity().setTrackVisible(track, isChecked());
		}
	}
}
