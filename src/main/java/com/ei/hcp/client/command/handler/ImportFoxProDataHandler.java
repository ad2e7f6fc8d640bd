/*
 * Imports FoxPro data for a chosen date, either for one track's meeting or for all meetings,
 * through the server's FoxPro import service. execute reads the choices from
 * ImportFoxProDataDialog and runs a FoxProImporter under the workbench progress service. The
 * importer turns a missing or unsuccessful service response into an InvocationTargetException,
 * which execute shows in an error dialog.
 */
package com.ei.hcp.client.command.handler;

import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.dialogs.ErrorDisplay;
import com.ei.hcp.client.sendout.ui.dialogs.ImportFoxProDataDialog;
import com.ei.hcp.remoting.dto.TrackDTO;
import com.ei.remoting.IRemotingResponse;

import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.PlatformUI;
import org.joda.time.LocalDate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ImportFoxProDataHandler extends AbstractHandler implements IHandler {
	
	private static Logger _log = LoggerFactory.getLogger(ImportFoxProDataHandler.class);
	
	/**
	 * Instance formatter, used by the inner importer to show the date in the subtask text.
	 */
	private SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd MMM yyyy");
	public static final String ID = "com.ei.hcp.client.command.handler.importFoxProData";
	
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		_log.debug("Calling the import handler for foxpro data");
		ImportFoxProDataDialog importDialog = new ImportFoxProDataDialog(Application.getShell());
		if (importDialog.open() == Window.OK){
			
			// The track stays null for an all-meetings import; the importer only reads it when the
			// single flag is set.
			TrackDTO track = null;
			if (importDialog.isSingleSelection()){
				track = importDialog.getSelectedTrack();
			}
			
			FoxProImporter importer = new FoxProImporter(importDialog.getSelectedMeetingDate(), track, importDialog.isSingleSelection());
			try {
				_log.debug("About to run the foxpro data importer");
				PlatformUI.getWorkbench().getProgressService().busyCursorWhile(importer);
			} catch (InterruptedException e) {
				_log.warn(e.getMessage());
			} catch (InvocationTargetException e) {
				_log.error(e.getTargetException().getMessage());
				ErrorDisplay.show(e.getTargetException().getMessage(), "Import FoxPro");
			}	
			
		}		
		return null;
	}
	
	private class FoxProImporter implements IRunnableWithProgress {
		
		private LocalDate _date;
		private TrackDTO _track;
		private boolean _isSingle;
		
		public FoxProImporter(LocalDate date, TrackDTO track, boolean isSingle){
			_date = date;
			_track = track;
			_isSingle = isSingle;
		}

		@Override
		public void run(IProgressMonitor monitor) 
				throws InvocationTargetException, InterruptedException {
			// Single imports have two units (start, import); all-meetings imports have three
			// (start, refresh, import).
			monitor.beginTask("Import FoxPro Data", _isSingle ? 2 : 3);
			monitor.worked(1);
			IRemotingResponse respose = null;
			StringBuffer subTaskBuffer = new StringBuffer("Importing data for ");
			subTaskBuffer.append(_isSingle ? _track.getDescription() : "all meetings");
			subTaskBuffer.append(" on ");
			// The LocalDate is turned into a midnight Date so SimpleDateFormat can format it.
			subTaskBuffer.append(DATE_FORMAT.format(_date.toDateMidnight().toDate()));
			
			if (_isSingle){
				monitor.subTask(subTaskBuffer.toString());
				respose = Application.getServiceProxy().getFoxproImportService().importMeeting(_track.getId(), _date);
			} else {
				monitor.subTask("Refreshing track data for import");
				
				//refresh track data on server
				respose = Application.getServiceProxy().getFoxproImportService().refreshTrackData();
				monitor.worked(1);
				// The import only runs after a successful refresh; otherwise the refresh response
				// itself reaches the checks below, so its failure message is what the user sees.
				if (respose != null && respose.isSuccess()) {
					monitor.subTask(subTaskBuffer.toString());
					respose = Application.getServiceProxy().getFoxproImportService().importAllMeetingsForDate(_date);					
				}				
			}			
			
			monitor.worked(1);
			// Wrapping in InvocationTargetException makes busyCursorWhile hand the message on to
			// execute's error dialog.
			if (respose == null){
				throw new InvocationTargetException(new Throwable("No respose returned from service"));
			}			
			if (!respose.isSuccess()){
				throw new InvocationTargetException(new Throwable(respose.getMessage()));
			}
		}
	}
}
