/*
 * Lists the current activity's races in a two-column table and keeps that list in step with model
 * and workbench events. The constructor subscribes the view to the shared CurrentActivity for
 * activity and race-list changes, and to the active page for part events; dispose undoes those
 * subscriptions. createPartControl builds the table, feeds it the activity's race list and sends a
 * double click to a command chosen by activity type. currentActivityChanged toggles navigator and
 * form visibility through commands and swaps filters, sorter and menu visibility, while
 * partBroughtToTop selects the race of whichever race editor comes to the front.
 */
package com.ei.hcp.client.sendout.ui.views;

import com.ei.hcp.client.editor.analyse.GenericRaceFormAnalysisEditor;
import com.ei.hcp.client.sendout.core.model.CurrentActivity;
import com.ei.hcp.client.sendout.core.model.RaceWithTZ;
import com.ei.hcp.client.sendout.core.model.listener.ICurrentActivityListener;
import com.ei.hcp.client.sendout.core.model.listener.IRaceListListener;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.editors.generic.GenericRaceEditor;
import com.ei.hcp.client.sendout.ui.editors.generic.GenericRaceEditorInput;
import com.ei.hcp.client.sendout.ui.editors.result.ResultAnalysisEditor;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IPreferencesService;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.ColumnPixelData;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.part.ViewPart;
import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * View providing a list of races through a TableViewer
 */
public class RaceSummaryView extends ViewPart
		implements IRaceListListener, ISelectionChangedListener, IPartListener, ICurrentActivityListener {

	private static final Logger log = LoggerFactory.getLogger(RaceSummaryView.class);
	
	public static final String ID = "com.ei.hcp.client.sendout.ui.views.summary";
	/**
	 * The filters are created once in the constructor and reused; filterExist compares by
	 * identity, so these same instances must be passed to addFilter and removeFilter.
	 */
	private ViewerFilter SHOW_CURRENT_RACES_ONLY;
	private ViewerFilter SHOW_SELECTED_TRACKS_ONLY;
	private ViewerFilter SHOW_COVERED_RACES_ONLY;

	private TableViewer tableViewer;
	private Action editRaceAction;
    public boolean showPastRaces = true;
    /**
     * The last table selection, recorded by selectionChanged and read by editRaceAction; it stays
     * null until the first selection event.
     */
    private IStructuredSelection selection;

    private IPreferencesService prefs;
	/**
	 * Both the menu and its listener are set in createPartControl, and currentActivityChanged uses
	 * them, so that handler needs the part control to exist first.
	 */
	IMenuManager viewMenu;
	ViewMenuListener viewMenuListener;

	private ViewerSorter raceSummaryStartTimeSorter;
	private ViewerSorter raceSummaryAlphabeticalMeetingSorter;

	/**
	 * Constructor for the RaceSummaryView view
	 */
	public RaceSummaryView() {
		log.debug("Creating a RaceSummaryView object");
		this.prefs = Platform.getPreferencesService();
		// The edit action is built before any controls exist, since it only needs the view site
		// when it runs.
		this.createActions();
		this.setPartName("Races");
		this.setTitleToolTip("Today's races");
		this.raceSummaryStartTimeSorter = new RaceSummaryStartTimeSorter();
		this.raceSummaryAlphabeticalMeetingSorter = new RaceSummaryAlphabeticalMeetingSorter();
		this.SHOW_CURRENT_RACES_ONLY = new ShowCurrentRacesOnlyFilter();
		this.SHOW_SELECTED_TRACKS_ONLY = new ShowSelectedTracksOnlyFilter();
		this.SHOW_COVERED_RACES_ONLY = new ShowCoveredRacesFilter();

		// Subscribe the view to current activity type changes and racelist data changes
		Application.getCurrentActivity().addCurrentActivityListener(this);
		// raceListChanged and raceListDataChanged use tableViewer, which only exists once
		// createPartControl has run.
		Application.getCurrentActivity().addRaceListListener(this);
		
		// Needs an active workbench window with an active page at construction time, because the
		// part listener is attached to that page.
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().addPartListener(this);
	}

	/**
	 * Returns the show current races only filter
	 */
	public ViewerFilter getShowCurrentRacesOnlyViewer() {
		return SHOW_CURRENT_RACES_ONLY;
	}

	/**
	 * Returns the show covered races only filter
	 */
	public ViewerFilter getShowCoveredRacesOnlyViewer() {
		return SHOW_COVERED_RACES_ONLY;
	}
	
	/**
	 * Returns the show selected tracks only filter
	 */
	public ViewerFilter getShowSelectedTracksOnlyViewer() {
		return SHOW_SELECTED_TRACKS_ONLY;
	}

	@Override
	public void createPartControl(Composite parent) {
		log.debug("CreatePartControl running for the Race Navigator.");
		// A single-selection, full-row table with a vertical scrollbar and a custom table layout that ensures track-meeting names can format correctly
		Table table = new Table(parent, SWT.SINGLE | SWT.FULL_SELECTION | SWT.V_SCROLL);
		TableLayout tableLayout = new TableLayout();
		// The first column has a fixed pixel width taken from the render data and cannot be
		// resized; the second takes the remaining width through its weight.
		tableLayout.addColumnData(new ColumnPixelData(Application.getUIRenderData().getViewImageWidth(), false));
		tableLayout.addColumnData(new ColumnWeightData(90, false));
		table.setLayout(tableLayout);
		table.setHeaderVisible(false);
		table.setLinesVisible(false);
		// Exactly two columns, matching the two column-data entries added to the layout.
		new TableColumn(table, SWT.LEFT);
		new TableColumn(table, SWT.LEFT);
		
		tableViewer = new TableViewer(table);
		// Makes the table's selection the view's selection, visible to the rest of the workbench.
		this.getSite().setSelectionProvider(tableViewer);

		CurrentActivity currentActivity = Application.getCurrentActivity();
	    tableViewer.setContentProvider(new RaceSummaryContentProvider());
	    tableViewer.setLabelProvider(new RaceSummaryLabelProvider());
	    // The input is the activity's race list itself; RaceSummaryContentProvider casts it back
	    // to List<RaceWithTZ>.
	    tableViewer.setInput(currentActivity.getRaces());

	    // Only SENDOUT and PRE_SENDOUT get the start-time sorter at creation; in ENTER_RESULTS and
	    // ANALYSE_RACE the rows keep list order.
	    if (currentActivity.getActivityType() == CurrentActivity.ActivityType.ENTER_RESULTS) {
	    } else if (currentActivity.getActivityType() == CurrentActivity.ActivityType.ANALYSE_RACE) {
	    } else if((currentActivity.getActivityType() == CurrentActivity.ActivityType.SENDOUT) ||
	    		(currentActivity.getActivityType() == CurrentActivity.ActivityType.PRE_SENDOUT)) {
		    tableViewer.setSorter(raceSummaryStartTimeSorter);
	    }
	    
	    viewMenu = this.getViewSite().getActionBars().getMenuManager();
	    viewMenuListener = new ViewMenuListener(this); 
	    viewMenu.addMenuListener(viewMenuListener);

	    viewMenu.add(this.editRaceAction);
	    // With remove-all-when-shown the manager empties the menu each time it opens, so its
	    // contents come from the menu listeners added above.
	    viewMenu.setRemoveAllWhenShown(true);

		// Subscribe the view to selection change events
	    this.tableViewer.addSelectionChangedListener(this);
		
		tableViewer.addDoubleClickListener(new IDoubleClickListener() {
			@Override
			public void doubleClick(DoubleClickEvent event) {
				TableViewer tableViewer = (TableViewer) event.getSource();
				ISelection selection = tableViewer.getSelection();
				StructuredSelection structuredSelection = (StructuredSelection) selection;
				log.debug("Double click on: {}", structuredSelection.getFirstElement());
				// The placeholder row shown for an empty list is a String, so double-clicking it
				// ends in the error branch below.
				if (structuredSelection.getFirstElement() instanceof RaceWithTZ) {
					RaceWithTZ race = (RaceWithTZ) structuredSelection.getFirstElement();
					
					IHandlerService handlerService = PlatformUI.getWorkbench().getService(IHandlerService.class);
			        ICommandService commandService = PlatformUI.getWorkbench().getService(ICommandService.class);
					
					Map<String, Object> params = new HashMap<String, Object>();
					// The race id travels as a string command parameter.
					params.put("com.ei.hcp.client.command.raceIdParameter", new Long(race.getRaceId()).toString());

					Command command = null;

				    // Activity type picks the command: results, form analysis, sendout or race
				    // editor; any other type logs an error and runs nothing.
				    if (Application.getCurrentActivity().getActivityType() == CurrentActivity.ActivityType.ENTER_RESULTS) {
				        command = commandService.getCommand("com.ei.hcp.client.command.openRaceResults");
				    } else if (Application.getCurrentActivity().getActivityType() == CurrentActivity.ActivityType.ANALYSE_RACE) {
				        command = commandService.getCommand("com.ei.hcp.client.command.openRaceFormAnalysis");
				    } else if (Application.getCurrentActivity().getActivityType() == CurrentActivity.ActivityType.SENDOUT) {
				        command = commandService.getCommand("com.ei.hcp.client.command.openRaceSendout");
				    } else if (Application.getCurrentActivity().getActivityType() == CurrentActivity.ActivityType.PRE_SENDOUT) {
				        command = commandService.getCommand("com.ei.hcp.client.command.openRaceEditor");
				    } else {
						log.error("Could not take action on double click since the current activity is unknown.");
				    }
				    
				    if (command != null) {
					    ParameterizedCommand paramCommand = ParameterizedCommand.generateCommand(command, params);
				        try {
				            // A failing command is logged and printed, not rethrown, so the double
				            // click simply does nothing visible.
				            handlerService.executeCommand(paramCommand, null);
				        } catch (Exception e) {
				            log.error("An error occurred while launching the race opening command. Message is: {}", e.getMessage());
				            e.printStackTrace();
				        }
				    }
				    
				} else {
					// Logs the class of the selection, not of the clicked element.
					log.error("Double click on an unknown object type: {}", selection.getClass().getName());
				}
			}
		});
	}

	@Override
	public void dispose() {
		// A closed view stops listening, so later activity, race list and part events do not reach
		// its disposed table.
		Application.getCurrentActivity().removeCurrentActivityListener(this);
		Application.getCurrentActivity().removeRaceListListener(this);
		getSite().getPage().removePartListener(this);
		super.dispose();
	}

	TableViewer getViewer() {
		return this.tableViewer;
	}

	@Override
	public void setFocus() {
		this.tableViewer.getControl().setFocus();
	}

	private void createActions() {
		this.editRaceAction = new Action() {
			public void run() {
				// Depends on selection having been set by selectionChanged before the action runs.
				if (selection.getFirstElement() instanceof RaceWithTZ) {
					GenericRaceEditorInput input = new GenericRaceEditorInput((RaceWithTZ) selection.getFirstElement());
					IWorkbenchPage page = getViewSite().getPage();
					try {
						// The editor id depends on the race kind; a race of none of the three
						// kinds prints a message and opens nothing.
						if (input.isHorseRace()) {
							page.openEditor(input, "com.ei.hcp.client.sendout.ui.editors.horserace");
						} else if (input.isDogRace()) {
							page.openEditor(input, "com.ei.hcp.client.sendout.ui.editors.dograce");
						} else if (input.isHarnessRace()) {
							page.openEditor(input, "com.ei.hcp.client.sendout.ui.editors.harnessrace");
						} else {
							System.out.println("Unknown race type");
						}
					} catch (PartInitException e) {
						System.out.println("Exception: " + e.getMessage());
					}
				}
			}
		};
		// Starts disabled.
		this.editRaceAction.setEnabled(false);
	}

	@Override
	public void raceListChanged() {
		// A refresh re-reads the same input list, so it only picks up changes made to that list in
		// place.
		this.tableViewer.refresh();
	}

	@Override
	public void raceListDataChanged() {
		// Replaces the input with whatever list the activity now returns, for when the race data
		// itself was reloaded.
		this.tableViewer.setInput(Application.getCurrentActivity().getRaces());
		this.tableViewer.refresh();
	}

	/**
	 * Table viewer content provider
	 */
	private class RaceSummaryContentProvider implements IStructuredContentProvider {

		@Override
		public void inputChanged(Viewer v, Object oldInput, Object newInput) {
		}

		@Override
		public void dispose() {
		}

		@Override
		public Object[] getElements(Object inputElement) {
			// The input must be a List of RaceWithTZ, as set by setInput elsewhere in this view.
			@SuppressWarnings("unchecked")
			List<RaceWithTZ> raceList = (List<RaceWithTZ>) inputElement;
			if (raceList.isEmpty()) {
				// An empty list yields a single String row so the table is not blank; the sorters
				// and the double-click handler treat non-race rows separately.
				return new String[] { "No races have been loaded." };
			} else {
				return raceList.toArray();
			}
		}
	}

	/**
	 * Any property change redraws the whole table from its current input.
	 */
	public void propertyChange(PropertyChangeEvent changeEvent) {
		this.tableViewer.refresh();
	}

	@Override
	public void selectionChanged(SelectionChangedEvent event) {
		// TableViewer reports structured selections, so this cast holds for events from the table.
		this.selection = (IStructuredSelection) event.getSelection();
		if (this.selection.getFirstElement() != null) {
			log.debug("{} selected", this.selection.getFirstElement());
		}
	}
	
	/**
	 * Orders rows by start time in the client time zone, earliest first.
	 */
	private class RaceSummaryStartTimeSorter extends ViewerSorter {
	    public int compare(Viewer viewer, Object obj1, Object obj2) {
	    	DateTime obj1Time = this.getRaceStartTime(obj1);
	    	DateTime obj2Time = this.getRaceStartTime(obj2);
	    	// Example: a race starting at 14:00 against one at 15:30 compares negative, so the
	    	// 14:00 race is listed first.
	    	return obj1Time.compareTo(obj2Time);
	    }
	    
	    private DateTime getRaceStartTime(Object obj) {
	    	if (obj instanceof RaceWithTZ) {
	    		return ((RaceWithTZ)obj).getStartTimeInClientTZ();
	    	} else {
				// A non-race row, such as the empty-list placeholder, is treated as starting at
				// the current time.
				return new DateTime();
	    	}
	    }
	 }

	/**
	 * Orders by track description, then by race number within the same track.
	 */
	private class RaceSummaryAlphabeticalMeetingSorter extends ViewerSorter {
	    public int compare(Viewer viewer, Object obj1, Object obj2) {
	    	if ((obj1 instanceof RaceWithTZ) && (obj2 instanceof RaceWithTZ)) {
		    	RaceWithTZ obj1RaceSummary = (RaceWithTZ)obj1;
		    	RaceWithTZ obj2RaceSummary = (RaceWithTZ)obj2;
		    	int meetingComparison = obj1RaceSummary.getMeeting().getTrack().getDescription().compareTo(obj2RaceSummary.getMeeting().getTrack().getDescription());
		    	if (meetingComparison != 0) { 
		    		return meetingComparison;
		    	} else {
		    		// Example: two races at the same track numbered 3 and 5 give 3 - 5 = -2, so
		    		// race 3 comes first.
		    		return obj1RaceSummary.getRaceNumber() - obj2RaceSummary.getRaceNumber();
		    	}
	    	} else {
		    	// A pair that is not two races compares equal and keeps its relative order.
		    	return 0;
	    	}
	    }
	 }

	@Override
	public void partActivated(IWorkbenchPart part) {
		log.debug("Part activated: {}", part.getTitle());
	}

	@Override
	public void partBroughtToTop(IWorkbenchPart part) {
		log.debug("Part brought to top: {}", part.getTitle());
		
		// Stays null for any part that is not one of the three race editors, which leaves the
		// table selection unchanged.
		Long raceId = null;
		
		if (part instanceof ResultAnalysisEditor) {
			ResultAnalysisEditor resultAnalysisEditor = (ResultAnalysisEditor)part;
			raceId = resultAnalysisEditor.getRaceId();
			log.debug("Setting the currently active race to id: {}", raceId);
		} else if (part instanceof GenericRaceEditor) {
			GenericRaceEditor genericRaceEditor = (GenericRaceEditor)part;
			raceId = genericRaceEditor.getRaceId();
			log.debug("Setting the currently active race to id: {}", raceId);
		} else if (part instanceof GenericRaceFormAnalysisEditor) {
			GenericRaceFormAnalysisEditor genericRaceFormAnalysisEditor = (GenericRaceFormAnalysisEditor)part;
			raceId = genericRaceFormAnalysisEditor.getRaceId();
			log.debug("Setting the currently active race to id: {}", raceId);
		}

		if (raceId != null) {
			// Linear scan of the activity's races; the first race with a matching id is selected,
			// and if none matches nothing changes.
			Iterator iterator = Application.getCurrentActivity().getRaces().iterator();
			while (iterator.hasNext()) {
				RaceWithTZ race = (RaceWithTZ) iterator.next();
				if (race.getRaceId() == raceId.longValue()) {
					IStructuredSelection structuredSelection = new StructuredSelection(race);
					// Setting the selection fires selectionChanged, which updates the stored
					// selection as well.
					this.tableViewer.setSelection(structuredSelection);
					log.info("Changed the selected race to: {}", race);
					break;
				}
			}
		}
	}

	@Override
	public void partClosed(IWorkbenchPart part) {
		log.debug("Part closed: {}", part.getTitle());
	}

	@Override
	public void partDeactivated(IWorkbenchPart part) {
		log.debug("Part deactivated: {}. Site id: {}", part.getTitle(), part.getSite().getId());
	}

	@Override
	public void partOpened(IWorkbenchPart part) {
		log.debug("Part opened: {}", part.getTitle());
	}

	/**
	 * Matches by identity, so only the exact filter instance counts, not an equal one of the same
	 * class.
	 */
	public boolean filterExist(ViewerFilter filter) {
		if (this.tableViewer.getFilters() != null) {
			for (ViewerFilter vf : this.tableViewer.getFilters()) {
				if (vf == filter) {
					return true;
				}
			}
			return false;
		} else {
			return false;
		}
	}

	@Override
	public void currentActivityChanged(CurrentActivity currentActivity) {
		log.info("Race summary view was notified that the current activity has changed.");
		
		IHandlerService handlerService = PlatformUI.getWorkbench().getService(IHandlerService.class);
        ICommandService commandService = PlatformUI.getWorkbench().getService(ICommandService.class);
        // Both default to false, so an activity type outside the four handled ones hides both the
        // navigator and the form.
        boolean raceNavigatorVisibility = false;
        boolean formVisibility = false;

		if ((currentActivity.getActivityType() == CurrentActivity.ActivityType.ENTER_RESULTS) ||
			    (currentActivity.getActivityType() == CurrentActivity.ActivityType.ANALYSE_RACE)) {
			raceNavigatorVisibility = false;
		    formVisibility = true;
		} else if ((currentActivity.getActivityType() == CurrentActivity.ActivityType.SENDOUT) ||
				(currentActivity.getActivityType() == CurrentActivity.ActivityType.PRE_SENDOUT)) {
			raceNavigatorVisibility = true;
			formVisibility = false;
		}

		Map<String, Object> params = new HashMap<String, Object>();
		// The boolean is passed as the string "true" or "false" under the visibility status
		// parameter.
		params.put("com.ei.hcp.client.command.visibilityStatusParameter", new Boolean(raceNavigatorVisibility).toString());

		Command setRaceNavigatorVisibilityCommand = commandService.getCommand("com.ei.hcp.client.command.setRaceNavigatorVisibility");
		ParameterizedCommand paramSetRaceNavigatorVisibilityCommand = ParameterizedCommand.generateCommand(setRaceNavigatorVisibilityCommand, params);

		try {
            // Failure is logged and the method goes on, so the form visibility command below still
            // runs.
            handlerService.executeCommand(paramSetRaceNavigatorVisibilityCommand, null);
        } catch (Exception e) {
            log.error("An error occurred while modifying the Race Navigator visibility. Error: {}", e.getMessage());
            e.printStackTrace();
        }

		Command setFormVisibilityCommand = commandService.getCommand("com.ei.hcp.client.command.setFormVisibility");
		
		params = new HashMap<String, Object>();
		params.put("com.ei.hcp.client.command.visibilityStatusParameter", new Boolean(formVisibility).toString());
		ParameterizedCommand paramSetFormVisibilityCommand = ParameterizedCommand.generateCommand(setFormVisibilityCommand, params);

		try {
            handlerService.executeCommand(paramSetFormVisibilityCommand, null);
        } catch (Exception e) {
            log.error("An error occurred while modifying the Form visibility. Error: {}", e.getMessage());
            e.printStackTrace();
        }

		// PRE_SENDOUT shows the navigator but, like the two form activities, hides the view menu
		// and drops every filter, listing all races.
		if ((currentActivity.getActivityType() == CurrentActivity.ActivityType.ENTER_RESULTS)
				|| (currentActivity.getActivityType() == CurrentActivity.ActivityType.ANALYSE_RACE)
				|| (currentActivity.getActivityType() == CurrentActivity.ActivityType.PRE_SENDOUT)) {
			log.debug("Removing filters from race summary view");
			
		    this.viewMenu.setVisible(false);

			this.tableViewer.removeFilter(this.SHOW_CURRENT_RACES_ONLY);
			this.tableViewer.removeFilter(this.SHOW_SELECTED_TRACKS_ONLY);
			this.tableViewer.removeFilter(this.SHOW_COVERED_RACES_ONLY);

		    this.tableViewer.setInput(currentActivity.getRaces());
			this.tableViewer.refresh();
		} else if (currentActivity.getActivityType() == CurrentActivity.ActivityType.SENDOUT) {
		    // The start-time sorter is set only here and in createPartControl; the branch above
		    // does not clear it, so it persists after switching activity.
		    tableViewer.setSorter(raceSummaryStartTimeSorter);
		
			this.viewMenu.setVisible(true);

			// Each filter is added only when absent, so repeated SENDOUT notifications do not
			// stack duplicates; the menu listener's check state is set to match.
			if (!this.filterExist(SHOW_CURRENT_RACES_ONLY)) {
				this.tableViewer.addFilter(SHOW_CURRENT_RACES_ONLY);
		    	if (!this.viewMenuListener.isFilterRacesSelected()) {
		    		this.viewMenuListener.setFilterRacesSelected(true);
				}
			}

			if (!this.filterExist(SHOW_COVERED_RACES_ONLY)) {
				this.tableViewer.addFilter(SHOW_COVERED_RACES_ONLY);
		    	if (!this.viewMenuListener.isFilterCoveredRacesSelected()) {
		    		this.viewMenuListener.setFilterCoveredRacesSelected(true);
				}
			}

			// No menu state is synced for the selected-tracks filter.
			if (!this.filterExist(SHOW_SELECTED_TRACKS_ONLY)) {
				this.tableViewer.addFilter(SHOW_SELECTED_TRACKS_ONLY);
			}

			// Input is reset after the filters change so the table reflects the current race list
			// under them.
			this.tableViewer.setInput(currentActivity.getRaces());
			this.tableViewer.refresh();

		}
	}
}
