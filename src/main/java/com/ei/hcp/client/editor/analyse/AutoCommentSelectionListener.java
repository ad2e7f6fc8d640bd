/*
 * Saves the editor without asking, then runs a service call that updates the field member comments
 * for the race while a busy cursor is shown. Once either checked exception has been caught, it
 * closes the editor. The nested runnable turns a null or false service result into an
 * InvocationTargetException. widgetSelected catches that exception, logs it and shows its message
 * in an error dialog.
 */
package com.ei.hcp.client.editor.analyse;

import com.ei.hcp.BooleanResultWithMessage;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.dialogs.ErrorDisplay;
import com.ei.hcp.remoting.dto.UserDTO;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.EditorPart;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AutoCommentSelectionListener extends SelectionAdapter
{
	private static Logger _log = LoggerFactory.getLogger(AutoCommentSelectionListener.class);

	private IEditorSite _editorSite;
	private EditorPart  _editor;
	private long _raceId;

	public AutoCommentSelectionListener(IEditorSite editorSite, EditorPart editor, long raceId)
	{
		_editorSite = editorSite;
		_editor = editor;
		_raceId = raceId;
	}

	@Override
	public void widgetSelected(SelectionEvent event)
	{
		// The false argument saves without asking the user to confirm.
		_editorSite.getPage().saveEditor(_editor, false);

		AutomationProcess automation = new AutomationProcess(_raceId);

		try
		{
			_log.debug("About to run the auto comment process");
			// This call returns only after the runnable has finished. Failures come back as the
			// two checked exceptions handled below.
			PlatformUI.getWorkbench().getProgressService().busyCursorWhile(automation);
		} 
		catch (InterruptedException e) 
		{
			_log.warn(e.getMessage());
		} 
		catch (InvocationTargetException e) {
			// The wrapped Throwable is the one built in run, so its message is either the fixed
			// no-result text or the message from the service.
			_log.error(e.getTargetException().getMessage());

			ErrorDisplay.show(e.getTargetException().getMessage(), "Auto Comments");
		}
		// The false argument closes the editor without offering to save again.
		_editorSite.getPage().closeEditor(_editor, false);
	}

	private class AutomationProcess implements IRunnableWithProgress 
	{
		private long _racedId;
		public AutomationProcess(long raceId) 
		{
			_racedId = raceId;
		}

		@Override
		public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException 
		{
			// The task has two units of work: one is counted before the service call and one after
			// it.
			monitor.beginTask("Auto Generating Comments", 2);
			monitor.worked(1);
			monitor.subTask("Auto generating comments for race ");

			UserDTO user = com.ei.hcp.client.sendout.ui.application.Application.getUser().getLoggedOnUserDto();
			BooleanResultWithMessage result = com.ei.hcp.client.sendout.ui.application.Application.getServiceProxy().getAutomationService().updateFieldMemberCommentsForRace(user, _raceId);

			monitor.worked(1);
			monitor.done();

			// A null result and a false result are both reported as failures through the caller's
			// InvocationTargetException handler.
			if (result == null)
				throw new InvocationTargetException(new Throwable("No result returned from service"));
			if (!result.isResultTrue())
				throw new InvocationTargetException(new Throwable(result.getMessage()));
			
		}
	}
}
