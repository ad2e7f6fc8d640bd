/*
 * Shows a race only when the current activity's track visibility map holds true for the race's
 * track. Tracks absent from the map are shown and logged as a warning. Non-race elements always
 * pass.
 */
package com.ei.hcp.client.sendout.ui.views;

import com.ei.hcp.client.sendout.core.model.RaceWithTZ;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.remoting.dto.TrackDTO;

import java.util.Map;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ShowSelectedTracksOnlyFilter extends ViewerFilter {
	
	private static final Logger log = LoggerFactory.getLogger(ShowSelectedTracksOnlyFilter.class);
	
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		if (element instanceof RaceWithTZ) {
			RaceWithTZ selectedRace = (RaceWithTZ)element;
			// Every race reaching this filter must have a meeting with a track, because both are
			// dereferenced without checks.
			TrackDTO selectedTrack = selectedRace.getMeeting().getTrack();
			Map<TrackDTO, Boolean> trackVisibilityMap = Application.getCurrentActivity().getTrackVisibilityMap();
			// The lookup uses TrackDTO as the key, so a match depends on how TrackDTO defines
			// equality.
			Boolean result = trackVisibilityMap.get(selectedTrack);
			// A missing entry defaults to visible, so new tracks appear until the map has a value
			// for them.
			if (result == null) {
				log.warn("Track {} was not found in the track visibility map.", selectedTrack.getDescription());
				return true;
			} else {
				return result.booleanValue();
			}
		}
		return true;
	}

}
