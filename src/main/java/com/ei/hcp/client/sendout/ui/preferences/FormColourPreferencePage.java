/*
 * Offers four colour pickers that set the default background colour for the analysis, sendout,
 * results and competitor forms. The values go into the configuration-scope node shared with the
 * other preference pages and are saved to disk when the user presses OK, or Apply, which routes
 * through performOk.
 */
package com.ei.hcp.client.sendout.ui.preferences;

import java.io.IOException;

import org.eclipse.core.runtime.preferences.ConfigurationScope;
import org.eclipse.jface.preference.ColorFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.preferences.ScopedPreferenceStore;

/**
 * Preference page for changes to form background colours.
 */
public class FormColourPreferencePage extends FieldEditorPreferencePage 
										implements IWorkbenchPreferencePage 
{
	private ScopedPreferenceStore preferences;
	
	public FormColourPreferencePage() 
	{
		super(FieldEditorPreferencePage.GRID);
		preferences = new ScopedPreferenceStore(new ConfigurationScope(),
				"com.ei.hcp.client.sendout");
		setPreferenceStore(preferences);
		setMessage("Form Colour Preferences");
		setDescription("These settings will default the form colours");
	}
	
	@Override
	protected void createFieldEditors() 
	{
		// Each key holds the chosen colour as an RGB triple, converted to a string by the JFace
		// preference converter.
		addField(new ColorFieldEditor("prefs_analysis_form_bg_colour", 
												"Analyse Form BG Colour", 
												getFieldEditorParent()));
		addField(new ColorFieldEditor("prefs_sendout_form_bg_colour", 
				"Sendout Form BG Colour", 
				getFieldEditorParent()));
		addField(new ColorFieldEditor("prefs_results_form_bg_colour", 
				"Results Form BG Colour", 
				getFieldEditorParent()));
		addField(new ColorFieldEditor("prefs_competitor_form_bg_colour", 
				"Competitor Form BG Colour", 
				getFieldEditorParent()));
	}
	
	@Override
	public void init(IWorkbench workbench) 
	{
	}
	
	/* Save changes to changed colours */
	@Override
	public boolean performOk() 
	{
		try
		{
			// A failed write only prints the stack trace; the return value still comes from the
			// superclass, so the page closes either way.
			preferences.save();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		return super.performOk();
	}
}
