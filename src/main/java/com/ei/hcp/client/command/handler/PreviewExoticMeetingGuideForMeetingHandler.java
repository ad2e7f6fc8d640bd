/*
 * Previews the exotic meeting guide PDFs for the meeting held as this handler's model. It asks the
 * exotics service for the exotic meeting tied to the model's id and the logged-on user, then asks
 * the guide service for a preview PDF in each GuideColour and hands each non-empty one to
 * FileDisplay. Colours that come back empty are collected into one error message shown after the
 * loop; a null exotic meeting produces a warning dialog instead.
 */
package com.ei.hcp.client.command.handler;

import com.ei.hcp.GuideColour;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.dialogs.ErrorDisplay;
import com.ei.hcp.client.sendout.ui.util.FileDisplay;
import com.ei.hcp.remoting.dto.ExoticMeetingOpportunityDTO;
import com.ei.hcp.remoting.dto.MeetingDTO;

import java.io.FileNotFoundException;
import java.io.IOException;

import org.eclipse.jface.dialogs.MessageDialog;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PreviewExoticMeetingGuideForMeetingHandler extends ModelHandler<MeetingDTO> {

	private static Logger _log = LoggerFactory.getLogger(PreviewExoticMeetingGuideForMeetingHandler.class);
	
	public PreviewExoticMeetingGuideForMeetingHandler(MeetingDTO model) {
		super(model);
	}

	@Override
	public void performTask() {
		_log.debug("Running the exotics guide previewer");

		//Retrieve the exotic meeting opportunity for this meeting (a quaddie exists for this meeting).
		ExoticMeetingOpportunityDTO exoticMeeting = Application.getServiceProxy().getExoticsService().
				getExoticMeetingByMeetingIdAndTab(Application.getUser().getLoggedOnUserDto(), getModel().getId());
		
		// A null result means no exotic meeting exists for this meeting, handled by the warning in
		// the else branch.
		if (exoticMeeting != null) {
			//First fetch the PDF
			try {
				//Fetch a PDF for each colour.
				StringBuffer message = new StringBuffer();
				boolean invalid = false;
				
				// Each colour is requested even after an empty result, so one missing PDF does not
				// stop the others from showing.
				for (GuideColour colour : GuideColour.values()) {
					_log.debug("Fetching the PDF guide for {} colour {}", exoticMeeting.getName(), colour);
					byte[] guideFileBytes = Application.getServiceProxy().getExoticsGuideService().previewGuide(exoticMeeting.getId(), colour);
					// The array's length decides the branch below: zero bytes counts as a failed
					// fetch, any other length is displayed.
					_log.debug("Exotics Guide PDF received with {} bytes", guideFileBytes.length);
					
					if (guideFileBytes.length > 0) {
						//Display to client.
						StringBuilder fileNameBuilder = new StringBuilder(exoticMeeting.getName());
						// For a meeting named M and a colour constant C the file name becomes
						// M-C.pdf, using the enum constant name.
						fileNameBuilder.append("-");
						fileNameBuilder.append(colour.name());
						fileNameBuilder.append(".pdf");
						
						FileDisplay.showFile(fileNameBuilder.toString(), guideFileBytes);
					} else {
						//Note file not valid and report it after all colours are fetched.
						invalid = true;
						// Each empty colour adds one line, so two empty PDFs give a two-line
						// message shown in a single error display.
						message.append("Unable to fetch file for " + exoticMeeting.getName() + " " + colour.name());
						message.append("\n");
					}
				}
				
				if (invalid) {
					ErrorDisplay.show(message.toString(), "Preview GUG");
				}
			} catch (FileNotFoundException e) {
				// FileNotFoundException is caught before its superclass IOException; both branches
				// log and show the message, and a thrown exception ends the loop so later colours
				// are not fetched.
				_log.error("Error showing PDF file {}", e.getMessage());
				
				ErrorDisplay.show(e.getMessage(), "Preview GUG");
			} catch (IOException e) {
				_log.error("Error showing PDF file {}", e.getMessage());
				
				ErrorDisplay.show(e.getMessage(), "Preview GUG");
			}
		} else {
			_log.info("No exotic meeting found for meeting {}", getModel());
			MessageDialog.openWarning(Application.getShell(), "Preview GUG", "No quaddie exists for meeting " + getModel().toString());
		}
		
	}

}
