/*
 * Asks the sendout race service to send a named movie package to one channel, optionally shuffled,
 * on behalf of the current user. It reports the outcome on the status line, quoting both the
 * package name and the channel. Callers use the three-argument run directly. The remote call runs
 * under busyCursorWhile and leaves its result in the inherited remotingResponse for the code after
 * it.
 */
package com.ei.hcp.client.sendout.ui.actions;

import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.editors.generic.GenericRaceEditor;
import com.ei.hcp.sendout.SendoutAnimationLength;
import com.ei.hcp.services.sendout.ISendoutRaceService;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;

public class SendMovieAction extends AbstractRemotingAction implements ActionFactory.IWorkbenchAction {
	private static final String ID = "com.ei.hcp.client.sendout.ui.actions.sendmovie";

	private GenericRaceEditor activeEditor;

	public SendMovieAction() {}

	@Override
	public void dispose() {}

	public static String getId(SendoutAnimationLength length) {
		return ID;
	}
	
	public void setActiveEditor(IEditorPart activeEditor) {
		if (activeEditor instanceof GenericRaceEditor) {
			this.activeEditor = (GenericRaceEditor)activeEditor;
		}
	}

	public void run(final String channelCode, final String moviePackageName, final boolean shuffle) {
		try {
			PlatformUI.getWorkbench().getProgressService().busyCursorWhile(
					new IRunnableWithProgress() {
						@Override
						public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
							log.debug("Starting send movie command action");
					        monitor.beginTask("Starting to send movie command", 100);

							ISendoutRaceService service = Application.getServiceProxy().getSendoutRaceService();
							// The arguments go to the service in the order username, channel code,
							// movie package name, shuffle flag; the shuffle flag changes nothing
							// else in this action.
							remotingResponse = service.sendMovieToAggregator(Application.getUser().getUsername(),channelCode, moviePackageName, shuffle);
							monitor.worked(50);

							// The bar reaches 100 only for a successful response; a failure stops
							// at 50 before monitor.done.
							if (remotingResponse.isSuccess()) {
								monitor.worked(50);
							}

							monitor.done();
						}
					});
		}
		catch (Exception e1) {
			// Each message quotes both the package name and the channel code, so the report
			// identifies which send failed.
			handleRemotingException("Error sending movie '"+ moviePackageName+"' to channel '"+channelCode+"'", e1);
			return;
		}

		if (remotingResponse.isSuccess()) {
			statusLineManager.setMessage("Sent movie '" + moviePackageName+"' to channel '"+channelCode+"'");
		}
		else {
			handleRemotingFailure("Error sending movie '"+ moviePackageName+"' to channel '"+channelCode+"'");
		}
	}
}
