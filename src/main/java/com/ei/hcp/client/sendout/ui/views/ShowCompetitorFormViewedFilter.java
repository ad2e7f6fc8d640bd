/*
 * Passes only competitor form runs whose reviewed flag is set, and passes any other element
 * unchanged.
 */
package com.ei.hcp.client.sendout.ui.views;

import com.ei.hcp.remoting.dto.CompetitorFormRunDTO;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public class ShowCompetitorFormViewedFilter extends ViewerFilter {
	
	public ShowCompetitorFormViewedFilter() {
		super();
	}

	@Override
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		if (element instanceof CompetitorFormRunDTO) {
			CompetitorFormRunDTO run = (CompetitorFormRunDTO) element;
			return run.isReviewed();
		}
		
		return true;
	}
	
}
