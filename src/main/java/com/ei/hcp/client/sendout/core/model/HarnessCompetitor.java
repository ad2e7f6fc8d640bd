/*
 * Pulls one competitor's horse number, horse name, driver and trainer out of an HTML row fragment
 * by regex; each getter re-parses the stored HTML, and construction validates that number and name
 * parse.
 */
package com.ei.hcp.client.sendout.core.model;

public class HarnessCompetitor
 extends HarnessImportModel {


	public HarnessCompetitor(String html){
		this._html = html;
		// Validation must follow the assignment of _html, because the getters it calls parse that
		// field.
		this._valid = this.validate();
	}

	private Boolean validate() {
		boolean valid = true;
		// Zero marks an unparseable number, so a row showing horse number 0 is also flagged
		// invalid.
		if (this.getHorseNumber() == 0) {
			valid = false;
			_validityDescriptions.add("Could not parse Horse Number");
		}
		if (this.getHorseName() == null) {
			valid = false;
			_validityDescriptions.add("Could not parse Horse Name");
		}

		return valid;
	}

	private String getCell(String className) {
		String patternCell = "<td\\s+class=\"" + className + "\">(.*?)</td>";
		return getFirstGroupValue(patternCell);
	}

	public int getHorseNumber() {
		String horseNum = getCell("horse_number");
		int num = 0;
		try {
			num = Integer.valueOf(horseNum);
		} catch (NumberFormatException e) {
			num = 0;
		}

		return num;
	}

	public String getHorseName() {
		String patternHorseName = "<td\\s+class=\"horse_name\"><strong>(.+?)</strong>";
		String horseName = getFirstGroupValue(patternHorseName);

		if (horseName != null) {
			String upper = horseName.toUpperCase();
			// The match ignores case and cuts before the marker, so "Star (Late sub)" becomes
			// "Star " with its trailing space; a name starting with the marker (index 0) is left
			// whole.
			int idx = upper.indexOf("(LATE");
			if (idx > 0) {
				horseName = horseName.substring(0,idx);
			}
		}

		return horseName;

	}

	public String getDriver() {
		return getCell("driver");
	}

	public String getTrainer() {
		return getCell("trainer");
	}
}
