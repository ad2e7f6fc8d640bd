/*
 * Lets the user choose a date, a competitor type and several meetings, then uploads four printable
 * guides for each chosen greyhound meeting. execute opens a
 * DateCompetitorTypeAndMultiMeetingChooser seeded with today's date, the shared meetings-for-date
 * cache and the current user, and returns at once unless the dialog returns 0. For GREYHOUND it
 * runs one UploadGuide per meeting under the busy cursor, one meeting after another; any other
 * type is only logged. Each UploadGuide uploads long colour, long greyscale, short colour and
 * short greyscale PDFs and stops at the first code that is not OK. A failure is shown in an error
 * dialog while the loop moves on to the next meeting.
 */
package com.ei.hcp.client.command.handler;

import com.ei.hcp.CompetitorType;
import com.ei.hcp.GuideColour;
import com.ei.hcp.GuideFormat;
import com.ei.hcp.UploadResultCode;
import com.ei.hcp.client.sendout.core.model.MeetingsForDateCache;
import com.ei.hcp.client.sendout.core.model.User;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.dialogs.DateCompetitorTypeAndMultiMeetingChooser;
import com.ei.hcp.client.sendout.ui.dialogs.ErrorDisplay;
import com.ei.hcp.remoting.dto.MeetingDTO;

import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.ui.PlatformUI;
import org.joda.time.LocalDate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UploadGuideHandler extends AbstractHandler {

	private final Logger log = LoggerFactory.getLogger(getClass());

	public static final String ID = "com.ei.hcp.client.command.handler.uploadGuide";

	/**
	 * Formats meeting dates as day/month/year, with a two-digit day and month, for the progress
	 * subtask text.
	 */
	private static final SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");


	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		log.trace("Running the UploadGuide handler");

		final User user = Application.getUser();
		final MeetingsForDateCache meetingsForDateCache = Application.getMeetingsForDateCache();

		DateCompetitorTypeAndMultiMeetingChooser selectionDialog = new DateCompetitorTypeAndMultiMeetingChooser(Application.getShell(), new LocalDate(), meetingsForDateCache, user);

		// open blocks until the dialog closes; 0 is treated as the confirming result and any other
		// value as a cancel.
		int returnCode = selectionDialog.open();

		// user cancelled
		if (returnCode != 0) {
			return null;
		}

		CompetitorType selectedType = selectionDialog.getCompetitorType();

		// Checking for null first keeps a dialog that returns no type from failing on equals, and
		// such a selection falls to the else branch and uploads nothing.
		if (selectedType != null && selectedType.equals(CompetitorType.GREYHOUND)) {
			List<MeetingDTO> selectedMeetings = selectionDialog.getMeetings();
			log.debug("Number of Meetings returned: {}", selectedMeetings.size());
			// call the upload guide func
			for (MeetingDTO meeting : selectedMeetings) {
				log.debug("Uploading guide for meeting {}", meeting.getId());
				try {
					// The username is captured here and passed to each of the four upload calls.
					UploadGuide ug = new UploadGuide(meeting, user.getUsername());
					PlatformUI.getWorkbench().getProgressService().busyCursorWhile(ug);
				} catch (InterruptedException e) {
					log.warn(e.getMessage());
				} catch (InvocationTargetException e) {
					log.error(e.getTargetException().getMessage());			
					ErrorDisplay.show(e.getTargetException().getMessage(), "GUG Upload");			
				}
			}
		} else {
			log.debug("Currently upload guide does not handle any other type than GREYHOUND");
		}
		return null;
	}

	/**
	 * Uses a dedicated thread to perform the upload of the guide, so GUI does not get frozen
	 * 
	 */
	private class UploadGuide implements IRunnableWithProgress
	{
		private MeetingDTO meeting;
		private String username;

		public UploadGuide(MeetingDTO meeting, String username)
		{
			this.meeting = meeting;
			this.username = username;
		}

		@Override
		public void run(IProgressMonitor monitor)
				throws InvocationTargetException, InterruptedException {
			UploadResultCode code = null;

			// Five units are declared: one for the start and one for each of the four upload
			// steps.
			monitor.beginTask("Uploading GiddyUp Guide", 5);
			monitor.worked(1);

			//first colour
			monitor.subTask("Uploading the long colour guide for " + meeting.getTrack().getDescription() + ", " + sdf.format(meeting.getDate()));
			code =  Application.getServiceProxy().getGuideService().uploadGuideForMeeting(meeting.getId(), GuideColour.COLOUR, GuideFormat.PDF_LONG, username);             
			monitor.worked(1);

			// Each later upload runs only if every earlier one returned OK, so code ends as OK
			// after all four or as the first failing code. For example, if the long colour upload
			// succeeds and the long greyscale upload fails, both short uploads are skipped and the
			// greyscale code is reported.
			if (code == UploadResultCode.OK) {
				monitor.subTask("Uploading the long greyscale guide for " + meeting.getTrack().getDescription() + ", " + sdf.format(meeting.getDate()));
				code =  Application.getServiceProxy().getGuideService().uploadGuideForMeeting(meeting.getId(), GuideColour.GREYSCALE, GuideFormat.PDF_LONG, username);			
			}

			monitor.worked(1);

			//third colour
			if (code == UploadResultCode.OK) {
				monitor.subTask("Uploading the short colour guide for " + meeting.getTrack().getDescription() + ", " + sdf.format(meeting.getDate()));
				code =  Application.getServiceProxy().getGuideService().uploadGuideForMeeting(meeting.getId(), GuideColour.COLOUR, GuideFormat.PDF_SHORT, username);             
			}
			monitor.worked(1);

			if (code == UploadResultCode.OK) {
				monitor.subTask("Uploading the short greyscale guide for " + meeting.getTrack().getDescription() + ", " + sdf.format(meeting.getDate()));
				code =  Application.getServiceProxy().getGuideService().uploadGuideForMeeting(meeting.getId(), GuideColour.GREYSCALE, GuideFormat.PDF_SHORT, username);			
			}

			// A failure is thrown before the final progress unit and done. The message names the
			// meeting description plus the code, or says the code was null.
			if(code != UploadResultCode.OK){
				String uploadCodeResults = (code == null) ? "\n\nResult code was null" : "\n\nResult code was :" + code.name();
						throw new InvocationTargetException( new Throwable("Unable to upload meeting GUG for : " + meeting.getDescription() + uploadCodeResults));
					}

			monitor.worked(1);

			monitor.done();
		}		
	}
}
