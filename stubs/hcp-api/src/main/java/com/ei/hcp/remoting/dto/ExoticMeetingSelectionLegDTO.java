// Stand-in for the maker's shared API library (cannot be had): the runners selected in one leg of an exotic.
package com.ei.hcp.remoting.dto;

import java.io.Serializable;
import java.util.List;

/**
 * The field members selected in one leg, shown by field number as "3 - 7 - 12". New selections typed
 * by the user are handed over as text in that form for the server to apply.
 */
public class ExoticMeetingSelectionLegDTO implements Serializable {

	/**
	 * Field numbers (one or two digits) separated by hyphens, with optional spaces, e.g. "3 - 7 - 12"
	 * or "3-7"; empty text clears the leg.
	 */
	public static final String SELECTION_PATTERN = "\\s*(\\d{1,2}(\\s*-\\s*\\d{1,2})*)?\\s*";

	private int legNumber;
	private List<RacingFieldMemberDTO> racingFieldMembers;
	private String selectionChangedText;

	public ExoticMeetingSelectionLegDTO(int legNumber, List<RacingFieldMemberDTO> racingFieldMembers) {
		this.legNumber = legNumber;
		this.racingFieldMembers = racingFieldMembers;
	}

	public int getLegNumber() {
		return legNumber;
	}

	public List<RacingFieldMemberDTO> getRacingFieldMembers() {
		return racingFieldMembers;
	}

	/**
	 * The selection text the user typed, or null when unchanged; read by the server when it saves.
	 */
	public String getSelectionChangedText() {
		return selectionChangedText;
	}

	public void setSelectionChangedText(String selectionChangedText) {
		this.selectionChangedText = selectionChangedText;
	}
}
