/*
 * Logs workbench window and perspective events. Whenever the home perspective is activated, it
 * saves and closes every editor and clears the race and competitor form caches. addWindowListener
 * attaches the perspective listener to the window that is active at that moment. It also registers
 * a window listener, which adds the same listener to windows opened later and removes it from
 * windows that close.
 */
package com.ei.hcp.client.perspective;

import com.ei.hcp.client.sendout.ui.application.Application;

import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IPerspectiveListener;
import org.eclipse.ui.IWindowListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Test {
	
	private final static Logger log = LoggerFactory.getLogger(Test.class);
	
	/**
	 * Single static instances, so each add and remove call refers to the same listener object.
	 */
	private static final IWindowListener WINDOW_LISTENER = new WindowListener();
	private static final PerspectiveListener PERSPECTIVE_LISTENER = new PerspectiveListener();
	

	public static void addWindowListener() {
		PlatformUI.getWorkbench().addWindowListener(WINDOW_LISTENER);
		// Needs an active workbench window at call time, since the result is used directly.
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().addPerspectiveListener(PERSPECTIVE_LISTENER);
	}
	
	private static final class PerspectiveListener implements IPerspectiveListener {
		public void perspectiveChanged(IWorkbenchPage page, IPerspectiveDescriptor perspective, String changeId) {
			log.debug("Perspective changed. Perspective: {}. Change id: {}", perspective.getId(), changeId);
		}

		public void perspectiveActivated(IWorkbenchPage page, IPerspectiveDescriptor perspective) {
			log.debug("Perspective activated. Perspective: {}", perspective.getId());
			// Going back to the home perspective resets the working state.
			if (perspective.getId().equals(HomePerspective.ID)) {
				log.debug("Saving and closing all open editors.");
				// Saves dirty editors without prompting before they are closed. This is why the
				// following close can skip its save prompt without dropping edits.
				page.saveAllEditors(false);
				page.closeAllEditors(false);
				// The caches are cleared only after the editors are closed.
				Application.getRaceCache().clearCache();
				Application.getCompetitorFormCache().clearCache();
			}
		}
	}

	private static final class WindowListener implements IWindowListener {

		public void windowActivated(IWorkbenchWindow window) {
			log.debug("Window activated");
		}

		public void windowClosed(IWorkbenchWindow window) {
			log.debug("Window closed");
			// Detaching the shared listener keeps a closed window from holding a reference to it.
			window.removePerspectiveListener(PERSPECTIVE_LISTENER);
		}


		public void windowDeactivated(IWorkbenchWindow window) {
			log.debug("Window de-activated");
		}

		public void windowOpened(IWorkbenchWindow window) {
			log.debug("Window opened");
			window.addPerspectiveListener(PERSPECTIVE_LISTENER);
		}
	}

}
