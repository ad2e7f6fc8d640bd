/*
 * Turns a viewer input that is a Set or a List into the array of rows; any other input, including
 * null, becomes a single message string.
 */
package com.ei.hcp.client.sendout.ui.views;

import java.util.List;
import java.util.Set;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Content provider for display the reported races.
 *
 */
public class RaceReportViewContentProvider implements IStructuredContentProvider {

	private static final Logger log = LoggerFactory.getLogger(RaceReportViewContentProvider.class);

	/** Empty constructor */
	public RaceReportViewContentProvider() {}

	/** @{inheritDoc} */
	@SuppressWarnings("unchecked")
	public Object[] getElements(Object inputElement) {
		if (inputElement instanceof Set) {
			return ((Set)inputElement).toArray();
		}
		if (inputElement instanceof List) {
			return ((List)inputElement).toArray();
		}
		// An empty List or Set yields an empty array, not this message.
		return new String[] { "No field members found." };
	}

	/** @{inheritDoc} */
	public void dispose() {}

	/** @{inheritDoc} */
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {}

}
