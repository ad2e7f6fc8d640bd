package com.ei.hcp.client.command.handler;

import com.ei.hcp.client.sendout.core.model.HarnessMeeting;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.dialogs.ImportHarnessDialog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Imports harness meeting files.
 * 
 * This launches a directory dialog and passes the chosen directory to the ImportHarnessDialog.
 * 
 * Each file in the directory is read into a harness meeting and sorted into valid and invalid meetings,
 * which the dialog then shows.
 */
public class ImportHarnessDataHandler extends AbstractHandler implements IHandler
{
	/**
	 * Command id this handler is bound to; it must match the id used where the command is
	 * declared.
	 */
	public static final String ID = "com.ei.hcp.client.command.handler.importHarnessData";

	private static Logger _log = LoggerFactory.getLogger(ImportHarnessDataHandler.class);


	@Override
  	public Object execute(ExecutionEvent event) throws ExecutionException
	{
		_log.trace("Import Harness Data Handler called");
		String path = null;

		DirectoryDialog directoryChooser = new DirectoryDialog(Application.getShell());
		directoryChooser.setText("Harness Import Files");

		// open() returns null when the user cancels, in which case no files are read and no dialog
		// is shown.
		path = directoryChooser.open();
		if(path != null)
		{
			List<HarnessMeeting> invalidMeetingFiles = new ArrayList<HarnessMeeting>();
			List<HarnessMeeting> validMeetingFiles = new ArrayList<HarnessMeeting>();
			validateFiles(path, invalidMeetingFiles, validMeetingFiles);
			// Both lists are passed even when empty, so the dialog opens for an empty directory
			// too.
			ImportHarnessDialog importDialog = new ImportHarnessDialog(Application.getShell(), path, invalidMeetingFiles, validMeetingFiles);
			importDialog.open();
		}

		return null;
	}

	/**
	 * Validates all files within the supplied directory.
	 * @param path Path of the directory holding the meeting files
	 * @param invalidMeetingFiles List of files that were invalid.
	 * @param validMeetingFiles List of files that were valid.
	 */
	private void validateFiles(String path, List<HarnessMeeting> invalidMeetingFiles, List<HarnessMeeting> validMeetingFiles) 
	{
		File dir = new File(path);
		if(dir.exists() && dir.isDirectory())
		{
			// Only plain files directly in the chosen directory are read; subdirectories are
			// skipped, not searched.
			for(File file : dir.listFiles())
			{
				if(file.isFile())
				{
					HarnessMeeting meeting = new HarnessMeeting(file.getName(), readFile(file));
					// A constructor never returns null, so this check always passes and the error
					// branch below is never reached.
					if(meeting != null)
					{
						if(meeting.isValid())
						{
							validMeetingFiles.add(meeting);
						}
						else
						{
							invalidMeetingFiles.add(meeting);
						}
					}
					else
					{
						_log.error("Unable to create harness meeting from file {}", file.getAbsolutePath());
					}
				}
			}
		}
	}

	/**
	 * Reads a file into a string. 
	 * @param file File to read in.
	 * @return Returns the file as a string.
	 */
	private String readFile(File file)
	{
		// The buffer is sized from the file length at this moment and cast to int, so a file
		// longer than Integer.MAX_VALUE bytes does not fit.
		byte[] buffer = new byte[(int)file.length()];
		BufferedInputStream bis  = null;
		try
		{
			bis = new BufferedInputStream(new FileInputStream(file));
			// A single read may return fewer bytes than the buffer holds; any unread tail stays as
			// zero bytes in the string.
			bis.read(buffer);
			bis.close();
		}
		catch(IOException e)
		{
			// On failure the buffer is still returned as a string, so the meeting is built from
			// zeroed or partial content rather than skipped.
			_log.error("IOException when reading file {} into buffer", file.getAbsolutePath());
		}
		// The bytes are decoded with the platform default charset.
		return new String(buffer);
	}
}
