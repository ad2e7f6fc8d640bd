/*
 * Builds the developer settings page: integer editors for font sizes, competitor-table row
 * spacing, navigation image size and per-column widths, plus two checkboxes and a day/month/year
 * triple for overriding the load date. It works like the other pages here: the constructor binds
 * the shared configuration-scope store, createFieldEditors adds editors in display order, and
 * performOk saves the store and defers to the superclass.
 */
package com.ei.hcp.client.sendout.ui.preferences;

import java.io.IOException;

import org.eclipse.core.runtime.preferences.ConfigurationScope;
import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IntegerFieldEditor;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.preferences.ScopedPreferenceStore;

/**
 * Preference settings for developers: fonts, sizes, column widths and
 * load date overrides.
 *
 */
public class DevelopmentPreferencePage extends
		FieldEditorPreferencePage implements IWorkbenchPreferencePage
{
	private ScopedPreferenceStore preferences;
	
	public DevelopmentPreferencePage() 
	{
		// GRID places each editor's label and control in aligned columns, one editor per row.
		super(FieldEditorPreferencePage.GRID);
		preferences = new ScopedPreferenceStore(new ConfigurationScope(),
				"com.ei.hcp.client.sendout");
		setPreferenceStore(preferences);
		setMessage("Developer preferences");
		setDescription("These settings are only for use by developers.\n" +
				"Do NOT change these settings in regular use.\n");
	}

	@Override
	protected void createFieldEditors() 
	{	
		// Editors with no valid range set accept any int from zero up to Integer.MAX_VALUE, so a
		// font size of 0 passes validation.
		addField(new IntegerFieldEditor("prefs_font_button_size", 
				"Font size for buttons", 
				getFieldEditorParent()));
		
		addField(new IntegerFieldEditor("prefs_font_group_size",
				"Font size for headers (group, table, folder, ..)",
				getFieldEditorParent()));
		
		addField(new IntegerFieldEditor("prefs_font_text_size", 
				"Font size for default text",
				getFieldEditorParent()));
		
		addField(new IntegerFieldEditor("prefs_font_table_size", 
				"Font size for competitor table",
				getFieldEditorParent()));
		
		IntegerFieldEditor row_spacing = null;
		// The trailing 1 limits the text field to one character, and setValidRange then narrows
		// that digit to 1-4; typing 5 marks the editor invalid, shows an error and blocks OK until
		// it is corrected.
		row_spacing = new IntegerFieldEditor("prefs_row_table_spacing",
												"Competitor table row spacing (1,2,3,4):", 
												getFieldEditorParent(), 1);
		row_spacing.setValidRange(1, 4);
		addField(row_spacing);
		
		addField(new IntegerFieldEditor("prefs_font_view_size", 
				"Font size for navigation view",
				getFieldEditorParent()));
		
		IntegerFieldEditor image_size_spacing = null;
		// Same pattern as row spacing but with range 1-3, so 0 or 4 is rejected even though it
		// fits in the one-character field.
		image_size_spacing = new IntegerFieldEditor("prefs_image_view_size",
					"Image size in navigation view (1,2,3):", 
					getFieldEditorParent(), 1);
		image_size_spacing.setValidRange(1, 3);
		addField(image_size_spacing);
			
		// Add column widths
		addField(new IntegerFieldEditor("prefs_col_send_w", 
				"Column: 'Send' width:", 
				getFieldEditorParent()));
		
		addField(new IntegerFieldEditor("prefs_col_longshot_w", 
				"Column: 'Longshot' width:", 
				getFieldEditorParent()));
		
		addField(new IntegerFieldEditor("prefs_col_number_w", 
				"Column: 'Number' width:", 
				getFieldEditorParent()));
		
		// Key suffixes follow the labels: _H_w for the horse table, _D_w for the dog table and
		// _R_w for results, so each table keeps its own width for a column.
		addField(new IntegerFieldEditor("prefs_col_name_H_w", 
				"Column: Horse 'Name' width:", 
				getFieldEditorParent()));
		
		addField(new IntegerFieldEditor("prefs_col_name_D_w", 
				"Column: Dog 'Name' width:", 
				getFieldEditorParent()));
		
		addField(new IntegerFieldEditor("prefs_col_rating_H_w", 
				"Column: Horse 'Rating' width:", 
				getFieldEditorParent()));
		
		addField(new IntegerFieldEditor("prefs_col_rating_D_w", 
				"Column: Dog 'Rating' width:", 
				getFieldEditorParent()));
		
		addField(new IntegerFieldEditor("prefs_col_odds_H_w", 
				"Column: Horse 'Odds' width:", 
				getFieldEditorParent()));
		
		addField(new IntegerFieldEditor("prefs_col_odds_D_w", 
				"Column: Dog 'Odds' width:", 
				getFieldEditorParent()));
		
		// The horse and dog entries share the odds_base key stem although their labels differ.
		addField(new IntegerFieldEditor("prefs_col_odds_base_H_w", 
				"Column: Horse 'Foxpro' width:", 
				getFieldEditorParent()));
		
		addField(new IntegerFieldEditor("prefs_col_odds_base_D_w", 
				"Column: Dog 'Base Odds' width:", 
				getFieldEditorParent()));
		
		addField(new IntegerFieldEditor("prefs_col_comment_H_w", 
				"Column: Horse 'Comment' width:", 
				getFieldEditorParent()));
		
		addField(new IntegerFieldEditor("prefs_col_comment_D_w", 
				"Column: Dog 'Comment' width:", 
				getFieldEditorParent()));
		
		addField(new IntegerFieldEditor("prefs_col_speed_H_w", 
				"Column: Horse 'Speed map' width:", 
				getFieldEditorParent()));
		
		addField(new IntegerFieldEditor("prefs_col_speed_D_w", 
				"Column: Dog 'Speed map' width:", 
				getFieldEditorParent()));
		
		addField(new IntegerFieldEditor("prefs_col_jump_dir_R_w", 
				"Column: Results 'Jump Direction' width:", 
				getFieldEditorParent()));
		
		addField(new IntegerFieldEditor("prefs_col_jump_speed_R_w", 
				"Column: Results 'Jump Speed' width:", 
				getFieldEditorParent()));
		
		addField(new IntegerFieldEditor("prefs_col_pref_track_pos_R_w", 
				"Column: Results 'Pref. Track Position' width:", 
				getFieldEditorParent()));
		
		// The ampersand makes the next letter the checkbox's keyboard mnemonic and is not shown as
		// text.
		addField(new BooleanFieldEditor("prefs_dev_prompt_import_date", 
				"&Prompt for a date when importing from Foxpro", 
				getFieldEditorParent()));	
		
		// The override checkbox and the day, month and year fields are independent editors;
		// unticking it neither disables nor clears them.
		addField(new BooleanFieldEditor("prefs_dev_override_load_date", 
				"&Override 'today''s date when loading " +
				"races into client", 
				getFieldEditorParent()));
		
		// Day, month and year have no range or length limit, so a day of 45 or a month of 13 is
		// accepted and stored as entered.
		addField(new IntegerFieldEditor("prefs_dev_race_load_day", 
				"Load overide: day", 
				getFieldEditorParent()));
		
		addField(new IntegerFieldEditor("prefs_dev_race_load_month", 
				"Load overide: month", 
				getFieldEditorParent()));
		
		addField(new IntegerFieldEditor("prefs_dev_race_load_year", 
				"Load overide: year", 
				getFieldEditorParent()));
	
	}

	
	@Override
	public void init(IWorkbench workbench) 
	{
		
	}
	
	@Override
	public boolean performOk() 
	{
		try
		{
			// If writing the node fails, the stack trace is printed and OK handling still
			// continues through the superclass.
			preferences.save();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		return super.performOk();
	}
}
