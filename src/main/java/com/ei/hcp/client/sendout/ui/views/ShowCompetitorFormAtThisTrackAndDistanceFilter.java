/*
 * A viewer filter that passes competitor form runs only when their race is at the filtered track
 * id and distance, and passes every other element. The values come from the setters or, on
 * competitorFormChanged, from the application's competitor form wrapper.
 */
package com.ei.hcp.client.sendout.ui.views;

import com.ei.hcp.client.sendout.core.model.ICompetitorFormListener;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.remoting.dto.CompetitorFormRunDTO;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Filter that only shows competitor form runs at the selected track and distance
 */
public class ShowCompetitorFormAtThisTrackAndDistanceFilter extends ViewerFilter implements
ICompetitorFormListener {

	private final Logger log = LoggerFactory.getLogger(this.getClass());
	private long filteredTrackId = 0;
	private int filteredTrackDistance = 0;

	@Override
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		if (element instanceof CompetitorFormRunDTO) {
			CompetitorFormRunDTO run = (CompetitorFormRunDTO) element;
			// Both conditions must hold; a run at the right track but another distance is hidden.
			if ((run.getRace().getMeeting().getTrack().getId() == this.filteredTrackId) &&
					(run.getRace().getDistance().intValue() == this.filteredTrackDistance)) {
				return true;
			}  else {
				return false;
			}
		} else {
			return true;
		}
	}

	public void setFilteredTrackId(long filteredTrackId) {
		this.filteredTrackId = filteredTrackId;
	}

	public void setFilteredTrackDistance(int filteredTrackDistance) {
		this.filteredTrackDistance = filteredTrackDistance;
	}
	
	@Override
	public void competitorFormChanged() {
		// A null viewed track id or distance leaves the previous value in place, so each field is
		// updated independently.
		if (Application.getCompetitorFormWrapper().getViewedTrackId() != null) {
			this.filteredTrackId = Application.getCompetitorFormWrapper().getViewedTrackId().longValue();
		}
		if (Application.getCompetitorFormWrapper().getViewedTrackDistance() != null) {
			this.filteredTrackDistance = Application.getCompetitorFormWrapper().getViewedTrackDistance().intValue();
		}
		log.debug("Track / Distance filter changed to track id: {}, distance: {}", this.filteredTrackId, this.filteredTrackDistance);
	}

}
