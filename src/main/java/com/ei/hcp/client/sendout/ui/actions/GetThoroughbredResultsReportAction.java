/*
 * Lets the logged-on user pick a day, then downloads thoroughbred sendout results for that day,
 * one report per SendoutReportType value, opening each as a text file through FileDisplay. Each
 * type is fetched and shown on its own. A missing report or a display failure for one type raises
 * its own error dialog, and the loop goes on to the next type.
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

public class GetThoroughbredResultsReportAction extends AbstractRemotingAction implements ActionFactory.IWorkbenchAction
{
	private Logger _log = LoggerFactory.getLogger(GetThoroughbredResultsReportAction.class);
	
	/**
	 * Year-month-day pattern used only to build display file names.
	 */
	private static final SimpleDateFormat REPORT_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
	public static final String ID = "com.ei.hcp.client.sendout.actions.getThoroughbredResults";

	public GetThoroughbredResultsReportAction()
	{
		setId(ID);
		setText("Get Horse Results");
		setToolTipText("Get sendout results for thoroughbreds");
	}

	@Override
	public void run()
	{
		if(Application.getUser().isUserLoggedOn())
		{
			DateChooserDialog dateChooser = new DateChooserDialog(Application.getShell(),new LocalDate());

			if(dateChooser.open() == Window.OK)
			{
				// Start of the chosen day in the default time zone, as a java.util.Date for the
				// service calls.
				Date chosenDate = dateChooser.getDate().toDateMidnight().toDate();
				downloadFiles(chosenDate);
			}
		}
	}

	private void downloadFiles(Date chosenDate)
	{
		// The user is read once and reused for every report type.
		UserDTO user = Application.getUser().getLoggedOnUserDto();
		for(SendoutReportType type : SendoutReportType.values())
		{
			// A separate service call per type; a null reply means no report for this type and
			// day.
			byte[] fileBytes = Application.getServiceProxy().getReportService().getSendoutResultsReport(user, chosenDate, type, CompetitorType.THOROUGHBRED);
			if(fileBytes != null)
			{
				StringBuilder tempNameBuilder = new StringBuilder();
				// The type's report name leads the file name, followed by an underscore, the date
				// and .txt.
				tempNameBuilder.append(type.getReportName());
				tempNameBuilder.append("_");
				tempNameBuilder.append(REPORT_DATE_FORMAT.format(chosenDate));
				tempNameBuilder.append(".txt");
				try
				{
					FileDisplay.showFile(tempNameBuilder.toString(), fileBytes);
				}
				catch (IOException e)
				{
					// Caught inside the loop, so a display failure for one type does not stop
					// later types.
					String message = new StringBuilder("IO exception trying to display file ").append(tempNameBuilder.toString()).append(" : ").append(e.getMessage()).toString();
					_log.error(message);
					ErrorDisplay.show(message, "Get Results Report");
				}
			}
			else
			{
				// Each missing type gets its own dialog; if every type is missing, the user sees
				// one dialog per type.
				ErrorDisplay.show(new StringBuilder("No report file for type ").append(type.getDescription()).append(" found").toString(), "Get Results Report");
			}
		}
	}

	@Override
	public void dispose()
	{
	}
}
