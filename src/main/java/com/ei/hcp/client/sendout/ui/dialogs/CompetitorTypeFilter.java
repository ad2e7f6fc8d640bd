/*
 * A JFace viewer filter that keeps only CompetitorType elements listed in the group passed to the
 * constructor.
 */
package com.ei.hcp.client.sendout.ui.dialogs;

import com.ei.hcp.CompetitorType;
import com.ei.hcp.CompetitorTypeGroup;

import java.util.List;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public class CompetitorTypeFilter extends ViewerFilter {

	private CompetitorTypeGroup _groupType;
	
	public CompetitorTypeFilter(CompetitorTypeGroup groupType) {
		_groupType = groupType;
	}

	/**
	 * Rejects any element that is not a CompetitorType, and rejects everything when the group's
	 * list is null.
	 */
	@Override
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		
		if(element instanceof CompetitorType) {
			CompetitorType type = (CompetitorType)element;
			List<CompetitorType> groupSubTypes = _groupType.getCompetitorTypes();
			if(groupSubTypes != null && groupSubTypes.contains(type)) {
				return true;						
			}
		}
		
		return false;
	}

}
