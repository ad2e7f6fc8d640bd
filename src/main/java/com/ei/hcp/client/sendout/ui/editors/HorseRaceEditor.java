/*
 * Generic race editor for horse races, with its order-of-merit count taken from the horse
 * preference.
 */
package com.ei.hcp.client.sendout.ui.editors;

import com.ei.hcp.client.sendout.ui.editors.generic.GenericRaceEditor;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IPreferencesService;

public class HorseRaceEditor extends GenericRaceEditor {
	public static final String ID = "com.ei.hcp.client.sendout.ui.editors.horserace";  
	/**
	 * Field initializers run before the constructor body, so prefs is set when it is read.
	 */
	private IPreferencesService prefs = Platform.getPreferencesService();

	public HorseRaceEditor() {
		
		this.numOrderOfMerit = prefs.getInt("com.ei.hcp.client.sendout", "prefs_num_horse_merit",
				4, null);
	}

}
