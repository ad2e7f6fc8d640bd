/*
 * Keeps a track distance row only when the first competitor type of its track is one whose show
 * flag is on. Rows with no types, a null first type or any other type are hidden, as is any
 * element that is not a TrackDistanceWrapper. All three flags start true and are replaced together
 * through setFilter.
 */
package com.ei.hcp.client.sendout.ui.views;

import com.ei.hcp.CompetitorType;
import com.ei.hcp.client.sendout.core.model.TrackDistanceWrapper;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public class TrackAndDistanceReportViewFilter extends ViewerFilter {

	private boolean _showGreyhound = true;
	private boolean _showHorse = true;
	private boolean _showHarness = true;
	
	public TrackAndDistanceReportViewFilter() {
		super();
	}
    
    // Shows a track distance only if the first competitor type of its track is one of the selected types
	@Override
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		if (element instanceof TrackDistanceWrapper) {
			TrackDistanceWrapper wrapper = (TrackDistanceWrapper)element;
			if (wrapper.getTrackCompetitorTypes() != null && wrapper.getTrackCompetitorTypes().size() > 0) {
				// Only index 0 counts. For example, a track listing HARNESS then GREYHOUND is
				// hidden when Harness is off, even if Greyhound is on.
				CompetitorType type = (CompetitorType) wrapper.getTrackCompetitorTypes().get(0);
				if (type != null) {
					if (type == CompetitorType.GREYHOUND && _showGreyhound)
						return true;
					if (type == CompetitorType.THOROUGHBRED && _showHorse)
						return true;
					if (type == CompetitorType.HARNESS && _showHarness)
						return true;
				}
			}
		}
		// Unlike the other filters here, elements of any other type are rejected rather than
		// passed.
		return false;
	}
	
	/**
	 * Stores the new flags but does not refresh the viewer, so the caller must refresh, as
	 * filterTable does.
	 */
	public void setFilter(boolean showGreyhound, boolean showHorse, boolean showHarness) {
		_showGreyhound = showGreyhound;
		_showHorse = showHorse;
		_showHarness = showHarness;
	}
}
