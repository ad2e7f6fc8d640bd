/*
 * Asks the server to generate top-4 greyhound results for a date the user picks. After a date
 * dialog and a yes/no question about forcing regeneration, it calls the report service inside the
 * workbench busy-cursor runnable. A null or false result is turned into an
 * InvocationTargetException, which the outer catch logs and shows in an error dialog. Interruption
 * is only logged as a warning.
 */
package com.ei.hcp.client.sendout.ui.actions;

import com.ei.hcp.BooleanResultWithMessage;
import com.ei.hcp.CompetitorType;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.dialogs.DateChooserDialog;
import com.ei.hcp.client.sendout.ui.dialogs.ErrorDisplay;
import com.ei.hcp.remoting.dto.UserDTO;
import com.ei.hcp.sendout.SendoutReportType;

import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.joda.time.LocalDate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Generate a report for greyhounds.
 */
public class GenerateGreyhoundResultsReportAction extends AbstractRemotingAction implements ActionFactory.IWorkbenchAction {

	// Globally unique id for this class
	public static final String ID = "com.ei.hcp.client.sendout.actions.generateGreyhoundResults";

	/**
	 * Used only to format the date in the progress subtask text; it is a shared static
	 * SimpleDateFormat, which is not thread-safe.
	 */
	private static final SimpleDateFormat FORMAT = new SimpleDateFormat("dd MMM yyyy");

	private static Logger _log = LoggerFactory.getLogger(GenerateGreyhoundResultsReportAction.class);

	/**
	 * Constructor
	 */
	public GenerateGreyhoundResultsReportAction() {
		super();
		setId(ID);
		setText("Generate Greyhound Results");
		setToolTipText("Generate sendout results for greyhounds");
	}

	@Override
	public void run() {

		// Users who are not logged on get no dialog and no message.
		if (Application.getUser().isUserLoggedOn()) {

			DateChooserDialog dateChooser = new DateChooserDialog(Application.getShell(), new LocalDate());
			int dlgResult = dateChooser.open();
			// The result is compared to 0, the value JFace uses for OK; any other value ends the
			// action.
			if (dlgResult == 0) {

				// Get the chosen date
				final Date chosenDate = dateChooser.getDate().toDateMidnight().toDate();

				// Ask whether should regenerate results
				String[] variums = new String[] { "Yes", "No" };
				// Default button index 1 makes "No" the default, so regeneration is forced only
				// when "Yes" at index 0 is pressed.
				MessageDialog msgDlg = new MessageDialog(Application.getShell(), "Greyhound Results Generation", null,
						"Would you like to force a regeneration of results?", MessageDialog.QUESTION, variums, 1);

				final boolean forceGenerate = msgDlg.open() == 0;

				// Get a copy of the user
				final UserDTO user = Application.getUser().getLoggedOnUserDto();
				// chosenDate, forceGenerate and user are final so the anonymous runnable can read
				// them while it runs under the busy cursor.
				try {
					PlatformUI.getWorkbench().getProgressService().busyCursorWhile(new IRunnableWithProgress() {
						public void run(IProgressMonitor monitor) throws InvocationTargetException,
								InterruptedException {

							monitor.beginTask("Generating Greyhound Results", 2);

							monitor.worked(1);
							monitor.subTask("Generating the top 4 results for greyhounds on "
									+ GenerateGreyhoundResultsReportAction.FORMAT.format(chosenDate));

							BooleanResultWithMessage result = Application.getServiceProxy().getReportService()
									.generateSendoutResultsReport(user, chosenDate, SendoutReportType.TOP_4,
																	CompetitorType.GREYHOUND, forceGenerate);
							// The monitor is marked done before the result is checked, so a
							// failure is reported only after progress has ended.
							monitor.worked(1);
							monitor.done();

							// Process the remoting response
							if (result == null) {
								// Wrapping the message in InvocationTargetException carries it out
								// of the runnable to the catch below, which reads it back through
								// getTargetException().
								throw new InvocationTargetException(new Throwable("No result returned from service"));
							} else if (!result.isResultTrue()) {
								throw new InvocationTargetException(new Throwable(result.getMessage()));
							}
						}
					});
				} catch (InvocationTargetException ex) {
					_log.error(ex.getTargetException().getMessage());
					ErrorDisplay.show(ex.getTargetException().getMessage(), "Generate Results");
				} catch (InterruptedException e) {
					_log.warn(e.getMessage());
				}
			}
		}
	}

	@Override
	public void dispose() {
	}
}
