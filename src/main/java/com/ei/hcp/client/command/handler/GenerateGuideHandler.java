/*
 * Generates printable guides for greyhound meetings the user picks. execute opens a chooser for
 * date, competitor type and meetings, stops on cancel or on any type other than GREYHOUND, and
 * then runs one GuideGeneration per chosen meeting under a busy cursor, one after another. Each
 * run first refreshes best times for every competitor in the meeting. It then asks the guide
 * service for five PDFs in a fixed order: colour long, greyscale long, colour short, greyscale
 * short and greyscale long with prices. A failure stops that meeting's run with an
 * InvocationTargetException, whose message execute shows in an error dialog before it moves on to
 * the next meeting.
 */
package com.ei.hcp.client.command.handler;

import com.ei.hcp.CompetitorType;
import com.ei.hcp.GuideColour;
import com.ei.hcp.GuideContent;
import com.ei.hcp.GuideFormat;
import com.ei.hcp.client.sendout.core.model.MeetingsForDateCache;
import com.ei.hcp.client.sendout.core.model.User;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.dialogs.DateCompetitorTypeAndMultiMeetingChooser;
import com.ei.hcp.client.sendout.ui.dialogs.ErrorDisplay;
import com.ei.hcp.remoting.dto.MeetingDTO;
import com.ei.hcp.remoting.dto.MeetingGuideMetadataDTO;

import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.ui.PlatformUI;
import org.joda.time.LocalDate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GenerateGuideHandler extends AbstractHandler implements IHandler {

    private final Logger log = LoggerFactory.getLogger(this.getClass());
    public static final String ID = "com.ei.hcp.client.command.handler.generateGuide";
    /**
     * Day/month/year with leading zeros, used only to name the meeting in progress and error text.
     */
    private static final SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        log.trace("Running the GenerateGuide handler");
        User user = Application.getUser();
        MeetingsForDateCache meetingsForDateCache = Application.getMeetingsForDateCache();
        // The chooser starts at today's date and offers meetings from the shared per-date cache
        // for the current user.
        DateCompetitorTypeAndMultiMeetingChooser selectionDialog = new DateCompetitorTypeAndMultiMeetingChooser(
                Application.getShell(), new LocalDate(), meetingsForDateCache, user);

        int returnCode = selectionDialog.open();

        // Cancel, close or any other non-OK code ends the command with nothing generated.
        if (returnCode != IDialogConstants.OK_ID) {
            return null;
        }
        CompetitorType selectedType = selectionDialog.getCompetitorType();
        // A null type is treated like any non-greyhound type: the command ends quietly, with only
        // a debug log and no message to the user.
        if (selectedType == null || !selectedType.equals(CompetitorType.GREYHOUND)) {
            log.debug("Currently generate guide does not handle any other type than GREYHOUND");
            return null;
        }

        List<MeetingDTO> selectedMeetings = selectionDialog.getMeetings();

        log.debug("Number of Meetings / date selection returned: {}", selectedMeetings.size());
        // An empty selection makes no service calls. busyCursorWhile blocks per meeting, so
        // meetings are processed strictly in turn.
        for (MeetingDTO meeting : selectedMeetings) {
            log.debug("Generating guide for {}", meeting);
            try {
                GuideGeneration g = new GuideGeneration(meeting, user.getUsername());
                PlatformUI.getWorkbench().getProgressService().busyCursorWhile(g);
            } catch (InterruptedException e) {
                log.warn(e.getMessage());
            } catch (InvocationTargetException e) {
                log.error(e.getTargetException().getMessage());
                ErrorDisplay.show(e.getTargetException().getMessage(), "GUG Creation");
            }
        }

        return null;
    }

    /**
     * Holds the meeting and the username passed to the guide service; the competitor service calls
     * instead take the logged-on user DTO from Application.
     */
    private class GuideGeneration implements IRunnableWithProgress {
        private MeetingDTO meeting;
        private String username;

        public GuideGeneration(MeetingDTO meeting, String username) {
            super();
            this.meeting = meeting;
            this.username = username;
        }

        @Override
        public void run(IProgressMonitor monitor) throws InterruptedException, InvocationTargetException {

            MeetingGuideMetadataDTO meetingGuideMetadata = null;

            // Seven units: one at start, one after the best-time refresh and one after each of the
            // five guides.
            monitor.beginTask("Generating GiddyUp Guide", 7);
            monitor.worked(1);

            monitor.subTask("Updating competitor information");
            try {
                // A meeting with n competitor ids costs n + 1 service calls, and a null list skips
                // the update loop but still counts the step as done.
                List<Long> competitorsForMeeting = Application.getServiceProxy().getCompetitorFormService()
                        .getCompetitorIdsForMeeting(Application.getUser().getLoggedOnUserDto(), meeting.getId());
                if (competitorsForMeeting != null) {
                    for (Long id : competitorsForMeeting) {
                        log.debug("Update best time for competitor id {}", id);
                        Application.getServiceProxy().getCompetitorFormService()
                                .updateCompetitorBestTimes(Application.getUser().getLoggedOnUserDto(), id);
                    }
                }
            } catch (Exception e) {
                String message = "Received and exception whilst cleaning up best times for competitors in meeting";
                log.warn(message);
                throw new InvocationTargetException(new Throwable("Error creating GUG: " + message));
            }
            monitor.worked(1);

            monitor.subTask("Generating the colour guide for " + meeting.getTrack().getDescription() + ", "
                    + sdf.format(meeting.getDate()));
            try {
                // The four-argument overload takes meeting id, colour, format and username. Only
                // the last guide below adds a content argument.
                meetingGuideMetadata = Application
                        .getServiceProxy()
                        .getGuideService()
                        .generateGuideForMeeting(meeting.getId(), GuideColour.COLOUR,
                                GuideFormat.PDF_LONG, username);
            } catch (Exception e) {
                String message = "Received an Exception whilst generating the Colour Long guide for "
                        + meeting.getTrack().getDescription() + ", " + sdf.format(meeting.getDate());
                log.warn(message);
                throw new InvocationTargetException(new Throwable("Error creating GUG: " + message));
            }

            // meetingGuideMetadata is overwritten by each generation, and only its id is logged.
            log.debug("Generated colour guide with id: {}", meetingGuideMetadata.getId());
            monitor.worked(1);

            monitor.subTask("Generating the greyscale guide for " + meeting.getTrack().getDescription() + ", "
                    + sdf.format(meeting.getDate()));
            try {
                meetingGuideMetadata = Application
                        .getServiceProxy()
                        .getGuideService()
                        .generateGuideForMeeting(meeting.getId(), GuideColour.GREYSCALE,
                                GuideFormat.PDF_LONG, username);
            } catch (Exception e) {
                String message = "Received an Exception whilst generating the B&W Long guide for "
                        + meeting.getTrack().getDescription() + ", " + sdf.format(meeting.getDate());
                log.warn(message);
                throw new InvocationTargetException(new Throwable("Error creating GUG: " + message));
            }
            log.debug("Generated greyscale long guide with id: {}", meetingGuideMetadata.getId());
            monitor.worked(1);

            monitor.subTask("Generating the colour short guide for " + meeting.getTrack().getDescription() + ", "
                    + sdf.format(meeting.getDate()));
            // If an earlier guide fails, later ones are not attempted, so the meeting may end up
            // with only some of its five guides.
            try {
                meetingGuideMetadata = Application.getServiceProxy().getGuideService()
                        .generateGuideForMeeting(meeting.getId(), GuideColour.COLOUR, GuideFormat.PDF_SHORT, username);
            } catch (Exception e) {
                String message = "Received an Exception whilst generating the Colour Short guide for "
                        + meeting.getTrack().getDescription() + ", " + sdf.format(meeting.getDate());
                log.warn(message);
                throw new InvocationTargetException(new Throwable("Error creating GUG: " + message));
            }
            log.debug("Generated colour short guide with id: {}", meetingGuideMetadata.getId());
            monitor.worked(1);

            monitor.subTask("Generating the greyscale short guide for " + meeting.getTrack().getDescription() + ", "
                    + sdf.format(meeting.getDate()));
            try {
                meetingGuideMetadata = Application.getServiceProxy().getGuideService()
                        .generateGuideForMeeting(meeting.getId(), GuideColour.GREYSCALE, GuideFormat.PDF_SHORT,
                                username);
            } catch (Exception e) {
                String message = "Received an Exception whilst generating the B&W Short guide for "
                        + meeting.getTrack().getDescription() + ", " + sdf.format(meeting.getDate());
                log.warn(message);
                throw new InvocationTargetException(new Throwable("Error creating GUG: " + message));
            }
            log.debug("Generated greyscale short guide with id: {}", meetingGuideMetadata.getId());
            monitor.worked(1);

            monitor.subTask("Generating the greyscale long prices guide for " + meeting.getTrack().getDescription()
                    + ", " + sdf.format(meeting.getDate()));
            try {
                // The only call that passes GuideContent.PRICES, giving the prices variant of the
                // greyscale long guide.
                meetingGuideMetadata = Application
                        .getServiceProxy()
                        .getGuideService()
                        .generateGuideForMeeting(meeting.getId(), GuideColour.GREYSCALE,
                                GuideFormat.PDF_LONG, GuideContent.PRICES, username);
            } catch (Exception e) {
                String message = "Received an Exception whilst generating the B&W Long Prices guide for "
                        + meeting.getTrack().getDescription() + ", " + sdf.format(meeting.getDate());
                log.warn(message);
                throw new InvocationTargetException(new Throwable("Error creating GUG: " + message));
            }
            log.debug("Generated greyscale long prices guide with id: {}", meetingGuideMetadata.getId());
            monitor.worked(1);

            monitor.done();
        }
    }
}
