/*
 * Shows an error message box on the application's main shell with a single OK button; the given
 * message follows a fixed error sentence, and the title becomes the window caption.
 */
package com.ei.hcp.client.sendout.ui.dialogs;

import com.ei.hcp.client.sendout.ui.application.Application;

import org.eclipse.jface.dialogs.MessageDialog;

/*
 * Class to display an error dialog
 */
public class ErrorDisplay
{
	/**
	 *  Display the error dialog
	 */
	public static void show(String message, String title) 
	{
		String dialogButtonLabels[] = { "OK" };
		
		
		MessageDialog dialog = new MessageDialog(Application.getShell(), title, null,
				"An error occured.\n\n Details: " + message, MessageDialog.ERROR, dialogButtonLabels, 1);
		
		dialog.open();	
	}
}
