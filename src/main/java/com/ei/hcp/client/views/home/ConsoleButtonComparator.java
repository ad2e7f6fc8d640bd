package com.ei.hcp.client.views.home;

import com.ei.hcp.client.sendout.core.model.ConsoleButton;

import java.io.Serializable;
import java.util.Comparator;

/**
 * The <code>ConsoleButtonComparator</code> implements a <code>Comparator</code> based on a <code>List</code> of
 * <code>ConsoleButton</code> elements ordering based on each button's sort order.
 * A <code>null</code> sort order means that the button appears first in the sorted list.
 * When two buttons have <code>null</code> sort orders then they are sorted by their button codes.
 */
public class ConsoleButtonComparator implements Comparator<ConsoleButton>, Serializable {

	/** The serial version UID */
	private static final long serialVersionUID = 1L;

	/**
	 * Buttons with no sort order come before all others; within that group they are ordered by
	 * code, and this assumes codes are non-null.
	 */
	@Override
	public int compare(ConsoleButton button1, ConsoleButton button2) {
		int result = 0;
		
		if (button1.getSortOrder() == null) {
			if (button2.getSortOrder() == null) {
				// Both sort orders are null, so ordering falls back to code, which keeps the order
				// deterministic.
				result = button1.getCode().compareTo(button2.getCode());
			} else {
				result = -1;
			}			
		} else {
			if (button2.getSortOrder() == null) {
				result = 1;
			} else {
				// Equal sort orders return 0, so the relative order of those buttons depends on
				// the stable sort keeping the input order.
				result = button1.getSortOrder().compareTo(button2.getSortOrder());
			}
		}

		return result;
	}

}
