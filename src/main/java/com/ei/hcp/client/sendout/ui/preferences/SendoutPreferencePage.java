/*
 * Collects everyday sendout settings: the time format, the default sort column for horses and for
 * dogs, merit counts, the minimum runner count needed to send, the selection cap and two minute
 * offsets after jump time. It writes to the same configuration-scope node as the other pages. The
 * two radio groups store SortColumn values taken from SendoutPreferenceStore, so their stored
 * strings depend on that enum.
 */
package com.ei.hcp.client.sendout.ui.preferences;

import com.ei.hcp.client.sendout.core.preferences.SendoutPreferenceStore;

import java.io.IOException;

import org.eclipse.core.runtime.preferences.ConfigurationScope;
import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IntegerFieldEditor;
import org.eclipse.jface.preference.RadioGroupFieldEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.preferences.ScopedPreferenceStore;

/**
 * Sendout preference page
 *
 */
public class SendoutPreferencePage extends FieldEditorPreferencePage implements
		IWorkbenchPreferencePage 
{
	private ScopedPreferenceStore preferences;
    
	/**
	 * Constructor
	 */
	public SendoutPreferencePage() 
	{
		super(FieldEditorPreferencePage.GRID);
		preferences = new ScopedPreferenceStore(new ConfigurationScope(), "com.ei.hcp.client.sendout");
		setPreferenceStore(preferences);
		setMessage("Sendout editor settings");
		setDescription("Choose the most suitable settings to make your use of sendout client as convenient as possible.\n\n");
	}
        
    /* Create Checkbox, radio buttons etc for the user preferences page
     */     
	@Override
	public void createFieldEditors() 
	{
		addField(new BooleanFieldEditor(
				"prefs_use_24_hour", 
				"&Use 24 hour time representation", 
				getFieldEditorParent()));
		
		/* Label containing text */
		Label lbl = new Label(getFieldEditorParent(), SWT.LEFT);
		// This plain SWT label is only a caption beside the field editors; it is not stored,
		// validated or reset by Restore Defaults.
		lbl.setText("Default sorting order");
		
	    /* Create Radio Button with two options */
		addField(new RadioGroupFieldEditor(
				"prefs_default_sort_column_h", 
				"For horses:", 1,
				new String[][]
				{
					{"Field number", SendoutPreferenceStore.SortColumn.NUMBER.toString()},
					{"Market assessment", SendoutPreferenceStore.SortColumn.MARKET.toString()} 
				}, 
				getFieldEditorParent()));
		
		addField(new RadioGroupFieldEditor(
				"prefs_default_sort_column_d", 
				"For dogs:", 1,
				new String[][]
				{
					{"Field number", SendoutPreferenceStore.SortColumn.NUMBER.toString()},
					{"Market assessment", SendoutPreferenceStore.SortColumn.MARKET.toString()} 
				}, 
				getFieldEditorParent())); 
		
		/* Integer field editor*/
		addField(new IntegerFieldEditor(
				"prefs_num_horse_merit", 
				"Order of merit - horses:", getFieldEditorParent()));
		
		addField(new IntegerFieldEditor(
				"prefs_num_dog_merit",
				"Order of merit - dogs:", getFieldEditorParent()));

		// The trailing 1 limits input to one character and setValidRange allows 0-8, so 9 is
		// rejected and the page cannot be confirmed until it is changed.
		IntegerFieldEditor ife = new IntegerFieldEditor(
				"prefs_min_num_to_send", 
				"Number of runners required to send:", 
				getFieldEditorParent(), 
				1);
		ife.setValidRange(0, 8);
		addField(ife);
		
		// The cap and the two minute settings have no range, so any non-negative int is accepted.
		addField(new IntegerFieldEditor(
				"prefs_max_selectable", 
				"Maximum runners selectable (not incl Longshot)", 
				getFieldEditorParent()));
		
		addField(new IntegerFieldEditor(
				"prefs_num_minutes_hide", 
				"Minutes after jump time to hide race", 
				getFieldEditorParent()));
		
		addField(new IntegerFieldEditor(
				"prefs_num_minutes_cpnfirm", 
				"Minutes after jump time to confirm send", 
				getFieldEditorParent()));
	}
	
	@Override
	public void init(IWorkbench workbench) 
	{
		
	}
	
	/* Save changes to user preferences */
	@Override
	public boolean performOk() 
	{
		try
		{
			// If the write throws an IOException, the stack trace is printed and the superclass
			// still completes the OK handling.
			preferences.save();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		return super.performOk();
	}
}
