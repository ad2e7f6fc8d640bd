package com.ei.hcp.client.sendout.ui.views;

import com.ei.hcp.client.sendout.core.model.RaceWithTZ;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ShowCoveredRacesFilter extends ViewerFilter {
	
    private static Logger _log = LoggerFactory.getLogger(ShowCoveredRacesFilter.class);

    public ShowCoveredRacesFilter() {
    	super();
    }
    
    // Filter used to determine if a race should be shown because its meeting is covered on screen. If the race does not have a meeting
    // then don't show the race.
	@Override
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		if (element instanceof RaceWithTZ) {
			RaceWithTZ race = (RaceWithTZ)element;
			if (race.getMeeting() != null) {
				return race.getMeeting().isCoveredScreen();
			}
			return false;
		}
		return true;
	}
}
