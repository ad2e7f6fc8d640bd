/*
 * For a day the logged-on user picks, asks the report service to generate thoroughbred sendout
 * results once for each SendoutReportType value. It first asks whether regeneration should be
 * forced. The calls run under the workbench progress service. A failure for one type is recorded
 * rather than stopping the loop, and at the end a single InvocationTargetException carries every
 * message back to run, which logs it and shows it in an error dialog. On success nothing is
 * fetched or displayed.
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
import org.eclipse.jface.window.Window;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.joda.time.LocalDate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GenerateThoroughbredResultsReportAction extends AbstractRemotingAction implements ActionFactory.IWorkbenchAction
{
	private Logger _log = LoggerFactory.getLogger(GenerateThoroughbredResultsReportAction.class);

	public static final String ID = "com.ei.hcp.client.sendout.actions.generateThoroughbredResults";
	/**
	 * Day, short month name and four-digit year; used only to put the chosen day into progress
	 * sub-task text.
	 */
	private static final SimpleDateFormat FORMAT = new SimpleDateFormat("dd MMM yyyy");
	
	public GenerateThoroughbredResultsReportAction()
	{
		setId(ID);
		setText("Generate Horse Results");
		setToolTipText("Generate sendout results for thoroughbreds");
	}
	
	@Override
	public void run()
	{
		// Without a logged-on user the action does nothing and shows no message.
		if(Application.getUser().isUserLoggedOn())
		{
			DateChooserDialog dateChooser = new DateChooserDialog(Application.getShell(),new LocalDate());
			
			if(dateChooser.open() == Window.OK)
			{
				// Joda turns the picked LocalDate into the start of that day in the default time
				// zone; final so the anonymous runnable can capture it.
				final Date chosenDate = dateChooser.getDate().toDateMidnight().toDate();
				
				String[] buttonLabels = { "Yes", "No" };
				// The last argument makes No, at index 1, the default button, so only an explicit
				// Yes (index 0) sets forceGenerate.
				MessageDialog confirmDialog = new MessageDialog(Application.getShell(), 
		  	    		"Horse Results Generation", null, 
		  	    		"Would you like to force a regeneration of results?",
		  	    		MessageDialog.QUESTION, buttonLabels, 1);
	       
				final boolean forceGenerate = (confirmDialog.open() == 0);
				final UserDTO user = Application.getUser().getLoggedOnUserDto();
				
				try
				{
					PlatformUI.getWorkbench().getProgressService().busyCursorWhile(new IRunnableWithProgress(){
						@Override
						public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException
						{	       
							// Errors accumulate so every report type is still attempted after one
							// fails, one line per failing type; a null reply for one type plus a
							// false result for another gives two lines.
							StringBuilder errorMessage = new StringBuilder();
							monitor.beginTask("Generating Horse Results", 3);
							
							// One unit is reported before the loop and one after each service
							// call.
							monitor.worked(1);
							
							for(SendoutReportType type : SendoutReportType.values())
							{				
								monitor.subTask(new StringBuilder("Generating the ")
									.append(type.getDescription()).append(" results for horses on ")
									.append(FORMAT.format(chosenDate)).toString());
								
								BooleanResultWithMessage result = Application.getServiceProxy().getReportService().generateSendoutResultsReport(user, chosenDate, type, CompetitorType.THOROUGHBRED, forceGenerate);
								monitor.worked(1);
									
								if(result == null)
								{
									errorMessage.append("No result returned from service for ");
									errorMessage.append(type.getDescription());
									errorMessage.append("\n");
								}
								else if(!result.isResultTrue())
								{
									errorMessage.append("Error generating ");
									errorMessage.append(type.getDescription());
									errorMessage.append(" : ");
									errorMessage.append(result.getMessage());
									errorMessage.append("\n");
								}
							}
							monitor.done();
							
							// A non-empty message is wrapped so the handler in run shows it; an
							// empty one means every type succeeded.
							if(errorMessage.length() > 0)
							{
								throw new InvocationTargetException(new Throwable(errorMessage.toString()));
							}
						}
					});
				}
				catch (InvocationTargetException e)
				{
					_log.error(e.getTargetException().getMessage());
					ErrorDisplay.show(e.getTargetException().getMessage(), "Generate Results");
				}
				catch (InterruptedException e)
				{
					// An interrupted run is only logged as a warning; the user sees no dialog.
					_log.warn(e.getMessage());
				}
			}
		}
	}

	@Override
	public void dispose()
	{		
	}
}
