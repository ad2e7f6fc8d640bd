package com.ei.hcp.client.sendout.ui.editors.search;

import com.ei.hcp.remoting.dto.CompetitorDTO;

import org.eclipse.jface.viewers.LabelProvider;

/**
 * Label provider for search dog table
 * 
 */
public class SearchDogFormLabelProvider extends LabelProvider
{
	/**
	 * Just display the competitor name
	 */
	@Override
	public String getText(Object element)
	{
		// Anything that is not a competitor, including null, shows as an empty row.
		if (element instanceof CompetitorDTO)
		{
			return ((CompetitorDTO)element).getName();
		}
		else
		{
			// Returns an empty string rather than null so the list always has a label to draw.
			return "";
		}
	}
}
