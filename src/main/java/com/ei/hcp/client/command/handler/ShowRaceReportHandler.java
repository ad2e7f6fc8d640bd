/*
 * Asks the user for a date, loads the races the race service returns for the logged-on user on
 * that date, sorts them and opens them in a RaceReportView. When no races come back, a message
 * dialog names the date instead. Cancelling the date dialog ends the command with nothing loaded.
 */
package com.ei.hcp.client.command.handler;

import com.ei.hcp.client.sendout.core.model.MeetingsForDateCache;
import com.ei.hcp.client.sendout.core.model.User;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.dialogs.DateAndMeetingChooserDialog;
import com.ei.hcp.client.sendout.ui.views.RaceReportView;
import com.ei.hcp.remoting.dto.RaceDTO;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.joda.time.LocalDate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ShowRaceReportHandler extends AbstractHandler {

    private final Logger log = LoggerFactory.getLogger(getClass());

    public static final String ID = "com.ei.hcp.client.command.handler.showRaceReport";

    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        log.info("Running the show race report handler");
        User user = Application.getUser();
        MeetingsForDateCache meetingsForDateCache = Application.getMeetingsForDateCache();

        // DATE_ONLY mode is used and only the chosen date is read afterwards, though the dialog
        // still receives the meeting cache and the user.
        DateAndMeetingChooserDialog selectionDialog = new DateAndMeetingChooserDialog(
                Application.getShell(), new LocalDate(),
                DateAndMeetingChooserDialog.Mode.DATE_ONLY, meetingsForDateCache, user);
        int returnCode = selectionDialog.open();
        if (returnCode != Dialog.OK) {
            return null;
        }
        LocalDate selectedLocalDate = selectionDialog.getDate();
        // Joda's toDateMidnight gives the start of the chosen day in the default time zone. That
        // Date is both sent to the service and shown to the user.
        Date selectedDate = selectedLocalDate.toDateMidnight().toDate();

        List<RaceDTO> races = Application.getServiceProxy().getRaceService()
                .getRacesForDate(Application.getUser().getLoggedOnUserDto(), selectedDate);

        // Sorts the returned list in place by RaceDTO's natural ordering, so the list must be
        // modifiable and RaceDTO must be comparable.
        Collections.sort(races);
        if (races.size() > 0) {
            RaceReportView report = new RaceReportView(Application.getShell(), races, selectedDate);
            report.open();
        } else {
            // no race report to show, display information
            SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy");
            // The dd MMM yyyy pattern gives a two-digit day, a short month name in the default
            // locale, and a four-digit year.
            String formatedDate = sdf.format(selectedDate);

            String[] dialogButtonLabels = { "OK" };
            MessageDialog dialog = new MessageDialog(Application.getShell(), "Race Report",
                    null, "No races have been found for " + formatedDate + ".",
                    MessageDialog.QUESTION, dialogButtonLabels, 1);
            dialog.open();
        }
        return null;
    }

}
