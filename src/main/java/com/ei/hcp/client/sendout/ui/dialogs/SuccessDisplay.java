package com.ei.hcp.client.sendout.ui.dialogs;

import com.ei.hcp.client.sendout.ui.application.Application;

import org.eclipse.jface.dialogs.MessageDialog;

/**
 * Simple information dialog with a single OK button.
 *
 */
public class SuccessDisplay
{
    /**
     * Method allows the showing of the information dialog from anywhere using the
     * current application shell class to determine the relevant parent shell and
     * position the dialog. The dialog always has a single OK option.
     *
     * @param message
     * @param title
     */
    public static void show(String message, String title)
    {
        // A single OK button. The default index of 1 is past the end of this array, so no button
        // is marked as the default.
        String[] buttonLabels = new String[1];
        buttonLabels[0] = "OK";
        MessageDialog dialog = new MessageDialog(Application.getShell(),
                title, null, message, MessageDialog.INFORMATION,
                buttonLabels, 1);
        dialog.open();
    }
}
