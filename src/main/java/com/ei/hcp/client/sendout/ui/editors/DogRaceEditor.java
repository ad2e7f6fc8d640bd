/*
 * Generic race editor whose order-of-merit count comes from the dog preference.
 */
package com.ei.hcp.client.sendout.ui.editors;

import com.ei.hcp.client.sendout.ui.editors.generic.GenericRaceEditor;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IPreferencesService;

public class DogRaceEditor extends GenericRaceEditor {
	public static final String ID = "com.ei.hcp.client.sendout.ui.editors.dograce";  
	private IPreferencesService prefs = Platform.getPreferencesService();
    
	public DogRaceEditor() {	
		// Read once at construction from the plug-in's preferences, with 4 used when the key is
		// unset.
		this.numOrderOfMerit = prefs.getInt("com.ei.hcp.client.sendout", "prefs_num_dog_merit",
				4, null);
	}
	
}
