/*
 * Asks the user for a date, competitor type and meeting, and for greyhound meetings downloads the
 * meeting's guide PDFs and opens each one through FileDisplay. Four guides are fetched, covering
 * every pairing of colour and greyscale with the short and long PDF formats. Users holding the
 * VIEW_PRICE_GUIDES right also get a fifth guide, greyscale and long, with prices. Empty downloads
 * are gathered into one message shown in a single error dialog at the end, while an IOException
 * stops all further downloads and is reported on its own. Any other type, or no type, only writes
 * a debug log.
 */
package com.ei.hcp.client.command.handler;

import com.ei.hcp.AccessRight;
import com.ei.hcp.CompetitorType;
import com.ei.hcp.GuideColour;
import com.ei.hcp.GuideContent;
import com.ei.hcp.GuideFormat;
import com.ei.hcp.client.sendout.core.model.MeetingsForDateCache;
import com.ei.hcp.client.sendout.core.model.User;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.dialogs.DateCompetitorTypeAndMeetingChooser;
import com.ei.hcp.client.sendout.ui.dialogs.ErrorDisplay;
import com.ei.hcp.client.sendout.ui.util.FileDisplay;
import com.ei.hcp.remoting.dto.MeetingDTO;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.jface.dialogs.Dialog;
import org.joda.time.LocalDate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ShowGuideHandler extends AbstractHandler implements IHandler {

	private final Logger log = LoggerFactory.getLogger(getClass());

	public static final String ID = "com.ei.hcp.client.command.handler.showGuide";

	private static final SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

	public ShowGuideHandler() {
	}

	/**
	 * Execute the command to display the guide.
	 */
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		log.trace("Running the ShowGuide handler");

		// Later, hasAccessRightMatch is given this list to decide whether the prices guide is
		// fetched.
		List<AccessRight> accessRightsToMatchForDisplayingPricing = new ArrayList<AccessRight>();
		accessRightsToMatchForDisplayingPricing.add(AccessRight.VIEW_PRICE_GUIDES);
		User user = Application.getUser();
		MeetingsForDateCache meetingsForDateCache = Application.getMeetingsForDateCache();

		// The chooser starts on today's date and draws meetings from the shared per-date cache for
		// the current user.
		DateCompetitorTypeAndMeetingChooser selectionDialog = new DateCompetitorTypeAndMeetingChooser(
		        Application.getShell(), new LocalDate(), meetingsForDateCache, user);
		int returnCode = selectionDialog.open();
		// Any result other than OK, such as cancel, ends the command with nothing fetched.
		if (returnCode != Dialog.OK) {
			return null;
		}

		CompetitorType selectedType = selectionDialog.getCompetitorType();
		// The null test comes first, so a dialog closed without a type goes to the else branch
		// instead of calling equals.
		if (selectedType != null && selectedType.equals(CompetitorType.GREYHOUND)) {
			MeetingDTO selectedMeeting = selectionDialog.getMeeting();
			log.debug("Meeting / date selection returned: {}", selectedMeeting);
			try {
				GuideColour[] colours = new GuideColour[] { GuideColour.COLOUR,
				                GuideColour.GREYSCALE };
				GuideFormat[] formats = new GuideFormat[] { GuideFormat.PDF_SHORT,
				                GuideFormat.PDF_LONG };
				StringBuffer message = new StringBuffer();
				boolean invalid = false;
				// Colours form the outer loop, so the order is COLOUR short, COLOUR long,
				// GREYSCALE short, GREYSCALE long.
				for (GuideColour guideColour : colours) {
					for (GuideFormat guideFormat : formats) {
						log.debug(
						                "Looking for guide matching guideColour={}, guideFormat={}, guideContent is default",
						                guideColour.name(), guideFormat.name());
						byte[] b = Application
						                .getServiceProxy()
						                .getGuideService()
						                .getGuideForMeeting(selectedMeeting.getId(), guideColour,
						                                guideFormat);
						log.debug("Guide PDF received with {} bytes", b.length);
						if (b.length > 0) {
							// The file name joins the meeting date as yyyyMMdd, the track code,
							// and the colour and format via toString(), giving for example
							// <date>-ABC-guide-<colour>-<format>.pdf. Each of the four downloads
							// therefore gets its own name.
							SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
							String filename = new StringBuilder().append(
							                sdf.format(selectedMeeting.getDate())).append("-")
							                .append(selectedMeeting.getTrack().getCode())
							                .append("-guide-").append(guideColour.toString())
							                .append("-").append(guideFormat.toString())
							                .append(".pdf").toString();
							FileDisplay.showFile(filename, b);
						} else {
							invalid = true;
							message.append("Unable to fetch file for "
							                + selectedMeeting.getDescription() + " "
							                + guideColour.name() + " " + guideFormat.name());
							message.append("\n");
						}
					}
				}
				// The prices guide is requested only when the user holds VIEW_PRICE_GUIDES. It
				// uses the four-argument service call, which also takes a GuideContent.
				if (user.hasAccessRightMatch(accessRightsToMatchForDisplayingPricing)) {
					GuideColour guideColour = GuideColour.GREYSCALE;
					GuideFormat guideFormat = GuideFormat.PDF_LONG;
					GuideContent guideContent = GuideContent.PRICES;
					log.debug(
					                "Looking for guide matching guideColour={}, guideFormat={}, guideContent={}",
					                guideColour.name(), guideFormat.name(), guideContent.name());
					byte[] b = Application
					                .getServiceProxy()
					                .getGuideService()
					                .getGuideForMeeting(selectedMeeting.getId(), guideColour,
					                                guideFormat, guideContent);
					log.debug("PRICES Guide PDF received with {} bytes", b.length);
					if (b.length > 0) {
						// This name adds the content after the format, which keeps it apart from
						// the plain greyscale long guide fetched in the loop.
						SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
						String filename = new StringBuilder().append(
						                sdf.format(selectedMeeting.getDate())).append("-")
						                .append(selectedMeeting.getTrack().getCode())
						                .append("-guide-").append(guideColour.toString())
						                .append("-").append(guideFormat.toString()).append("-")
						                .append(guideContent.toString()).append(".pdf")
						                .toString();
						FileDisplay.showFile(filename, b);
					} else {
						log.info(
						                "execute: Unable to find a PRICES PDF guide for meeting: {}",
						                selectedMeeting);
						// A missing prices guide is logged at info level and added to the same
						// message as the other failures.
						invalid = true;
						message.append("Unable to fetch file for "
						                + selectedMeeting.getDescription() + " "
						                + guideColour.name() + " " + guideFormat.name() + " "
						                + guideContent.name());
						message.append("\n");
					}
				}
				// One dialog lists every empty download, one line each.
				if (invalid) {
					ErrorDisplay.show(message.toString(), "Show GUG");
				}
			} catch (FileNotFoundException e) {
				// Any FileNotFoundException or other IOException raised in the try ends all
				// downloads here. Downloads not yet started are skipped, and the failures gathered
				// so far are not shown.
				log.error("File not found exception when showing GUG {}", e.getMessage());
				ErrorDisplay.show(e.getMessage(), "Show GUG");
			} catch (IOException e) {
				log.error("IO exception when showing GUG {}", e.getMessage());
				ErrorDisplay.show(e.getMessage(), "Show GUG");
			}
		} else {
			log.debug("Currently show guide does not handle any other type than GREYHOUND");
		}

		return null;
	}
}
