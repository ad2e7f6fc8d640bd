/*
 * Fetches the harness TOP_4 sendout results report for a day the logged-on user picks and opens it
 * through FileDisplay as a text file. run does the login check and the date dialog, then
 * downloadFiles makes one service call. A null reply, or an IOException while displaying, is
 * reported in an error dialog; the IOException is also logged, and neither is thrown to the
 * caller.
 */
package com.ei.hcp.client.sendout.ui.actions;

import com.ei.hcp.CompetitorType;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.dialogs.DateChooserDialog;
import com.ei.hcp.client.sendout.ui.dialogs.ErrorDisplay;
import com.ei.hcp.client.sendout.ui.util.FileDisplay;
import com.ei.hcp.remoting.dto.UserDTO;
import com.ei.hcp.sendout.SendoutReportType;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.eclipse.jface.window.Window;
import org.eclipse.ui.actions.ActionFactory;
import org.joda.time.LocalDate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GetHarnessResultsReportAction extends AbstractRemotingAction implements ActionFactory.IWorkbenchAction
{
	private static Logger _log = LoggerFactory.getLogger(GetHarnessResultsReportAction.class);
	/**
	 * Zero-padded year-month-day, used only in the display file name.
	 */
	private static final SimpleDateFormat REPORT_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
	public static final String ID = "com.ei.hcp.client.sendout.actions.getHarnessResults";

	public GetHarnessResultsReportAction()
	{
		setId(ID);
		setText("Get Harness Results");
		setToolTipText("Get sendout results for harness");
	}

	@Override
	public void run()
	{
		// A user who is not logged on gets no dialog and no feedback.
		if(Application.getUser().isUserLoggedOn())
		{
			DateChooserDialog dateChooser = new DateChooserDialog(Application.getShell(),new LocalDate());

			if(dateChooser.open() == Window.OK)
			{
				// toDateMidnight takes the start of the chosen day in the default time zone.
				Date chosenDate = dateChooser.getDate().toDateMidnight().toDate();
				downloadFiles(chosenDate);
			}
		}
	}

	private void downloadFiles(Date chosenDate)
	{
		UserDTO user = Application.getUser().getLoggedOnUserDto();

		// The HARNESS competitor type and the single TOP_4 report type select which report comes
		// back.
		byte[] fileBytes = Application.getServiceProxy().getReportService().getSendoutResultsReport(user, chosenDate, SendoutReportType.TOP_4, CompetitorType.HARNESS);
		if(fileBytes != null)
		{
			// The name takes the shape of the TOP_4 report name, then an underscore, then the day
			// as yyyy-MM-dd, then .txt.
			StringBuilder tempNameBuilder = new StringBuilder();
			tempNameBuilder.append(SendoutReportType.TOP_4.getReportName());
			tempNameBuilder.append("_");
			tempNameBuilder.append(REPORT_DATE_FORMAT.format(chosenDate));
			tempNameBuilder.append(".txt");
			try
			{
				FileDisplay.showFile(tempNameBuilder.toString(), fileBytes);
			}
			catch (IOException e)
			{
				// The message names the file and carries the exception text into both the log and
				// the dialog.
				String message = new StringBuilder("IO exception trying to display file ").append(tempNameBuilder.toString()).append(" : ").append(e.getMessage()).toString();
				_log.error(message);
				ErrorDisplay.show(message, "Get Results Report");
			}
		}
		else
		{
			// Reached when the service returns null; the message names the TOP_4 description but
			// not the date.
			ErrorDisplay.show(new StringBuilder("No report file for type ").append(SendoutReportType.TOP_4.getDescription()).append(" found").toString(), "Get Results Report");
		}
	}

	@Override
	public void dispose()
	{
	}
}
