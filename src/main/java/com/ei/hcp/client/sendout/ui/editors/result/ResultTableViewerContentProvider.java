/*
 * Supplies the table's rows. getElements returns the contents of a Set or List input as an array.
 * Any other input, including null, yields one placeholder string row instead.
 */
package com.ei.hcp.client.sendout.ui.editors.result;

import com.ei.hcp.remoting.dto.FieldMemberResultAnalysisDTO;

import java.util.List;
import java.util.Set;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResultTableViewerContentProvider implements IStructuredContentProvider {

    private static final Logger log = LoggerFactory.getLogger(ResultTableViewerContentProvider.class);

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		log.debug("ResultsTableViewContentProvider.inputChanged() fired");
	}
	public void dispose() {
	}

	/**
	 * Implementation expects the inputElement to be a Set or List
	 * of FieldMemberResultAnalysisDTO objects
	 */
	public Object[] getElements(Object inputElement) {
		if (inputElement instanceof Set<?>) {
			return ((Set<FieldMemberResultAnalysisDTO>)inputElement).toArray();
		}
		if (inputElement instanceof List<?>) {
			return ((List<FieldMemberResultAnalysisDTO>)inputElement).toArray();
		}
		
		// The label provider shows this non-row string as "Error: " followed by its text.
		return new String[] {
				"No field members found."
		};
	}
}
