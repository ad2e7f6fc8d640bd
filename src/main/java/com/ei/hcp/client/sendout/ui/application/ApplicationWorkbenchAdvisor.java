package com.ei.hcp.client.sendout.ui.application;

import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

/**
 * This workbench advisor creates the window advisor, and specifies
 * the perspective id for the initial window.
 */
public class ApplicationWorkbenchAdvisor extends WorkbenchAdvisor {

	
    public ApplicationWorkbenchAdvisor() {
    	
    }

    public String getInitialWindowPerspectiveId() {
    	// Must match a perspective id declared for the application, otherwise the first window has
    	// no valid initial perspective.
    	return "com.ei.hcp.client.perspective.home";
    }

    public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
    	return new ApplicationWorkbenchWindowAdvisor(configurer);
    }
 
	/**
	 * Called after the Workbench UI window has been created.
	 */
    public void postWindowCreate(IWorkbenchWindowConfigurer configurer) {
    	// The window and page fetched here are never used, so this method has no effect.
    	IWorkbenchWindow window = configurer.getWindow();
    	IWorkbenchPage page = window.getActivePage();
    }
}
