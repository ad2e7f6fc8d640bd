/*
 * A viewer filter that keeps only log events whose level code equals a chosen level; while no
 * level is set, every element passes.
 */
package com.ei.hcp.client.sendout.ui.dialogs;

import com.ei.hcp.remoting.dto.LogEventDTO;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public class LogEventLevelFilter extends ViewerFilter {

	private String _filter = null;

	public LogEventLevelFilter() {
		super();
	}

	@Override
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		if (_filter == null) {
			return true;
		}

		if (element instanceof LogEventDTO) {
			LogEventDTO logEventDTO = (LogEventDTO)element;

			if (logEventDTO.getLevel() != null) {
				// Only the filter is upper-cased, so "warn" matches the code "WARN". Elements that
				// are not log events, and events without a level, are hidden.
				if (logEventDTO.getLevel().getCode().equals(_filter.toUpperCase())) {
					return true;
				}
				return false;
			}

			return false;
		}

		return false;
	}

	public void setFilter(String filter) {
		_filter = filter;
	}
}
