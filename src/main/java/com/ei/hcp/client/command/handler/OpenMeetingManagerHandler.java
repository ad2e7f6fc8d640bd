/*
 * Lets the user pick a date, competitor type and meeting from a chooser fed by the shared
 * meetings-for-date cache. It then switches to the meeting management perspective and asks
 * MeetingManagementEditorFactory to open an editor for that type and meeting. A cancelled dialog
 * ends the command early. A perspective that fails to open is only logged, and the editor launch
 * still happens.
 */
package com.ei.hcp.client.command.handler;

import com.ei.hcp.CompetitorType;
import com.ei.hcp.client.sendout.core.model.MeetingsForDateCache;
import com.ei.hcp.client.sendout.core.model.User;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.dialogs.DateCompetitorTypeAndMeetingChooser;
import com.ei.hcp.client.sendout.ui.util.meeting.MeetingManagementEditorFactory;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;
import org.joda.time.LocalDate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Will ask the user for a date and meeting to work with. Will then
 * open the meeting manager perspective and an editor for that meeting.
 */
public class OpenMeetingManagerHandler extends AbstractHandler implements IHandler
{
	private static Logger _log = LoggerFactory.getLogger(OpenMeetingManagerHandler.class);
	public static final String ID = "com.ei.hcp.client.command.handler.openMeetingManager";

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException
	{
		_log.info("Running the OpenMeetingManagerHandler handler");

		User user = Application.getUser();
		MeetingsForDateCache meetingsForDateCache = Application.getMeetingsForDateCache();

		DateCompetitorTypeAndMeetingChooser selectionDialog = new DateCompetitorTypeAndMeetingChooser(
				Application.getShell(), new LocalDate(), meetingsForDateCache, user);
		
		int returnCode = selectionDialog.open();

		// If the user has cancelled, nothing left to do
        if (returnCode != Window.OK)
        {
            return null;
        }

		// No type check is made here: whatever type the dialog returns, null included, goes to the
		// editor factory together with the chosen meeting.
		CompetitorType competitorType = selectionDialog.getCompetitorType();

		IWorkbench workbench = PlatformUI.getWorkbench();
		try {
			workbench.showPerspective("com.ei.hcp.client.perspective.meetingManagement", workbench.getActiveWorkbenchWindow());
		} catch (WorkbenchException e) {
			_log.error("Could not open the meeting management perspective.");
		}

		// The meeting is read from the dialog after it has closed, so the chooser must keep its
		// selection once open returns.
		MeetingManagementEditorFactory.launchEditor(competitorType, selectionDialog.getMeeting());
		return null;
	}
}
