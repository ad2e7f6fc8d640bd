/*
 * Shows or hides the competitor form view according to the command's visibility parameter, parsed
 * as a boolean. It looks the view up in the active page. Depending on whether the view is absent,
 * visible, or open but hidden, it shows it, hides it, or only logs that nothing needs doing.
 */
package com.ei.hcp.client.command.handler;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SetFormVisibilityHandler extends AbstractHandler
		implements IHandler {

	private final Logger log = LoggerFactory.getLogger(getClass());

	public static final String ID = "com.ei.hcp.client.command.handler.setFormVisibility";

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		log.trace("Running the SetFormVisibility handler");
		String visibilityStatusParam = event
				.getParameter("com.ei.hcp.client.command.visibilityStatusParameter");
		Boolean visibilityStatus = null;
		try {
			// Boolean.valueOf gives TRUE only for the text "true" in any letter case; a missing
			// parameter or any other text yields FALSE, which takes the hide path.
			visibilityStatus = Boolean.valueOf(visibilityStatusParam);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (visibilityStatus == null) {
			log.error("SetFormVisibilityStatusHandler was called without a visibility status parameter.");
			return null;
		}

		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow()
		        .getActivePage();
		try {
			// The same view id is used for the lookup and for both showView calls; changing one
			// without the others breaks the visibility checks.
			IViewPart formView = page.findView("com.ei.hcp.client.sendout.ui.views.competitorForm");

			if (formView == null) {
				// The view is not open at all so create it and show it.
				if (visibilityStatus) {
					log.debug("Showing the Form View.");
					page.showView("com.ei.hcp.client.sendout.ui.views.competitorForm");
				}
			} else if (page.isPartVisible(formView)) {
				// Something is currently displayed in the window. If
				// visibilityStatus is true,
				// we don't need to do anything. If it is false,
				// set to false.
				if (visibilityStatus) {
					log.debug("Form view is already visible.");
				} else {
					log.debug("Hiding the Form View");
					page.hideView(formView);
				}
			} else {
				// The view exists but is not visible.
				if (visibilityStatus) {
					log.debug("Showing the Form View.");
					page.showView("com.ei.hcp.client.sendout.ui.views.competitorForm");
				} else {
					log.debug("Form view is already hidden.");
				}
			}
		} catch (PartInitException e) {
			// Of the page calls in the try, only showView declares PartInitException. The
			// exception is logged and printed, and the handler still returns null.
			log.error("Error initialising the Form view. Error: {}", e.getMessage());
			e.printStackTrace();
		}
		return null;
	}

}
