/*
 * Hides races once their start time in the client time zone, plus a configured number of minutes
 * from the application's render data, is no longer in the future. Non-race elements always pass.
 */
package com.ei.hcp.client.sendout.ui.views;

import com.ei.hcp.client.sendout.core.model.RaceWithTZ;
import com.ei.hcp.client.sendout.ui.application.Application;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ShowCurrentRacesOnlyFilter extends ViewerFilter {

    private Logger log = LoggerFactory.getLogger(this.getClass());
    
    @Override
    public boolean select(Viewer viewer, Object parentElement, Object element) {
        if (element instanceof RaceWithTZ) {
        	DateTime startTime = ((RaceWithTZ)element).getStartTimeInClientTZ();
        	// The minute count is read on every call, so a changed setting applies at the next
        	// refresh. With 5 minutes, a race starting at 14:00 stays visible until 14:05.
        	return startTime.plusMinutes(Application.getRenderData().getNumMinutesBeforeHide()).isAfterNow();
        }
        return true;
    }
}
