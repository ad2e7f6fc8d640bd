/*
 * Supplies the table rows. A Set or List input becomes an array of its elements, and any other
 * input becomes one placeholder message row. Input changes are only logged and no state is held,
 * so dispose has nothing to release.
 */
package com.ei.hcp.client.editor.analyse;

import java.util.List;
import java.util.Set;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * class that provides the field members as content for the race form analysis table
 */
public class GenericRaceFormAnalysisEditorContentProvider implements IStructuredContentProvider
{
	private final Logger log = LoggerFactory.getLogger(this.getClass());
	
	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
	{
		log.debug("RatingTableViewContenetProvider.inputChanged() fired");
	}

	@Override
	public void dispose()
	{	
	}

	@Override
	public Object[] getElements(Object inputElement)
	{
		if (inputElement instanceof Set) {
			return ((Set<?>)inputElement).toArray();
		}
		else if (inputElement instanceof List) {
			return ((List<?>)inputElement).toArray();
		} 
		else {
			// The placeholder is a String and not a field member, so the cell modifier's getValue
			// returns null for it.
			return new String[] { "No field members found." };
		}
	}
}
