/*
 * Makes the race navigator (summary) view visible when the command's visibility parameter is true.
 * A view that is not open is shown, and one that is open in another state is set back to the
 * restored state. A false parameter never hides or minimises the view: it logs an error when the
 * view is absent and otherwise does nothing.
 */
package com.ei.hcp.client.command.handler;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SetRaceNavigatorVisibilityHandler extends
	AbstractHandler implements IHandler {

    private final Logger log = LoggerFactory.getLogger(getClass());

    public static final String ID = "com.ei.hcp.client.command.handler.setRaceNavigatorVisibility";

    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
	log.trace("Running the SetRaceNavigatorVisibility handler");
	String visibilityStatusParam = event.getParameter("com.ei.hcp.client.command.visibilityStatusParameter");
	Boolean visibilityStatus = null;
	try {
	    // Missing text, or any text other than "true", parses to FALSE, so such a call falls into
	    // the branches that change nothing.
	    visibilityStatus = Boolean.valueOf(visibilityStatusParam);
	} catch (Exception e) {
	    e.printStackTrace();
	}

	if (visibilityStatus == null) {
	    log.error("SetRaceNavigatorVisibilityStatusHandler was called without a visibility status parameter.");
	    return null;
	}

	IWorkbenchPage page = PlatformUI.getWorkbench()
		.getActiveWorkbenchWindow().getActivePage();
	try {
	    IViewPart raceNavigatorView = page.findView("com.ei.hcp.client.sendout.ui.views.summary");
	    if (raceNavigatorView == null) {
		if (visibilityStatus) {
		    log.debug("Showing the RaceNavigatorView.");
		    page.showView("com.ei.hcp.client.sendout.ui.views.summary");
		} else {
		    log.error("Could not restore Race Navigator View because it was not found in the window.");
		}
	    } else {
		// A part reference is needed here, not the view part, because getPartState and
		// setPartState both work on references.
		IWorkbenchPartReference raceNavigatorViewReference = page.findViewReference("com.ei.hcp.client.sendout.ui.views.summary");
		int raceNavigatorViewState = page.getPartState(raceNavigatorViewReference);
		// For example, a minimised view with status true is restored. An already restored view, or
		// any view with status false, is left as it is.
		if (visibilityStatus && raceNavigatorViewState != IWorkbenchPage.STATE_RESTORED) {
		    log.debug("Restoring the Race Navigator View.");
		    page.setPartState(raceNavigatorViewReference, IWorkbenchPage.STATE_RESTORED);
		} 
	    }
	} catch (PartInitException e) {
	    log.error("Error initialising the Race Navigator view. Error: {}",
		    e.getMessage());
	    e.printStackTrace();
	}
	return null;
    }

}
