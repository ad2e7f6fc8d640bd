/*
 * Shows only competitor form runs whose start position equals a stored box number, and passes
 * every other element type. The box comes from setBox or, on each competitor form change
 * notification, from the competitor form wrapper's viewed box. A null box hides every run.
 */
package com.ei.hcp.client.sendout.ui.views;

import com.ei.hcp.client.sendout.core.model.ICompetitorFormListener;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.remoting.dto.CompetitorFormRunDTO;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ShowCompetitorFormForThisBoxFilter extends ViewerFilter implements ICompetitorFormListener {
	
	private final Logger log = LoggerFactory.getLogger(this.getClass());
    /**
     * Null until set, and a null box makes select reject every run.
     */
    private Integer              box;
    
    public ShowCompetitorFormForThisBoxFilter() {
    	super();
    }

	@Override
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		if (element instanceof CompetitorFormRunDTO) {
			CompetitorFormRunDTO run = (CompetitorFormRunDTO) element;
			
			if (run.getStartPosition() == null) {
				return false;
			}
				
			if (this.box == null) {
				return false;
			}
				
			// The null check above guards this comparison. Comparing with an int unboxes the start
			// position, so values are compared rather than object references.
			if (run.getStartPosition() == this.box.intValue()) {
				return true;
			}
			
			return false;
		}
		
		return true;
	}
	
	public void setBox(Integer box) {
	    this.box = box;
	}

	@Override
	public void competitorFormChanged() {
	    // Unlike the distance group filter, a null viewed box is copied in as is, which hides all
	    // runs.
	    this.box = Application.getCompetitorFormWrapper().getViewedCompetitorBox();
	    log.debug("Resetting the box filter with: "+this.box);
	}

}
