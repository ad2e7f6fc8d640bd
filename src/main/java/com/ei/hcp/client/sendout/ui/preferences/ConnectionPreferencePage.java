/*
 * Lets the user edit the host, port and URL prefix used to reach the services, as three free-text
 * fields. They are held in the configuration-scope preference node that all pages in this package
 * share, and performOk writes that node out before the superclass finishes the OK handling.
 */
package com.ei.hcp.client.sendout.ui.preferences;

import java.io.IOException;

import org.eclipse.core.runtime.preferences.ConfigurationScope;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.preferences.ScopedPreferenceStore;

/**
 * Preference settings for the connection to the HCP services.
 *
 */
public class ConnectionPreferencePage extends
		FieldEditorPreferencePage implements IWorkbenchPreferencePage
{
	private ScopedPreferenceStore preferences;
	
	public ConnectionPreferencePage() 
	{
		super(FieldEditorPreferencePage.GRID);
		// Configuration scope keeps values for the whole installation rather than per workspace,
		// and every page here opens this same node.
		preferences = new ScopedPreferenceStore(new ConfigurationScope(),
				"com.ei.hcp.client.sendout");
		setPreferenceStore(preferences);
		setMessage("Connection to service preferences");
		setDescription("Do not change these settings " +
				"unless you are very familiar with the network environment.\n\n");
	}

	@Override
	protected void createFieldEditors() 
	{	
		addField(new StringFieldEditor("prefs_service_host", 
				"Host name for HCP services", 
				getFieldEditorParent()));
		
		// A StringFieldEditor accepts any text, including non-digits, so the port is stored
		// exactly as typed.
		addField(new StringFieldEditor("prefs_service_port", 
				"Port number for HCP services",
				getFieldEditorParent()));
		
		addField(new StringFieldEditor("prefs_service_url", 
				"Url context prefix for HCP services",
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
			preferences.save();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		return super.performOk();
	}
}
