/*
 * Filters a viewer's race-status choices. The race's current status always passes. The three
 * result statuses pass only when the user's effective access rights allow them, and any other
 * status is hidden. Elements that are not RaceStatusDTO pass unfiltered.
 */
package com.ei.hcp.client.sendout.ui.editors.result;

import com.ei.hcp.AccessRight;
import com.ei.hcp.RaceStatusCode;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.remoting.dto.RaceStatusDTO;

import java.util.Objects;
import java.util.Set;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public class ShowOnlyAllowedRaceStatusesFilter extends ViewerFilter {

	RaceStatusDTO currentRaceStatus;
	
	public ShowOnlyAllowedRaceStatusesFilter(RaceStatusDTO currentRaceStatus) {
		this.currentRaceStatus = currentRaceStatus;
	}
	
	
	@Override
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		if (element instanceof RaceStatusDTO) {
			
			// Rights are read from the application's user on every call, so a rights change shows
			// on the next filtering.
			Set<AccessRight> accessRights = Application.getUser().getEffectiveAccessRights();
			RaceStatusDTO raceStatusElement = (RaceStatusDTO) element;
			
			// Always include the current status in the list
			if (Objects.equals(raceStatusElement.getCode(), currentRaceStatus.getCode())) return true;
			
			// Both entering and rating results are offered only with RATE_RESULTS.
			if (raceStatusElement.getCode().equals(RaceStatusCode.RESULTS_ENTERED.name())) {
				if (accessRights.contains(AccessRight.RATE_RESULTS)) return true;
				return false;
			}
			
			if (raceStatusElement.getCode().equals(RaceStatusCode.RESULTS_RATED.name())) {
				if (accessRights.contains(AccessRight.RATE_RESULTS)) return true;
				return false;
			}
			
			// Reviewing needs the separate REVIEW_RESULTS right.
			if (raceStatusElement.getCode().equals(RaceStatusCode.RESULTS_REVIEWED.name())) {
				if (accessRights.contains(AccessRight.REVIEW_RESULTS)) return true;
				return false;
			}

			// Any other status code is hidden unless it matched the current status above.
			return false;
		}
			
		return true;
	}
}
