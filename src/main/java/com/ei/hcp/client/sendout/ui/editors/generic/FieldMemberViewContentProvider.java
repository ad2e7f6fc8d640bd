/*
 * Feeds a structured viewer by turning a Set or List input into an array; any other input, null
 * included, yields a single message row.
 */
package com.ei.hcp.client.sendout.ui.editors.generic;

import java.util.List;
import java.util.Set;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Provides the list of field members in a set and line up or a list.
 */
public class FieldMemberViewContentProvider implements IStructuredContentProvider {
	private static Logger _log = LoggerFactory.getLogger(FieldMemberViewContentProvider.class);

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		_log.debug("FieldMemberViewContentProvider.inputChanged() fired");
		// No implementation
	}

	@Override
	public void dispose() {
		// No implementation
	}

	@Override
	public Object[] getElements(Object inputElement) {
		if (inputElement instanceof Set) {
			return ((Set<?>) inputElement).toArray();
		} else if (inputElement instanceof List) {
			return ((List<?>) inputElement).toArray();

		}
		// Returns a one-element placeholder so the viewer shows a message instead of an empty
		// list.
		return new String[] {"No field members found."};
	}
}
