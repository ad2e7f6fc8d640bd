/*
 * Hides races whose meeting competitor type is switched off, using three flags that setFilter
 * replaces together and that all start true.
 */
package com.ei.hcp.client.sendout.ui.views;

import com.ei.hcp.CompetitorType;
import com.ei.hcp.remoting.dto.RaceDTO;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public class RaceReportViewFilter extends ViewerFilter {
	
	private boolean _showGreyhound = true;
	private boolean _showHorse = true;
	private boolean _showHarness = true;
	
	@Override
	public boolean select(Viewer viewer, Object parentElement, Object element) {

		if (element instanceof RaceDTO) {

			RaceDTO race = (RaceDTO)element;
			// Rejected rows include those with no meeting competitor type, a type other than these
			// three, and any element that is not a RaceDTO; THOROUGHBRED races follow the horse
			// flag.
			if (race.getMeeting().getCompetitorType() != null) {				

				if (race.getMeeting().getCompetitorType() == CompetitorType.GREYHOUND && _showGreyhound) {
					return true;
				}
				if (race.getMeeting().getCompetitorType() == CompetitorType.THOROUGHBRED && _showHorse) {
					return true;
				}
				if (race.getMeeting().getCompetitorType() == CompetitorType.HARNESS && _showHarness) {
					return true;
				}
			}
		}

		return false;
	}
	
	public void setFilter(boolean showGreyhound, boolean showHorse, boolean showHarness) {
		_showGreyhound = showGreyhound;
		_showHorse = showHorse;
		_showHarness = showHarness;
	}

}
