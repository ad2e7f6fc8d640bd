/*
 * Lets the user pick a date, competitor type and meeting, then, for a greyhound meeting, has the
 * server build long and short video sheets and downloads both as PDF bytes. The server work runs
 * in the VideoSheetGeneration runnable under the workbench progress service. execute waits for it,
 * then reads each format's bytes back from the runnable's fields. Each PDF is written to a file
 * and, on Windows, opened with the default viewer, while errors are printed to standard error.
 */
package com.ei.hcp.client.command.handler;

import com.ei.hcp.CompetitorType;
import com.ei.hcp.GuideFormat;
import com.ei.hcp.client.sendout.core.model.MeetingsForDateCache;
import com.ei.hcp.client.sendout.core.model.User;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.dialogs.DateCompetitorTypeAndMeetingChooser;
import com.ei.hcp.remoting.dto.MeetingDTO;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.ui.PlatformUI;
import org.joda.time.LocalDate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GenerateVideoSheetHandler extends AbstractHandler implements IHandler {

	private final Logger log = LoggerFactory.getLogger(this.getClass());
	public static final String ID = "com.ei.hcp.client.command.handler.generateVideoSheet";

	/**
	 * Shared dd/MM/yyyy formatter used only by the inner runnable to put the meeting date in
	 * progress and log text; execute shadows it with its own yyyyMMdd formatter for file names.
	 */
	private static final SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
	
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		log.trace("Running the GenerateVideoSheet handler");
		
		// The user and the meetings-by-date cache are passed to the chooser, which starts on
		// today's date.
		User user = Application.getUser();
		MeetingsForDateCache meetingsForDateCache = Application.getMeetingsForDateCache();
		
		DateCompetitorTypeAndMeetingChooser selectionDialog = 
			new DateCompetitorTypeAndMeetingChooser(Application.getShell(), new LocalDate(), meetingsForDateCache, user);
		
		int returnCode = selectionDialog.open();
		// Only a return code of 0 continues; any other code leaves the command without contacting
		// the server.
		if (returnCode != 0) {
			return null;
		}
		
		CompetitorType selectedType = selectionDialog.getCompetitorType();
		if (selectedType == null || !selectedType.equals(CompetitorType.GREYHOUND)) {
			// NOTE: Currently generate video sheets does not handle any other type than GREYHOUND.
			log.debug("Currently generate video sheets does not handle any other type than GREYHOUND");
			return null;
		}
		
		MeetingDTO selectedMeeting = selectionDialog.getMeeting();
		
		log.debug("Meeting / date selection returned: {}", selectedMeeting);

		try {
			GuideFormat[] guideFormats = new GuideFormat[] { GuideFormat.PDF_SHORT, GuideFormat.PDF_LONG };
			VideoSheetGeneration v = new VideoSheetGeneration(selectedMeeting, user.getUsername());
			// busyCursorWhile blocks until run finishes, so the byte arrays read in the loop below
			// are already filled in; if run throws, the loop is skipped and the exception is
			// printed.
			PlatformUI.getWorkbench().getProgressService().busyCursorWhile(v);
			
			// PDF_SHORT reads the short data and PDF_LONG falls through to the long data, so each
			// format yields one file.
			for (GuideFormat format : guideFormats) {
				byte[] videoSheetData = v.getVideoSheetData(format);				
				log.debug("Video sheet PDF received with {} bytes", videoSheetData.length);
				
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
				// The name is the yyyyMMdd meeting date, the track code, the format's toString
				// value and .pdf; for track code ABC and a format whose toString is PDF_SHORT it
				// reads yyyyMMdd-ABC-video-sheet-PDF_SHORT.pdf.
				String filename = new StringBuilder()
					.append(sdf.format(selectedMeeting.getDate()))
					.append("-").append(selectedMeeting.getTrack().getCode())
					.append("-video-sheet-").append(format.toString())
					.append(".pdf")
					.toString();
				
				// A relative File, so the PDF lands in the process's current working directory and
				// replaces any file of the same name.
				File videoSheetFile = new File(filename);
				FileOutputStream fos = new FileOutputStream(videoSheetFile);
				fos.write(videoSheetData);
				fos.close();
				
				String osName = System.getProperty("os.name");
				// On other systems the file is only written, not opened.
				if (osName.toUpperCase().startsWith("WINDOWS")) {
					log.debug("Opening the PDF: {}", videoSheetFile.getAbsolutePath());
					// Hands the path to the shell association so the default PDF viewer opens it;
					// the path is passed as its own argument, so spaces in it are kept intact.
					Runtime.getRuntime().exec(
						new String[] { "rundll32", "url.dll,FileProtocolHandler",
							videoSheetFile.getAbsolutePath() });
				}
			}
			
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	
		return null;
	}

	/**
	 * Runnable that makes the server calls inside the progress service and keeps the two
	 * downloaded PDFs in its fields for execute to read afterwards.
	 */
	private class VideoSheetGeneration implements IRunnableWithProgress {
		
		private MeetingDTO meeting;
		private String username;
		private byte[] videoSheetDataShort = null;
		private byte[] videoSheetDataLong = null;
	
		public VideoSheetGeneration(MeetingDTO meeting, String username) {
			this.meeting = meeting;
			this.username = username;
		}

		/**
		 * Any format other than PDF_SHORT returns the long data, and both arrays stay null until
		 * run has retrieved them.
		 */
		public byte[] getVideoSheetData(GuideFormat format) {
			if (format == GuideFormat.PDF_SHORT) {
				return videoSheetDataShort;
			}
			return videoSheetDataLong;
		}

		public void run(IProgressMonitor monitor)
				throws InterruptedException, InvocationTargetException {
			
			// Five units: one up front and one after each of the four server calls, so the bar
			// steps through 1, 2, 3, 4, 5.
			monitor.beginTask("Generating Video Sheet", 5);
			monitor.worked(1);

			monitor.subTask(new StringBuilder()
					.append("Generating the long video sheet for ")
					.append(this.meeting.getTrack().getDescription())
					.append(", ")
					.append(sdf.format(this.meeting.getDate())).toString());

			// Both sheets are generated before either is retrieved; here false asks for the long
			// sheet and true for the short one, matching the subtask text.
			Application
					.getServiceProxy()
					.getGuideService()
					.generateVideoSheetForMeeting(this.meeting.getId(), false,
							this.username);
			log.debug("Generated the long video sheet for: {}, {}",
					this.meeting.getTrack().getDescription(), sdf
							.format(this.meeting.getDate()));
			monitor.worked(1);
			
			monitor.subTask(new StringBuilder()
					.append("Generating the short video sheet for ")
					.append(this.meeting.getTrack().getDescription())
					.append(", ")
					.append(sdf.format(this.meeting.getDate())).toString());
			
			Application
					.getServiceProxy()
					.getGuideService()
					.generateVideoSheetForMeeting(this.meeting.getId(), true,
							this.username);
			log.debug("Generated the short video sheet for: {}, {}",
					this.meeting.getTrack().getDescription(), sdf
							.format(this.meeting.getDate()));
			monitor.worked(1);
			
			monitor.subTask(
					new StringBuilder()
					.append("Retrieving the long video sheet for: ")
					.append(this.meeting.getTrack().getDescription())
					.append(", ")
					.append(sdf.format(this.meeting.getDate())).toString());

			// Retrieval uses the same flag meaning as generation: false fills the long array, true
			// the short one.
			this.videoSheetDataLong = Application
					.getServiceProxy()
					.getGuideService()
					.getVideoSheetForMeeting(this.meeting.getId(), false);
			log.debug("Transferred the long video sheet for: {}, {}", this.meeting.getTrack().getDescription(), sdf.format(this.meeting.getDate()));
			monitor.worked(1);
		
			monitor.subTask(
					new StringBuilder()
					.append("Retrieving the short video sheet for: ")
					.append(this.meeting.getTrack().getDescription())
					.append(", ")
					.append(sdf.format(this.meeting.getDate())).toString());

			this.videoSheetDataShort = Application
					.getServiceProxy()
					.getGuideService()
					.getVideoSheetForMeeting(this.meeting.getId(), true);
			log.debug("Transferred the short video sheet for: {}, {}", this.meeting.getTrack().getDescription(), sdf.format(this.meeting.getDate()));
			monitor.worked(1);

			monitor.done();
		}
	}
}
