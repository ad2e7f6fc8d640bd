package com.ei.hcp.client.sendout.ui.application;

import com.ei.hcp.client.sendout.core.RenderData;
import com.ei.hcp.client.sendout.core.model.CompetitorFormCache;
import com.ei.hcp.client.sendout.core.model.CompetitorFormWrapper;
import com.ei.hcp.client.sendout.core.model.ConsoleButtonList;
import com.ei.hcp.client.sendout.core.model.CurrentActivity;
import com.ei.hcp.client.sendout.core.model.ExoticsActivity;
import com.ei.hcp.client.sendout.core.model.MeetingSelection;
import com.ei.hcp.client.sendout.core.model.MeetingsForDateCache;
import com.ei.hcp.client.sendout.core.model.MiscScreenSummaryList;
import com.ei.hcp.client.sendout.core.model.RaceCache;
import com.ei.hcp.client.sendout.core.model.SecurityLevel;
import com.ei.hcp.client.sendout.core.model.SportsActivity;
import com.ei.hcp.client.sendout.core.model.User;
import com.ei.hcp.client.sendout.core.proxy.ServiceProxy;
import com.ei.hcp.client.sendout.ui.preferences.UserRaceAnalysisPreferences;

import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.joda.time.LocalTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.access.BeanFactoryLocator;
import org.springframework.beans.factory.access.BeanFactoryReference;
import org.springframework.beans.factory.access.SingletonBeanFactoryLocator;

/**
 * This class controls all aspects of the application's execution
 */
public class Application implements IApplication {
	
	public static final String PLUGIN_ID = "com.ei.hcp.client.sendout";

	/**
	 * Constant used to lookup the Spring-managed ServiceProxy remote proxy facade.
	 */
	private static final String PROXY_BEAN_NAME = "serviceProxy";

	/**
	 * Constant used to lookup the Spring-managed List of Destination addresses.
	 */
	private static final String DESTINATION_ADDRESSES_BEAN_NAME = "destinationAddresses";

	/**
	 * The Spring-managed {@link BeanFactory}.
	 */
	private static BeanFactory beanFactory;
	
	/**
	 * 15 minutes in milliseconds
	 */
	private static final long UPDATE_INTERVAL_MILLIS = 1000 * 60 * 15;
	
	private static final Logger log = LoggerFactory.getLogger(Application.class);
	
	// Application scoped (singleton) services... where such a singleton requires
	// interaction with the back end application services, it *MUST* be given a 
	// handle to the back end service proxy 
	
	/**
	 * Static/Singleton CompetitorFormCache.
	 */
	private static CompetitorFormCache competitorFormCache;
	
	/**
	 * Static/singleton CompetitorFormWrapper.
	 */
	private static CompetitorFormWrapper competitorFormWrapper;

	/**
	 * Static/Singleton set of Destination addresses.
	 */
	private static List<String> destinationAddresses = null;

	/**
	 * Static/singleton MeetingSelection.
	 */
	private static MeetingSelection meetingSelection;

	/**
	 * Static/singleton MiscScreenSummaryList.
	 */
	private static MiscScreenSummaryList miscScreenSummaryList;

	/**
	 * Static/singleton SecurityLevel.
	 */
	private static SecurityLevel securityLevel;

	/**
	 * Static/singleton RenderData which contains
	 * application level render data where it does
	 * not make sense to pass to all views/panes in the UI
	 * an instance.
	 */
	private static RenderData renderData;

	/**
	 * Static/singleton ServiceProxy.
	 */
	private static ServiceProxy serviceProxy = null;

	/**
	 * The UIRenderingData instance. Holds data that all views/panes need access to which
	 * doesn't really belong in the main model.
	 */
	private static UIRenderingData uiRenderData;

	/**
	 * Static/Singleton User.
	 */
	private static User user;

	// Workbench (session) scoped services and service-like classes

	/**
	 * The 'workbench/session' scoped ConsoleButtonList reference.
	 */
	private static ConsoleButtonList consoleButtonList;

	/**
	 * The 'workbench/session' scoped MeetingsForDateCache reference.
	 */
	private static MeetingsForDateCache meetingsForDateCache;

	/**
	 * The 'workbench/session' scoped RaceCache reference.
	 */
	private static RaceCache raceCache;
	 
	/**
	 * The 'workbench/session' scoped CurrentActivity reference.
	 */
	private static CurrentActivity currentActivity;
	
	private static UserRaceAnalysisPreferences userRaceAnalysisPreferences;	
	
	/**
	 * The 'workbench/session' scoped SportsActivity reference. 
	 */
	private static SportsActivity sportsActivity;
	
	/**
	 * The 'workbench/session' scoped ExoticsActivity reference. 
	 */
	private static ExoticsActivity exoticsActivity;
	
	/**
	 * The 'workbench/session' scoped Update job reference.
	 */
	private static Job updateJob;
	
	private static Display display;
	
	/**
	 * The bean factory must be initialised before the workbench starts, because every lazy
	 * accessor below reaches it through getServiceProxy.
	 */
	public Object start(IApplicationContext context) {
		
		// Initialize the bean factory		
		BeanFactoryLocator beanFactoryLocator = SingletonBeanFactoryLocator.getInstance();
		BeanFactoryReference beanFactoryReference = beanFactoryLocator.useBeanFactory("context");
		beanFactory = beanFactoryReference.getFactory();

		display = PlatformUI.createDisplay();
				
		try {
			int returnCode = PlatformUI.createAndRunWorkbench(display, new ApplicationWorkbenchAdvisor());
            if (returnCode == PlatformUI.RETURN_RESTART) {
                return IApplication.EXIT_RESTART;
            }
            return IApplication.EXIT_OK;
			
		} finally {
			// Disposes the display however the workbench run ends, including by exception.
			display.dispose();
		}
		
	}

	public void stop() {
		final IWorkbench workbench = PlatformUI.getWorkbench();
		if (workbench == null)
			return;
		// workbench.close must run on the UI thread, so it is sent through syncExec, and it is
		// skipped if the display has already been disposed.
		final Display display = workbench.getDisplay();
		display.syncExec(new Runnable() {
			public void run() {
				if (!display.isDisposed())
					workbench.close();
			}
		});
	}

	/**
	 * Access the {@link BeanFactory}.
	 * 
	 * @return The {@link BeanFactory}
	 */
	public static BeanFactory getBeanFactory() {
		return beanFactory;
	}
	
	/**
	 * Access the ServiceProxy 
	 */
	public static ServiceProxy getServiceProxy() {
		
		// Returns null while the bean factory has no serviceProxy bean, and a later call tries the
		// lookup again. Calling this before start has set beanFactory throws a
		// NullPointerException.
		if (serviceProxy == null && beanFactory.containsBean(PROXY_BEAN_NAME)) {
			// Locate the ServiceProxy
			serviceProxy = (ServiceProxy)beanFactory.getBean(PROXY_BEAN_NAME);
		}		
		return serviceProxy;
	}
	
	/**
	 * Static accessor for the Application scoped User/singleton
	 */
	public static User getUser() {
		// The lazy accessors here are unsynchronised and assume they are called from one thread.
		// Only the two competitor form accessors are synchronized.
		if (user == null) {
			user = new User();
			// Each object that needs the backend gets its proxy once, at creation. If the proxy
			// was null then, that object keeps the null.
			user.setServiceProxy(getServiceProxy());
		}		
		return user;
	}
	
	/**
	 * Static accessor for CurrentActivity
	 */
	public static CurrentActivity getCurrentActivity() {
		if (currentActivity == null) {
			currentActivity = new CurrentActivity();
		}		
		return currentActivity;		
	}

	/**
	 * Static accessor for SportsActivity
	 */
	public static SportsActivity getSportsActivity() {
		if (sportsActivity == null) {
			sportsActivity = new SportsActivity();
		}		
		return sportsActivity;
	}

	/**
	 * Static accessor for ExoticsActivity
	 */
	public static ExoticsActivity getExoticsActivity() {
		if (exoticsActivity == null) {
			exoticsActivity = new ExoticsActivity();
		}		
		return exoticsActivity;
	}

	public static UserRaceAnalysisPreferences getUserRaceAnalysisPreferences() {
		if (userRaceAnalysisPreferences == null) { 
			userRaceAnalysisPreferences = new UserRaceAnalysisPreferences();
		}
		return userRaceAnalysisPreferences;
	}	
	
	/**
	 * Static accessor for ConsoleButtonList.
	 */
	public static ConsoleButtonList getConsoleButtonList() {
		if (consoleButtonList == null) {
			consoleButtonList = new ConsoleButtonList();
			consoleButtonList.setServiceProxy(getServiceProxy());
		}		
		return consoleButtonList;
	}
	
	/**
	 * Static accessor for MeetingsForDateCache
	 */
	public static MeetingsForDateCache getMeetingsForDateCache() {
		if (meetingsForDateCache == null) {
			meetingsForDateCache = new MeetingsForDateCache();
			meetingsForDateCache.setServiceProxy(getServiceProxy());
		}		
		return meetingsForDateCache;
	}
	
	/**
	 * Static accessor for RaceCache
	 */
	public static RaceCache getRaceCache() {
		if (raceCache == null) {
			raceCache = new RaceCache();
			raceCache.setServiceProxy(getServiceProxy());
		}		
		return raceCache;
	}
	
	/**
	 * Static accessor for CompetitorFormWrapper
	 */
	public static synchronized CompetitorFormWrapper getCompetitorFormWrapper() {
		if (competitorFormWrapper == null) {
			competitorFormWrapper = new CompetitorFormWrapper();
			competitorFormWrapper.setServiceProxy(getServiceProxy());
		}		
		return competitorFormWrapper;
	}
	
	/**
	 * Static accessor for CompetitorFormCache
	 */
	public static synchronized CompetitorFormCache getCompetitorFormCache() {
		if (competitorFormCache == null) {
			competitorFormCache = new CompetitorFormCache();
		}
		return competitorFormCache;
	}	
	
	/**
	 * Static accessor for MeetingSelection
	 */
	public static MeetingSelection getMeetingSelection() {
		if (meetingSelection == null) {
			meetingSelection = new MeetingSelection();
			meetingSelection.setServiceProxy(getServiceProxy());
		}		
		return meetingSelection;
	}
	
	/**
	 * Static accessor for MiscScreenSummaryList
	 */
	public static MiscScreenSummaryList getMiscScreenSummaryList() {
		if (miscScreenSummaryList == null) {
			miscScreenSummaryList = new MiscScreenSummaryList();
			miscScreenSummaryList.setServiceProxy(getServiceProxy());
		}		
		return miscScreenSummaryList;
	}
	
	/**
	 * Static accessor for RenderData
	 */
	public static RenderData getRenderData() {
		if (renderData == null) {
			renderData = new RenderData();
			renderData.setServiceProxy(getServiceProxy());
			// The first call loads the reference data from the service, so it may block on the
			// backend.
			renderData.refreshReferenceDataServiceData();
		}		
		return renderData;
	}

	
	/**
	 * Static accessor for the UIRenderingData class
	 */
	public static UIRenderingData getUIRenderData() {
		if (uiRenderData == null) {
			uiRenderData = new UIRenderingData();
		}
		return uiRenderData;
	}
	
	/**
	 * Start the Activity update job
	 */
	public static void startBackgroundUpdate() {
		
		// Only the first call creates and schedules the job; later calls do nothing.
		if (updateJob == null) {
			// Create the update job
			updateJob = new Job("View-update-job") {
				
				// Never set to false in this code, so shouldSchedule always allows the job to run
				// again.
				private boolean shouldContinue = true;
				
				@Override
				protected IStatus run(IProgressMonitor monitor) {
					log.info("update job running {}", new LocalTime());
			  		// Check the race visibility of the current activity
			   		getCurrentActivity().checkRaceVisibility();

			   		// Reschedule the update
			  		schedule(UPDATE_INTERVAL_MILLIS);
		    		return Status.OK_STATUS;
				}

				@Override
				public boolean shouldSchedule() {
					return shouldContinue;
				}
			};
			updateJob.schedule();
		}		
	}
	
	/**
	 * Static accessor for SecurityLevel
	 */
	public static SecurityLevel getSecurityLevel() {
		if (securityLevel == null) {
			securityLevel = new SecurityLevel();
		}		
		return securityLevel;
	}

	
	public static Shell getShell() {
		// While no shell of this display is active, for example right after a dialog closes on GTK
		// or on a display with no window manager, the workbench window's shell is the parent.
		Shell shell = display.getActiveShell();
		if (shell == null && PlatformUI.isWorkbenchRunning() && PlatformUI.getWorkbench().getWorkbenchWindowCount() > 0) {
			shell = PlatformUI.getWorkbench().getWorkbenchWindows()[0].getShell();
		}
		return shell;
	}	
	
}
