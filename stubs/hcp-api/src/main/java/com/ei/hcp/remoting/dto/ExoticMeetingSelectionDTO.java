// Stand-in for the maker's shared API library (cannot be had): the analyst's selections of one type for an exotic.
package com.ei.hcp.remoting.dto;

import java.io.Serializable;
import java.util.List;

/**
 * The selections of one selection type, one entry per leg that has any.
 */
public class ExoticMeetingSelectionDTO implements Serializable {

	private List<ExoticMeetingSelectionLegDTO> legSelections;

	public ExoticMeetingSelectionDTO(List<ExoticMeetingSelectionLegDTO> legSelections) {
		this.legSelections = legSelections;
	}

	/**
	 * The entry for the leg, or null when there is none.
	 */
	public ExoticMeetingSelectionLegDTO findSelectionByLegNumber(int legNumber) {
		if (legSelections != null) {
			for (ExoticMeetingSelectionLegDTO legSelection : legSelections) {
				if (legSelection.getLegNumber() == legNumber) {
					return legSelection;
				}
			}
		}
		return null;
	}
}
