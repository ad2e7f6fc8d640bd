/*
 * A viewer filter that passes competitor form runs only when their race's track id equals the
 * filtered one, and passes every other element. competitorFormChanged does nothing, so the track
 * id changes only through setFilteredTrackId.
 */
package com.ei.hcp.client.sendout.ui.views;

import com.ei.hcp.client.sendout.core.model.ICompetitorFormListener;
import com.ei.hcp.remoting.dto.CompetitorFormRunDTO;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Filter that only shows competitor form runs at the selected track
 */
public class ShowCompetitorFormAtThisTrackFilter extends ViewerFilter implements
ICompetitorFormListener {

	private final Logger log = LoggerFactory.getLogger(this.getClass());
	/**
	 * Starts at zero until setFilteredTrackId is called.
	 */
	private long filteredTrackId = 0;
	
	@Override
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		if (element instanceof CompetitorFormRunDTO) {
			CompetitorFormRunDTO run = (CompetitorFormRunDTO) element;
			if (run.getRace().getMeeting().getTrack().getId() == this.filteredTrackId) {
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

	@Override
	public void competitorFormChanged() {
	}

}
