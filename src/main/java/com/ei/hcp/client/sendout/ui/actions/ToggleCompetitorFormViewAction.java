/*
 * Shows or hides the competitor form view in the active page of the window passed to the
 * constructor, switching it to the opposite state on each run.
 */
package com.ei.hcp.client.sendout.ui.actions;

import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.actions.ActionFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ToggleCompetitorFormViewAction extends AbstractRemotingAction implements ActionFactory.IWorkbenchAction {
	public static final String ID = "com.ei.hcp.client.sendout.actions.toggleCompetitorForm";
	
    /**
     * An instance logger named after the runtime class; it hides the inherited log field.
     */
    private final Logger log = LoggerFactory.getLogger(getClass());
    
	private final IWorkbenchWindow window;

	public ToggleCompetitorFormViewAction(IWorkbenchWindow window) {
		this.window = window;
		setId(ID);
		setText("Toggle Form");
		setToolTipText("Toggle the display of competitor form");		
	}
		
	@Override
	public void run() {
		System.out.println("Request to toggle the form");
		IWorkbenchPage page = window.getActivePage();
		try {
			IViewPart formView = page.findView("com.ei.hcp.client.sendout.ui.views.competitorForm");
			// Three cases: no view in the page opens it, a visible view is hidden, and a view that
			// is present but not visible is shown again.
			if (formView==null) {
				log.debug("Showing the CompetitorFormView because there is no formView in the page");
				page.showView("com.ei.hcp.client.sendout.ui.views.competitorForm");
			}
			else if (page.isPartVisible(formView)) {
				log.debug("Hiding the CompetitorFormView");
				page.hideView(formView);
			}
			else {
				log.debug("Showing the CompetitorFormView");
				page.showView("com.ei.hcp.client.sendout.ui.views.competitorForm");
			}
		}
		catch (PartInitException pie)  {
			// A view that fails to open is reported only on standard output, and the action then
			// ends without further effect.
			System.out.println("Exception: "+pie.getMessage());
		}
	}
	
	@Override
	public void dispose() {}

}
