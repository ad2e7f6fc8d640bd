/*
 * Hides competitor form runs whose track distance group differs from a stored group, and lets
 * every other element type through. The stored group is set directly through
 * setFilteredDistanceGroup, or on each competitor form change notification from the viewed
 * distance group held by the application's competitor form wrapper. When that viewed group is
 * null, the previous value is kept. Neither path refreshes a viewer, so callers must refresh for a
 * new group to take effect.
 */
package com.ei.hcp.client.sendout.ui.views;

import com.ei.hcp.client.sendout.core.model.ICompetitorFormListener;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.remoting.dto.CompetitorFormRunDTO;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ShowCompetitorFormForDistanceGroupFilter extends ViewerFilter implements ICompetitorFormListener {

    private final Logger log = LoggerFactory.getLogger(this.getClass());
    /**
     * Starts at 0, so until one of the setters runs, only runs whose distance group compares equal
     * to 0 are shown.
     */
    private long          distanceGroup = 0;
    
    @Override
    public boolean select(Viewer viewer, Object parentElement, Object element) {
        if (element instanceof CompetitorFormRunDTO) {
            final CompetitorFormRunDTO run = (CompetitorFormRunDTO) element;
            // A run with no distance group is always hidden. Otherwise the group is compared by
            // value through compareTo, and any non-zero result hides the run.
            if (run.getTrackDistance().getDistanceGroup() == null || run.getTrackDistance().getDistanceGroup().compareTo(distanceGroup) != 0) {
                return false;
            }
        }
        
        return true;
    }

    @Override
    public void competitorFormChanged() {
        // A null viewed group leaves the old filter value in place rather than clearing it.
        if (Application.getCompetitorFormWrapper().getViewedDistanceGroup() != null) {
            distanceGroup = Application.getCompetitorFormWrapper().getViewedDistanceGroup();
            log.debug("Distance group filter changed to {}", Application.getCompetitorFormWrapper().getViewedDistanceGroup());
        }
    }

	public void setFilteredDistanceGroup(long distanceGroup) {
		this.distanceGroup = distanceGroup;
	}

}
