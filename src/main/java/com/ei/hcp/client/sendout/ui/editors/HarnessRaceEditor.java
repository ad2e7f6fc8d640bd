/*
 * Generic race editor whose order-of-merit count comes from the horse preference key, the same key
 * the horse and harness editors read.
 */
package com.ei.hcp.client.sendout.ui.editors;

import com.ei.hcp.client.sendout.ui.editors.generic.GenericRaceEditor;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IPreferencesService;

public class HarnessRaceEditor extends GenericRaceEditor {
	public static final String ID = "com.ei.hcp.client.sendout.ui.editors.harnessrace";  
	private IPreferencesService prefs = Platform.getPreferencesService();
    
	public HarnessRaceEditor() {
		
		// Falls back to 4 when the key has no value.
		this.numOrderOfMerit = prefs.getInt("com.ei.hcp.client.sendout", "prefs_num_horse_merit",
				4, null);
	}

}
