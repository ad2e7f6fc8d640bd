package com.ei.hcp.client.sendout.ui.views;

import com.ei.hcp.AccessRight;
import com.ei.hcp.client.sendout.core.model.ICompetitorFormListener;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.application.UIRenderingData;
import com.ei.hcp.remoting.dto.CompetitorFormDTO;
import com.ei.hcp.remoting.dto.CompetitorFormRunDTO;
import com.ei.hcp.remoting.dto.GreyhoundDTO;
import com.ei.hcp.remoting.dto.ResultSummaryDTO;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IPreferencesService;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.part.ViewPart;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements the view that displays the form of a given competitor.
 */
@SuppressWarnings("restriction")
public class CompetitorFormView extends ViewPart
		implements ICompetitorFormListener {

	public static final String ID = "com.ei.hcp.client.sendout.ui.views.competitorForm";
	private final Logger log = LoggerFactory.getLogger(this.getClass());

	//The top Composite: fills the view pane
	private Composite top = null;

	//The header: contains labels for details about the currently selected competitor
	private Composite headerComposite = null;
	private Group headerGroup = null;
	private Label competitorNameLabel = null;
	private Label trainerLabel = null;

	private Label startsTOTLabel = null;
	private Label startsTTDLabel = null;
	private Label bestTimeTTDLabel = null;
	private Label startsTTLabel = null;
	private Label bestWinTimeTTD = null;

	//The filter options composite: contains a set of filter controls to control how the form is displayed.
	private Composite filterComposite = null;

	//Controls:
	private Group filterGroup = null;
	private Button thisTrackButton = null;
	private Button thisTrackDistanceButton = null;
	private Button thisDistanceGroupButton = null;

	//Form table - this is the main body of the view
	private Table formTable;
	private TableViewer formTableViewer;

	/**
	 * Guards updates of the form table viewer and the header labels.
	 */
	private Object formTableViewerLock = new Object();

	//Filters
	private ShowCompetitorFormAtThisTrackFilter thisTrackFilter = null;
	private ShowCompetitorFormAtThisTrackAndDistanceFilter thisTrackAndDistanceFilter = null;
	private ShowCompetitorFormForDistanceGroupFilter thisDistanceGroupFilter = null;
	private ShowCompetitorFormViewedFilter viewedFilter = null;
	private ShowCompetitorFormForThisBoxFilter boxFilter = null;

	//Column constants
	private static final UIRenderingData renderData = Application.getUIRenderData();
	public static final int COL_DATE = 0;
	public static final int COL_FINISH_RANK = 1;
	public static final int COL_BOX = 2;
	public static final int COL_WINNING_TIME = 3;
	public static final int COL_MARGIN = 4;
	public static final int COL_CHECKS = 5;
	public static final int COL_WINNER = 6;
	public static final int COL_CLASS = 7;
	public static final int COL_TOTE = 8;
	public static final int COL_JUMP_DIRECTION = 9;
	public static final int COL_PREF_TRACK_POSITION = 10;
	public static final int COL_RUNNING = 11 ;
	public static final int COL_OVERALL_TIME = 12;
	public static final int COL_SECTION_COMMENTS = 13;
	public static final int COL_OVERALL_COMMENTS = 14;
	public static final int COL_TRACK_CODE = 15;
	public static final int COL_DISTANCE = 16;
	public static final int COL_SECTION_RANK = 17 ;
	public static final int COL_CONVERTED_SECTION_TIME = 18;
	public static final int COL_RATING = 19;
	public static final int COL_CONVERTED_RATING = 20;
	public static final int COL_CONVERTED_OVERALL_TIME = 21;
	public static final int COL_SPACER = 22;
	
	//Keep this up to date with the column constants above
	public static final int NUM_COLUMNS = COL_SPACER + 1;

	public static final String[] COLUMNS = new String[NUM_COLUMNS];
	static {
		COLUMNS[COL_DATE] = "date";
		COLUMNS[COL_FINISH_RANK] = "finish_rank";
		COLUMNS[COL_BOX] = "box" ;
		COLUMNS[COL_WINNING_TIME] = "winning_time";
		COLUMNS[COL_MARGIN] = "margin";
		COLUMNS[COL_CHECKS] = "checks";
		COLUMNS[COL_WINNER] = "winner";
		COLUMNS[COL_CLASS] = "class";
		COLUMNS[COL_TOTE] = "tote";
		COLUMNS[COL_JUMP_DIRECTION] = "jump_direction";
		COLUMNS[COL_PREF_TRACK_POSITION] = "pref_track_position";
		COLUMNS[COL_SECTION_RANK] = "section_rank";
		COLUMNS[COL_OVERALL_TIME] = "overall_time";
		COLUMNS[COL_SECTION_COMMENTS] = "section_comments";
		COLUMNS[COL_OVERALL_COMMENTS] = "overall_comments";
		COLUMNS[COL_TRACK_CODE] = "track_code";
		COLUMNS[COL_DISTANCE] = "distance";
		COLUMNS[COL_RATING] = "rating";
		COLUMNS[COL_CONVERTED_RATING] = "conv_rating";
		COLUMNS[COL_CONVERTED_SECTION_TIME] = "conv_section_time";
		COLUMNS[COL_CONVERTED_OVERALL_TIME] = "conv_overall_time";
		COLUMNS[COL_SPACER] = "spacer";
	}

	private static final String COL_DATE_TITLE = "Date";
	private static final String COL_FINISH_RANK_TITLE = "Pos";
	private static final String COL_BOX_TITLE = "Box" ;
	private static final String COL_WINNING_TIME_TITLE = "WinT";
	private static final String COL_MARGIN_TITLE = "Margin";
	private static final String COL_CHECKS_TITLE = "Checks";
	private static final String COL_WINNER_TITLE = "Winner";
	private static final String COL_CLASS_TITLE = "Class";
	private static final String COL_TOTE_TITLE = "Tote";
	private static final String COL_JUMP_DIRECTION_TITLE = "LRS";
	private static final String COL_PREF_TRACK_POSITION_TITLE = "RMW";
	private static final String COL_SECTION_RANK_TITLE = "S/R" ;
	private static final String COL_RUNNING_TITLE = "Running" ;
	private static final String COL_OVERALL_TIME_TITLE = "RunT";
	private static final String COL_SECTION_COMMENTS_TITLE = "StCom";
	private static final String COL_OVERALL_COMMENTS_TITLE = "Com";
	private static final String COL_TRACK_CODE_TITLE = "Track";
	private static final String COL_DISTANCE_TITLE = "Dist";
	private static final String COL_EARLY_SPEED_TITLE = "E/Spd";
	private static final String COL_RATING_TITLE = "origRtg";
	private static final String COL_CONVERTED_RATING_TITLE = "Rating" ;
	private static final String COL_CONVERTED_SECTION_TIME_TITLE = "ConSect";
	private static final String COL_CONVERTED_OVERALL_TIME_TITLE = "Convert" ;
	
	//Sorting for the results table. The starting sort order is by date.
	private static final CompetitorFormComparator SORT_DATE_UP =
			new CompetitorFormComparator(CompetitorFormComparator.RACE_DATE, true);
	
	private IPreferencesService prefs;
	
	// The standard values for the UI preferences (default colours for GUI values).
	private static final String DEFAULT_BG_COLOUR = "255,255,255";

	/*
	 * The constructor.
	 */
	public CompetitorFormView() {
		log.debug("Creating the CompetitorFormView");
		setPartName("CompetitorForm"); //As shown in the perspective layout
		setTitleToolTip("Displays the form of the currently selected competitor");

		//Instantiate the filters
		thisTrackFilter = new ShowCompetitorFormAtThisTrackFilter();
		thisTrackAndDistanceFilter = new ShowCompetitorFormAtThisTrackAndDistanceFilter();
		thisDistanceGroupFilter = new ShowCompetitorFormForDistanceGroupFilter();
		viewedFilter = new ShowCompetitorFormViewedFilter();
		boxFilter = new ShowCompetitorFormForThisBoxFilter();
		
		prefs = Platform.getPreferencesService();
		// Filters register as form listeners here, before any widgets exist, while the view itself
		// registers only after its controls are created in createPartControl.
		setupForm();
	}

	private void setupForm() {
		//Add the filters as listeners for: track / distance / distance group / and box
		log.debug("Applying form listeners for track, distance and box and not in search mode");
		Application.getCompetitorFormWrapper().addCompetitorFormListener(thisTrackFilter);
		Application.getCompetitorFormWrapper().addCompetitorFormListener(thisTrackAndDistanceFilter);
		Application.getCompetitorFormWrapper().addCompetitorFormListener(thisDistanceGroupFilter);
		Application.getCompetitorFormWrapper().addCompetitorFormListener(boxFilter);
	}
	
	@Override
	public void createPartControl(Composite parent) {
		log.info("Creating part control");

		setPartName("Form"); //As shown in the perspective layout
		setTitleToolTip("Form for the selected competitor");

		//The top level container which covers the view
		top = new Composite(parent, SWT.NONE);
		GridLayout topLayout = new GridLayout(1, false);
		topLayout.marginWidth = 3;
		topLayout.marginHeight = 3;
		top.setLayout(topLayout);

		createFilterGroup(top);

		createHeaderGroup(top);

		createFormTable(top);

		//Let this part act as a listener for changes to the currently viewed competitor
		Application.getCompetitorFormWrapper().addCompetitorFormListener(this);
	}

	@Override
	public void setFocus() {
	}

	@Override
	public void dispose() {
		// A closed view stops listening, so a later form does not reach its disposed widgets.
		Application.getCompetitorFormWrapper().removeCompetitorFormListener(this);
		Application.getCompetitorFormWrapper().removeCompetitorFormListener(thisTrackFilter);
		Application.getCompetitorFormWrapper().removeCompetitorFormListener(thisTrackAndDistanceFilter);
		Application.getCompetitorFormWrapper().removeCompetitorFormListener(thisDistanceGroupFilter);
		Application.getCompetitorFormWrapper().removeCompetitorFormListener(boxFilter);
		super.dispose();
	}

	public void clearFormLabels() {
		competitorNameLabel.setText("");

		trainerLabel.setText("");

		startsTOTLabel.setText("");
		startsTTDLabel.setText("");;
		bestTimeTTDLabel.setText("");;
		startsTTLabel.setText("");
		bestWinTimeTTD.setText("");
	}
	
	/**
	 * Callback implementation for ICompetitorFormListener. Updates the header labels and the form table
	 * asynchronously on the display thread.
	 */
	@Override
	public void competitorFormChanged() {
		try{
			if (Application.getCompetitorFormWrapper().getCompetitorForm() != null){
				log.info("Updating competitor form with details for {}, who has {} runs.", 
						Application.getCompetitorFormWrapper().getCompetitorForm().getCompetitor().getName(),
						Application.getCompetitorFormWrapper().getCompetitorForm().getRuns().size());

				Display defaultDisplay = Display.getDefault();
				defaultDisplay.asyncExec(new Runnable() {

					@Override
					public void run() {
						log.debug("Locking run() block");
						// Same lock as the "Loading..." branch below, so a clear on the calling
						// thread and this deferred update never interleave their label and input
						// changes.
						synchronized(formTableViewerLock){
							//Safety check in case the form is empty (can be the case when running async)
							if (Application.getCompetitorFormWrapper().getCompetitorForm() == null){
								log.debug("competitorFormChanged identified that getCompetitorForm() was null so returning from thread");
								return;
							}
							if (Application.getCompetitorFormWrapper().getCompetitorForm().getCompetitor() == null){
								log.debug("competitorFormChanged identified that getCompetitorForm().getCompetitor() was null so returning from thread");
								return;
							}

							//Get the greyhound for more details - if it is successfully retrieved.
							if (Application.getCompetitorFormWrapper().getCompetitorForm().getCompetitor() instanceof GreyhoundDTO){
								GreyhoundDTO greyhound = (GreyhoundDTO)Application.getCompetitorFormWrapper().getCompetitorForm().getCompetitor();

								StringBuilder nameBuilder = new StringBuilder();
								nameBuilder.append(Application.getCompetitorFormWrapper().getCompetitorForm().getCompetitor().getName());

								if (greyhound.getGender() != null){
									nameBuilder.append(" (");
									nameBuilder.append(greyhound.getGender().getCode());
									nameBuilder.append(")");
								}
								competitorNameLabel.setText(nameBuilder.toString());
								competitorNameLabel.setFont(Application.getUIRenderData().getBoldFormTableLargestFont());

								// Builds "trainer   ( sire / dam )   whelped", with "?" in place
								// of any missing part, so the layout stays the same when data is
								// absent.
								StringBuilder trainerStringBuilder = new StringBuilder("");;
								if (greyhound.getTrainer() != null && greyhound.getTrainer()
										.getName() != null){
									trainerStringBuilder.append(greyhound.getTrainer().getName());
								}else{
									trainerStringBuilder.append(" ? ");
								}
								trainerStringBuilder.append("   ( ");
								if (greyhound.getSire() != null && greyhound.getSire().getName() != null){
									trainerStringBuilder.append(greyhound.getSire().getName());
								}else{
									trainerStringBuilder.append("?");
								}
								trainerStringBuilder.append(" / ");
								if (greyhound.getDam() != null &&  greyhound.getDam().getName() != null){
									trainerStringBuilder.append(greyhound.getDam().getName());
								}else{
									trainerStringBuilder.append("?");
								}
								trainerStringBuilder.append(" )   ");
								if (greyhound.getWhelped() == null){
									trainerStringBuilder.append("?");
								}else{
									// SHORT date style follows the default locale, so the whelped
									// date's format varies by machine.
									DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT);
									trainerStringBuilder.append(df.format(greyhound.getWhelped()));
								}
								//Set the text attribute of the widget
								trainerLabel.setFont(Application.getUIRenderData().getBoldFormTableLargeFont());
								trainerLabel.setText(trainerStringBuilder.toString());

								//Generate the results summaries
								try {
									// Combines the wrapper's computed career total with the
									// greyhound's stored career summary; if both are null the TOT
									// label is left untouched.
									ResultSummaryDTO maxResultsSummary = calculateMaxResultsSummary(Application.
											getCompetitorFormWrapper().getCalculatedCareerResultSummaryTotal(), 
											greyhound.getCareerSummary());	
									if (maxResultsSummary != null){
										startsTOTLabel.setText(maxResultsSummary.toString());
									}

									if (Application.getCompetitorFormWrapper().getCalculatedResultSummaryForThisTrackAndDistance() != null){
										startsTTDLabel.setText(Application.getCompetitorFormWrapper().getCalculatedResultSummaryForThisTrackAndDistance().toString());
									}else{
										startsTTDLabel.setText("");
									}

									if (Application.getCompetitorFormWrapper().getCalculatedResultSummaryForThisTrack() != null){
										startsTTLabel.setText(Application.getCompetitorFormWrapper().getCalculatedResultSummaryForThisTrack().toString());
									}else{
										startsTTLabel.setText("");
									}

									if (Application.getCompetitorFormWrapper().getCalculatedBestTimeDisplayForCurrentlyViewedTrackAndDistance() != null){
										bestTimeTTDLabel.setText(Application.getCompetitorFormWrapper()	.getCalculatedBestTimeDisplayForCurrentlyViewedTrackAndDistance());
									}else{
										bestTimeTTDLabel.setText("");
									}

									if (Application.getCompetitorFormWrapper().getBestWinTimeForTrackAndDistance() != null){
										bestWinTimeTTD.setText(Application.getCompetitorFormWrapper().getBestWinTimeForTrackAndDistance());
									}else{
										bestWinTimeTTD.setText("");
									}
								} catch (Exception e) {
									e.printStackTrace();
								}

							} //End if this is an instance of GreyhoundDTO
							
							top.layout(true, true);
							headerComposite.redraw();
							headerComposite.update();

							formTableViewer.setInput(Application.getCompetitorFormWrapper().getCompetitorForm());
							// Clearing the selection and scrolling to the top means a newly shown
							// competitor never opens at the previous one's scroll position;
							// selecting then deselecting row 0 forces the table to row 0 before
							// the refresh.
							formTableViewer.setSelection(null,true);
							formTable.deselectAll();
							formTable.setSelection(0);
							formTable.getVerticalBar().setSelection(0);
							formTable.deselect(0);
							formTable.redraw();
							formTable.update();

							formTableViewer.refresh();
						} //end of synchronized block
						log.debug("Unlocking run() block");
					}


					//Returns the element-wise maximum of the two summaries, or the other one where one is missing.
					public ResultSummaryDTO calculateMaxResultsSummary(ResultSummaryDTO csrsdto,
							ResultSummaryDTO ggrsdto) {

						// A null on either side returns the other unchanged, which may itself be
						// null.
						if (csrsdto == null){
							log.debug("Comparing {} to {} to find the maximum, returning {}", csrsdto, ggrsdto, ggrsdto);
							return ggrsdto;
						}
						if (ggrsdto == null){
							log.debug("Comparing {} to {} to find the maximum, returning {}", csrsdto, ggrsdto, csrsdto);
							return csrsdto;
						}

						int runCount = Math.max(csrsdto.getRunCount(), ggrsdto.getRunCount());
						int win = Math.max(csrsdto.getFirstCount(), ggrsdto.getFirstCount());
						int place = Math.max(csrsdto.getSecondCount(), ggrsdto.getSecondCount());
						int show = Math.max(csrsdto.getThirdCount(), ggrsdto.getThirdCount());

						ResultSummaryDTO result = new ResultSummaryDTO(runCount, win, place, show);
						log.debug("Comparing {} to {} to find the maximum, returning {}", csrsdto, ggrsdto, result);
						return result;
					}//end of method

				});

			}else{
				// Until createFormTable has run there is no content provider, and the labels may
				// not exist yet, so a null form before the UI is built is only logged.
				if (formTableViewer.getContentProvider() != null){
					synchronized(formTableViewerLock){
						formTableViewer.setInput(null);
						clearFormLabels();
						// Null form is shown as loading rather than empty, since a fresh form is
						// expected to follow.
						competitorNameLabel.setText("Loading...");
					}
				}else{
					log.debug("formTableViewer has not been assigned a content provider");
				}
			}
		}catch (NullPointerException npe){
			npe.printStackTrace();
		}



	}

	/*
	 * Creates the filter option group. 
	 */
	private void createFilterGroup(Composite parent){

		/*
		 * The filter composite contains a series of groups with buttons that can be used to filter
		 * the data in the form table viewer. All of the groups wind up in a 4-col grid.
		 */
		filterComposite = new Composite(parent, SWT.TOP);
		GridLayout filterCompositeLayout = new GridLayout(4, false);
		filterCompositeLayout.marginHeight = 1;
		filterCompositeLayout.marginWidth = 5;
		filterCompositeLayout.horizontalSpacing = 30;
		filterComposite.setLayout(filterCompositeLayout);

		/*
		 * Track / distance / distance group filter group - this is where the first col of buttons is placed.
		 */
		Group trackDistanceFilterGroup = new Group(filterComposite, SWT.LEFT);
		GridLayout trackDistanceFilterGroupLayout = new GridLayout(3, false);
		trackDistanceFilterGroupLayout.marginHeight = 2;
		trackDistanceFilterGroupLayout.marginWidth = 2;
		trackDistanceFilterGroupLayout.horizontalSpacing = 10;
		trackDistanceFilterGroup.setLayout(trackDistanceFilterGroupLayout);
		trackDistanceFilterGroup.setText("Track Filter");

		/*
		 * Box filter group - this is where the second col of buttons is placed.
		 */
		Group boxFilterGroup = new Group(filterComposite, SWT.LEFT);
		GridLayout boxFilterGroupLayout = new GridLayout(1, true);
		boxFilterGroupLayout.marginHeight = 2;
		boxFilterGroupLayout.marginWidth = 2;
		boxFilterGroupLayout.horizontalSpacing = 10;
		boxFilterGroup.setLayout(boxFilterGroupLayout);
		boxFilterGroup.setText("Box Filter");

		/*
		 * "Viewed" filter group - this is where the third col of buttons is placed.
		 */
		Group viewedFilterGroup = new Group(filterComposite, SWT.LEFT);
		GridLayout viewedFilterGroupLayout = new GridLayout(1, true);
		viewedFilterGroupLayout.marginHeight = 2;
		viewedFilterGroupLayout.marginWidth = 2;
		viewedFilterGroupLayout.horizontalSpacing = 10;
		viewedFilterGroup.setLayout(viewedFilterGroupLayout);
		viewedFilterGroup.setText("Viewed Filter");

		/*
		 * "Best Time" filter group - this is where the fourth col of buttons is placed.
		 */
		Group bestTimeFilterGroup = null;
		// The best-time group and its buttons exist only for users with ANALYSE_RACE; the same
		// check guards the buttons below, which would otherwise be placed into a null group.
		if (Application.getUser().getEffectiveAccessRights().contains(AccessRight.ANALYSE_RACE)){
			bestTimeFilterGroup = new Group(filterComposite, SWT.LEFT);
			GridLayout bestTImeFilterGroupLayout = new GridLayout(2, true);
			bestTImeFilterGroupLayout.marginHeight = 2;
			bestTImeFilterGroupLayout.marginWidth = 2;
			bestTImeFilterGroupLayout.horizontalSpacing = 10;
			bestTimeFilterGroup.setLayout(bestTImeFilterGroupLayout);
			bestTimeFilterGroup.setText("Best Times");
		}
		//Selection listeners

		/*
		 * Track / distance / distance group filter button callback:
		 * (1) Determines whether to filter at track only / track and distance / distance group only.
		 * (2) Filter only where selected.
		 * (3) Remove all filters where not.
		 */

		SelectionListener trackDistanceFilterButtonSelectionListener = new SelectionAdapter(){
			public void widgetSelected(SelectionEvent event){
				Button button = (Button) event.getSource();
				if (button.getSelection()){
					// The three toggles act as one exclusive group: choosing one deselects the
					// other two and removes their filters before adding its own.
					if (button.getData().equals("TRACK")){
						log.debug("'This track' filter button was selected");
						//De-select the other filters
						thisTrackDistanceButton.setSelection(false);
						thisDistanceGroupButton.setSelection(false);

						formTableViewer.removeFilter(thisTrackAndDistanceFilter);
						formTableViewer.removeFilter(thisDistanceGroupFilter);

						//Apply the filter
						if (Application.getCompetitorFormWrapper().getViewedTrackId() != null){
							thisTrackFilter.setFilteredTrackId(Application.getCompetitorFormWrapper().getViewedTrackId());
							formTableViewer.addFilter(thisTrackFilter);
						}else{
							log.info("'This Track' filter cannot be applied because no tracks are currently being viewed.");
							thisTrackButton.setSelection(false);
						}
					}else if (button.getData().equals("TRACK + DISTANCE")){
						log.debug("'This track and distance' filter button was selected");
						//De-select the other filters
						thisTrackButton.setSelection(false);
						thisDistanceGroupButton.setSelection(false);

						//Apply the filter
						formTableViewer.removeFilter(thisTrackFilter);
						formTableViewer.removeFilter(thisDistanceGroupFilter);
						if (Application.getCompetitorFormWrapper().getViewedTrackId() != null  &&
								Application.getCompetitorFormWrapper().getViewedTrackDistance() != null){
							thisTrackAndDistanceFilter.setFilteredTrackId(Application.getCompetitorFormWrapper().getViewedTrackId());
							thisTrackAndDistanceFilter.setFilteredTrackDistance(Application.getCompetitorFormWrapper().getViewedTrackDistance());
							formTableViewer.addFilter(thisTrackAndDistanceFilter);
						}else{
							log.info("'This Track and Distance' filter cannot be applied because no tracks are currently being viewed.");
							thisTrackDistanceButton.setSelection(false);
						}
					}else if (button.getData().equals("DISTANCE GROUP")){
						log.debug("'This distance group' filter button was selected");
						//De-select the other filters
						thisTrackButton.setSelection(false);
						thisTrackDistanceButton.setSelection(false);

						formTableViewer.removeFilter(thisTrackFilter);
						formTableViewer.removeFilter(thisTrackAndDistanceFilter);

						//Apply the filter
						if (Application.getCompetitorFormWrapper().getViewedDistanceGroup() != null){
							thisDistanceGroupFilter.setFilteredDistanceGroup(Application.getCompetitorFormWrapper().getViewedDistanceGroup());
							formTableViewer.addFilter(thisDistanceGroupFilter);
						}else{
							log.info("'This Distance Group' filter cannot be applied because no tracks are currently being viewed.");
							thisDistanceGroupButton.setSelection(false);
						}
					}else{
						log.debug("An unknown track/distance filter button was selected");
					}
				}else{
					//A button was de-selected: remove all track / distance / distance group filters
					log.debug("Track / distance /distance group filter button de-selected");
					formTableViewer.removeFilter(thisTrackFilter);
					formTableViewer.removeFilter(thisTrackAndDistanceFilter);
					formTableViewer.removeFilter(thisDistanceGroupFilter);
				}

			}
		};

		/*
		 * The row for the track and distance filter composite.
		 */
		thisTrackButton = new Button(trackDistanceFilterGroup, SWT.TOGGLE);
		thisTrackButton.setText("This Track");
		thisTrackButton.setToolTipText("Only show form for runs at the currently viewed track.");
		thisTrackButton.setData("TRACK");
		thisTrackButton.addSelectionListener(trackDistanceFilterButtonSelectionListener);

		thisTrackDistanceButton = new Button(trackDistanceFilterGroup, SWT.TOGGLE);
		thisTrackDistanceButton.setText("This Track && Distance");
		thisTrackDistanceButton.setToolTipText("Only show form for runs at the currently viewed track and distance.");
		thisTrackDistanceButton.setData("TRACK + DISTANCE");
		thisTrackDistanceButton.addSelectionListener(trackDistanceFilterButtonSelectionListener);

		thisDistanceGroupButton = new Button(trackDistanceFilterGroup, SWT.TOGGLE);
		thisDistanceGroupButton.setText("This Distance Group");
		thisDistanceGroupButton.setData("DISTANCE GROUP");
		thisDistanceGroupButton.addSelectionListener(trackDistanceFilterButtonSelectionListener);
		thisDistanceGroupButton.setEnabled(true);

		/*
		 * Box filter selection listener 
		 */
		SelectionListener boxFilterButtonSelectionListener = new SelectionAdapter(){
			public void widgetSelected(SelectionEvent event){
				Button boxFilterButton = (Button) event.getSource();
				if (boxFilterButton.getSelection()){
					log.debug("Box filter applied for box {}", Application.getCompetitorFormWrapper().getViewedCompetitorBox());
					log.debug("Updating the central competitor box register");
					// The box is read when the button is pressed; if the viewed box changes later
					// the filter keeps the old box until toggled again.
					boxFilter.setBox(Application.getCompetitorFormWrapper().getViewedCompetitorBox());
					formTableViewer.addFilter(boxFilter);
					log.debug("{} filters are now active on the form table viewer", formTableViewer.getFilters().length);
				}else{
					log.debug("Box filter removed");
					formTableViewer.removeFilter(boxFilter);
					log.debug("{} filters are now active on the form table viewer", formTableViewer.getFilters().length);
				}
			}
		};

		/*
		 * The button for the box filter group.
		 */
		Button boxFilterButton = new Button(boxFilterGroup, SWT.TOGGLE);
		boxFilterButton.setText("This Box");
		boxFilterButton.addSelectionListener(boxFilterButtonSelectionListener);

		//Instantiate the "only viewed" filter button
		SelectionListener viewedFilterButtonSelectionListener = new SelectionAdapter(){
			public void widgetSelected(SelectionEvent event){
				Button viewedFilterButton = (Button) event.getSource();
				if (viewedFilterButton.getSelection()){
					log.debug("Viewed filter applied");
					formTableViewer.addFilter(viewedFilter);
				}else{
					log.debug("Viewed filter removed");
					formTableViewer.removeFilter(viewedFilter);
				}
			}
		};

		/*
		 * The button for the viewed filter group.
		 */
		Button viewedFilterButton = new Button(viewedFilterGroup, SWT.TOGGLE);
		viewedFilterButton.setText("Only Viewed Races");
		viewedFilterButton.addSelectionListener(viewedFilterButtonSelectionListener);
		/*
		 * Best Time selection listeners:
		 */
		if (Application.getUser().getEffectiveAccessRights().contains(AccessRight.ANALYSE_RACE)){

			//Include the call to re-generate the best time
			Button updateBestTimeButton = new Button(bestTimeFilterGroup, SWT.PUSH);
			updateBestTimeButton.setText("Update Best Times");
			SelectionListener updateBestTimeButtonSelectionListener = new SelectionAdapter(){


				public void widgetSelected(SelectionEvent event){
					log.debug("Updating best times for currently selected dog...");

					Application.getCompetitorFormWrapper().updateBestTimes();

					//Re-instantiate the cache with the most recent and thus correct best times
					long competitorId = Application.getCompetitorFormWrapper().getCompetitorForm().getCompetitor().getId();

					// The cached entry is dropped and re-fetched asynchronously so later views
					// show the updated best times; the table is cleared meanwhile until the reload
					// arrives.
					Application.getCompetitorFormCache().removeCompetitorFromCache(competitorId);

					List<Long> competitorIds = new ArrayList<Long>();
					competitorIds.add(competitorId);

					Application.getCompetitorFormWrapper().addCompetitorToCacheAsync(competitorIds);

					//Clear the table itself
					formTableViewer.setInput(null);
					clearFormLabels();

					formTableViewer.refresh();

				}
			};
			updateBestTimeButton.addSelectionListener(updateBestTimeButtonSelectionListener);

			//Resets the best time for the TTD (ie from this track and distance)
			Button resetBestTimesButton = new Button(bestTimeFilterGroup, SWT.PUSH);
			resetBestTimesButton.setText("Reset Best Time TTD");
			SelectionListener resetBestTimeButtonSelectionListener = new SelectionAdapter(){



				public void widgetSelected(SelectionEvent event){
					log.debug("Resetting best times for currently selected dog...");

					// Same drop-and-reload of the cache as the update button, after resetting
					// rather than recomputing.
					Application.getCompetitorFormWrapper().resetBestTimes();

					//Re-instantiate the cache with the most recent and thus correct best times
					long competitorId = Application.getCompetitorFormWrapper().getCompetitorForm().getCompetitor().getId();

					Application.getCompetitorFormCache().removeCompetitorFromCache(competitorId);

					List<Long> competitorIds = new ArrayList<Long>();
					competitorIds.add(competitorId);

					Application.getCompetitorFormWrapper().addCompetitorToCacheAsync(competitorIds);

					//Clear the table itself
					formTableViewer.setInput(null);
					clearFormLabels();

					formTableViewer.refresh();

				}
			};

			resetBestTimesButton.addSelectionListener(resetBestTimeButtonSelectionListener);

		} //end of if (user.getAccessRights.analyse).

	}

	/*
	 * Creates the header 
	 */
	private void createHeaderGroup(Composite parent){
		//The header sits below the filter composite; it's the top container for the competitor
		//name and other header information
		headerComposite= new Composite(parent, SWT.TOP  );
		GridLayout headerCompositeLayout = new GridLayout(1, true);
		headerCompositeLayout.marginHeight = 0;
		headerCompositeLayout.marginWidth = 0;
		headerComposite.setLayout(headerCompositeLayout);

		/*
		 * The container for the competitor details - whether a greyhound / trainer / person etc. This is above the
		 * results overview
		 */
		Composite competitorDetailsComposite = new Composite(headerComposite, SWT.LEFT);
		GridLayout competitorDetailsLayout = new GridLayout(2, false);
		competitorDetailsLayout.marginHeight = 0;
		competitorDetailsComposite.setLayout(competitorDetailsLayout);

		/*
		 * The name and, where supported, gender (ie for greyhounds)
		 */
		Composite competitorNameComposite = new Composite(competitorDetailsComposite, SWT.LEFT | SWT.TOP);
		GridLayout competitorNameGridLayout = new GridLayout(1, true);
		competitorNameGridLayout.marginHeight = 2;
		competitorNameGridLayout.marginWidth = 2;
		competitorNameComposite.setLayout(competitorNameGridLayout);

		//Control: competitor name
		competitorNameLabel = new Label(competitorNameComposite, SWT.LEFT);
		competitorNameLabel.setFont(renderData.getBoldFormTableLargestFont());
		competitorNameLabel.setText("<COMPETITOR NAME> (<SEX>)");

		Composite competitorTrainerComposite = new Composite(competitorDetailsComposite, SWT.LEFT | SWT.TOP);
		GridLayout competitorTrainerGridLayout = new GridLayout(1, true);
		competitorTrainerGridLayout.marginHeight = 2;
		competitorTrainerGridLayout.marginWidth = 2;
		competitorTrainerComposite.setLayout(competitorTrainerGridLayout);

		//Control: competitor trainer
		trainerLabel = new Label(competitorTrainerComposite, SWT.LEFT);
		trainerLabel.setFont(renderData.getFormTableLargeFont());
		trainerLabel.setText("     <TRAINER>   (    <SIRE NAME>    /    <DAM NAME>    )   <WHELPED>                            ");

		/*
		 * The results overview
		 */
		Composite overallResultsComposite = new Composite(headerComposite, SWT.LEFT | SWT.TOP);
		GridLayout overallResultsGridLayout = new GridLayout(10, false);
		overallResultsGridLayout.marginHeight = 2;
		overallResultsGridLayout.marginWidth = 2;
		overallResultsComposite.setLayout(overallResultsGridLayout);

		//Control: TOT - header
		Label overallResultsLabelHeading = new Label(overallResultsComposite, SWT.LEFT);;
		overallResultsLabelHeading.setFont(renderData.getFormTableLargeFont());
		overallResultsLabelHeading.setText("Starts TOT:  ");

		//Control: TOT - values
		startsTOTLabel = new Label(overallResultsComposite, SWT.LEFT);
		startsTOTLabel.setFont(renderData.getBoldFormTableLargeFont());
		startsTOTLabel.setText("     <TOT RESULTS>     ");

		//Control: TT - header
		Label startsTTLabelHeading = new Label(overallResultsComposite, SWT.LEFT);
		startsTTLabelHeading.setFont(renderData.getFormTableLargeFont());
		startsTTLabelHeading.setText("Starts TT:  ");

		//Control: TT - values
		startsTTLabel = new Label(overallResultsComposite, SWT.LEFT);
		startsTTLabel.setFont(renderData.getBoldFormTableLargeFont());
		startsTTLabel.setText("     <TT RESULTS>     ");

		//Control: TTD - this track results - header
		Label thisTrackResultsLabelHeading = new Label(overallResultsComposite, SWT.LEFT);;
		thisTrackResultsLabelHeading.setFont(renderData.getFormTableLargeFont());
		thisTrackResultsLabelHeading.setText("Starts TTD: ");

		//Control: TTD - this track results - values
		startsTTDLabel = new Label(overallResultsComposite, SWT.LEFT);
		startsTTDLabel.setFont(renderData.getBoldFormTableLargeFont());
		startsTTDLabel.setText("     <TTD RESULTS>     ");

		//Control: Best time for this track and distance - header
		Label bestTimeTTDLabelHeading = new Label(overallResultsComposite, SWT.LEFT);;
		bestTimeTTDLabelHeading.setFont(renderData.getFormTableLargeFont());
		bestTimeTTDLabelHeading.setText("Best Time TTD: ");

		//Control: Best time for this track and distance - values
		bestTimeTTDLabel = new Label(overallResultsComposite, SWT.LEFT);
		bestTimeTTDLabel.setFont(renderData.getBoldFormTableLargeFont());
		bestTimeTTDLabel.setText("     <BEST TIME>     ");

		//Control: Best win time for this track and distance - header
		Label bestWinTimeTTDLabelHeading = new Label(overallResultsComposite, SWT.LEFT);;
		bestWinTimeTTDLabelHeading.setFont(renderData.getFormTableLargeFont());
		bestWinTimeTTDLabelHeading.setText("Best Win Time TTD:  ");

		//Control: Best win time for this track and distance - values
		bestWinTimeTTD = new Label(overallResultsComposite, SWT.LEFT);
		bestWinTimeTTD.setFont(renderData.getBoldFormTableLargeFont());
		bestWinTimeTTD.setText("     <BEST WIN TIME>     ");

	}

	/*
	 * Utility method to remove the most recent run if it is not rated.
	 */
	private void removeMostRecentRunIfNotRated (CompetitorFormDTO competitorForm){
		if (competitorForm != null &&
				competitorForm.getRuns() != null &&
				competitorForm.getRuns().size() > 0){

			//The form may have been sorted by the column clicks. For this section we always want it to be date order.
			Collections.sort(competitorForm.getRuns(), CompetitorFormComparator.RACE_DATE);

			// After the date sort, index 0 is taken as the most recent run, so this relies on
			// RACE_DATE ordering newest first.
			CompetitorFormRunDTO mostRecentRun = competitorForm.getRuns().get(0);
			if (mostRecentRun.isRated() == false){
				competitorForm.getRuns().remove(0);
			}
		}
	}

	/*
	 * Draws and populates the results composite 
	 */
	private void createFormTable(Composite parent){

		//Define a new table and set it up to fill the view.
		formTable = new Table(parent, SWT.FULL_SELECTION | SWT.BORDER);
		formTable.setFont(renderData.getDefaultFont());
		formTable.setLinesVisible(true);
		// horizontalSpan of 2 exceeds the single column of the top layout.
		GridData formTableGridData = new GridData(SWT.BEGINNING, SWT.FILL, true, true);
		formTableGridData.horizontalSpan = 2; //Run across the composite so that we have the same width as the header
		formTable.setLayoutData(formTableGridData);
		formTable.setFont(renderData.getFormTableFont());
		formTable.setLinesVisible(true);

		//Show the columns: there are quite a few of them.
		formTable.setHeaderVisible(true);

		/*
		 * Set the default background colour as read from the configuration store.
		 */
		String bgColour = prefs.getString("com.ei.hcp.client.sendout", "prefs_competitor_form_bg_colour",
				DEFAULT_BG_COLOUR, null);
		formTable.setBackground(renderData.getColour(bgColour));
		
		// The default widths.
		int col1Width = 60;  // Dates
		int col2Width = 24;  // 1 char wide
		int col3Width = 45;  // Medium
		int col4Width = 45;  // Medium
		int col5Width = 50;  // Medium or Wide
		int col6Width = 125; // Wide (winning competitor name)
		int col7Width = 110; // Running column
		int col8Width = 38;  // Medium
		int col9Width = 60;  // Medium or Wide
		int col10Width = 60; // Wide

		//Column 1: date
		TableColumn dateColumn = new TableColumn(formTable, SWT.CENTER, COL_DATE);
		dateColumn.addSelectionListener(new ColumnHeaderListener(dateColumn, SORT_DATE_UP));
		dateColumn.setText(COL_DATE_TITLE);
		dateColumn.setWidth(col1Width);
		dateColumn.setResizable(false);

		//Column 2: finish rank
		TableColumn finishRankColumn = new TableColumn(formTable, SWT.CENTER, COL_FINISH_RANK);
		finishRankColumn.setText(COL_FINISH_RANK_TITLE);
		finishRankColumn.setWidth(col2Width);
		finishRankColumn.setResizable(false);

		//Column 3: box 
		TableColumn boxColumn = new TableColumn(formTable, SWT.CENTER, COL_BOX);
		boxColumn.setText(COL_BOX_TITLE);
		boxColumn.setWidth(col2Width);
		boxColumn.setResizable(false);

		//Column 4: winning time
		TableColumn winningTimeColumn = new TableColumn(formTable, SWT.CENTER, COL_WINNING_TIME);
		winningTimeColumn.setText(COL_WINNING_TIME_TITLE);
		winningTimeColumn.setWidth(col3Width);
		winningTimeColumn.setResizable(false);

		//Column 5: margin
		TableColumn marginColumn = new TableColumn(formTable, SWT.CENTER, COL_MARGIN);
		marginColumn.setText(COL_MARGIN_TITLE);
		marginColumn.setWidth(col4Width);
		marginColumn.setResizable(false);

		//Column 6: checks
		TableColumn checksColumn = new TableColumn(formTable, SWT.CENTER, COL_CHECKS);
		checksColumn.setText(COL_CHECKS_TITLE);
		checksColumn.setWidth(col4Width);
		checksColumn.setResizable(false);

		//Column 7: winner
		TableColumn winnerColumn = new TableColumn(formTable, SWT.CENTER, COL_WINNER);
		winnerColumn.setText(COL_WINNER_TITLE);
		winnerColumn.setWidth(col6Width);
		winnerColumn.setResizable(false);

		//Column 8: class	
		TableColumn classColumn = new TableColumn(formTable, SWT.CENTER, COL_CLASS);
		classColumn.setText(COL_CLASS_TITLE);
		classColumn.setWidth(col9Width);
		classColumn.setResizable(false);

		//Column 9: tote
		TableColumn toteColumn = new TableColumn(formTable, SWT.CENTER, COL_TOTE);
		toteColumn.setText(COL_TOTE_TITLE);
		toteColumn.setWidth(col3Width);
		toteColumn.setResizable(false);

		//Column 10: jump direction
		TableColumn jumpDirectionColumn = new TableColumn(formTable, SWT.CENTER, COL_JUMP_DIRECTION);
		jumpDirectionColumn.setText(COL_JUMP_DIRECTION_TITLE);
		jumpDirectionColumn.setWidth(col2Width);
		jumpDirectionColumn.setResizable(false);

		//Column 11: Preferred track position
		TableColumn preferredTrackPositionColumn = new TableColumn(formTable, SWT.CENTER, COL_PREF_TRACK_POSITION);
		preferredTrackPositionColumn.setText(COL_PREF_TRACK_POSITION_TITLE);
		preferredTrackPositionColumn.setWidth(col2Width);
		preferredTrackPositionColumn.setResizable(false);

		//Column 12: running position column
		TableColumn runningColumn = new TableColumn(formTable, SWT.CENTER, COL_RUNNING);
		runningColumn.setText(COL_RUNNING_TITLE);
		runningColumn.setWidth(col7Width);

		//Column 13: overall time column
		TableColumn overallTimeColumn = new TableColumn(formTable, SWT.CENTER, COL_OVERALL_TIME);
		overallTimeColumn.setText(COL_OVERALL_TIME_TITLE);
		overallTimeColumn.setWidth(col4Width);
		overallTimeColumn.setResizable(false);
		
		//Column 14: start comments
		TableColumn startCommentsColumn = new TableColumn(formTable, SWT.CENTER, COL_SECTION_COMMENTS);
		startCommentsColumn.setText(COL_SECTION_COMMENTS_TITLE);
		startCommentsColumn.setWidth(col8Width);
		startCommentsColumn.setResizable(false);
		
		//Column 15: overall race comments column
		TableColumn overallCommentsColumn = new TableColumn(formTable, SWT.CENTER, COL_OVERALL_COMMENTS);
		overallCommentsColumn.setText(COL_OVERALL_COMMENTS_TITLE);
		overallCommentsColumn.setWidth(col8Width);
		overallCommentsColumn.setResizable(false);
		
		//Column 16: track column
		TableColumn trackCodeColumn = new TableColumn(formTable, SWT.CENTER, COL_TRACK_CODE);
		trackCodeColumn.setText(COL_TRACK_CODE_TITLE);
		trackCodeColumn.setWidth(col10Width);
		trackCodeColumn.setResizable(false);

		//Column 17: distance column
		TableColumn distanceColumn = new TableColumn(formTable, SWT.CENTER, COL_DISTANCE);
		distanceColumn.setText(COL_DISTANCE_TITLE);
		distanceColumn.setWidth(col8Width);
		distanceColumn.setResizable(false);

		//Column 18: section rank column
		TableColumn sectionRankColumn = new TableColumn(formTable, SWT.CENTER, COL_SECTION_RANK);
		sectionRankColumn.setText(COL_SECTION_RANK_TITLE);
		sectionRankColumn.setWidth(col2Width);
		sectionRankColumn.setResizable(false);

		//Column 19: converted section time column
		TableColumn convertedSectionTimeColumn = new TableColumn(formTable, SWT.CENTER, COL_CONVERTED_SECTION_TIME);
		convertedSectionTimeColumn.setText(COL_CONVERTED_SECTION_TIME_TITLE);
		convertedSectionTimeColumn.setWidth(col5Width);
		convertedSectionTimeColumn.setResizable(false);

		//Column 20: raw rating column
		TableColumn ratingColumn = new TableColumn(formTable, SWT.CENTER, COL_RATING);
		ratingColumn.setText(COL_RATING_TITLE);
		ratingColumn.setWidth(col8Width);
		ratingColumn.setResizable(false);

		//Column 21: converted rating column
		TableColumn convertedRatingColumn = new TableColumn(formTable, SWT.CENTER, COL_CONVERTED_RATING);
		convertedRatingColumn.setText(COL_CONVERTED_RATING_TITLE);
		// A width of 1 keeps this column effectively hidden while it stays resizable and can still
		// be dragged open.
		convertedRatingColumn.setWidth(1);

		//Column 22: converted overall time column
		TableColumn convertedOverallTimeColumn = new TableColumn(formTable, SWT.CENTER, COL_CONVERTED_OVERALL_TIME);
		convertedOverallTimeColumn.setText(COL_CONVERTED_OVERALL_TIME_TITLE);
		convertedOverallTimeColumn.setWidth(col5Width);
		convertedOverallTimeColumn.setResizable(false);

		//Column 23: spacer column - use 5 pixels to make the scrollbar look neat
		TableColumn spacerColumn = new TableColumn(formTable, SWT.CENTER, COL_SPACER);
		// No title and no sort listener; this column exists only to pad the right edge.
		spacerColumn.setWidth(5);



		/*
		 * Attach a JFace viewer to the table
		 */
		formTableViewer = new TableViewer(formTable);
		formTableViewer.setContentProvider(new FormContentProvider());
		CompetitorFormLabelProvider formTableLabelProvider = new CompetitorFormLabelProvider();
		formTableViewer.setLabelProvider(formTableLabelProvider);

		// The form may already be loaded when the view opens, so the current form is shown at once
		// instead of waiting for the next change event.
		formTableViewer.setInput(Application.getCompetitorFormWrapper().getCompetitorForm());

		//Let the label provider listen for changes to the competitor form
		Application.getCompetitorFormWrapper().addCompetitorFormListener(formTableLabelProvider);

		/*
		 * Sort the table, by default, on date.
		 */
		formTable.setSortColumn(dateColumn);
		// Only the date column has a header listener, so it is the only column the user can sort
		// by.
		formTableViewer.setComparator(SORT_DATE_UP);

		formTableViewer.addDoubleClickListener(new IDoubleClickListener() {

			@Override
			public void doubleClick(DoubleClickEvent event) {

				// Races open read-only unless the user holds RATE_RESULTS.
				String readOnlyFormMode = "true";
				if (Application.getUser().getEffectiveAccessRights().contains(AccessRight.RATE_RESULTS)) {
					readOnlyFormMode = "false";
				}

				TableViewer tableViewer = (TableViewer) event.getSource();

				ISelection selection = tableViewer.getSelection();
				StructuredSelection structuredSelection = (StructuredSelection)selection;
				log.debug("Double click on: {}", structuredSelection.getFirstElement());

				/*
				 * Validate the element we received at the tablecell.
				 */
				if (structuredSelection.getFirstElement() instanceof CompetitorFormRunDTO) {
					CompetitorFormRunDTO competitorFormRunDTO = (CompetitorFormRunDTO) structuredSelection.getFirstElement();

					// Generate handler and command services.
					IHandlerService handlerService = PlatformUI.
							getWorkbench().getService(IHandlerService.class);
					ICommandService commandService =
							PlatformUI.getWorkbench().getService(ICommandService.class);

					// Create parameters for the race results command.
					Map<String, Object> params = new HashMap<String, Object>();
					// Command parameters must be strings, so the race id is passed in its decimal
					// text form.
					params.put("com.ei.hcp.client.command.raceIdParameter", new Long(competitorFormRunDTO.getRace().
							getId()).toString());
					params.put("com.ei.hcp.client.command.formModeParameter", readOnlyFormMode);

					Command command = null;

					command = commandService.getCommand("com.ei.hcp.client.command.openRaceResults");

					// If the command is not registered the double click does nothing.
					if (command != null) {
						ParameterizedCommand paramCommand = ParameterizedCommand.generateCommand(command, params);

						try {
							handlerService.executeCommand(paramCommand, null);
						} catch (Exception e) {
							log.error("An error occurred while launching the race opening command. Message is: {}", e.getMessage());
							e.printStackTrace();
						}
					}
				}
				else {
					// Also reached by double-clicking the "-" placeholder row of an empty form.
					log.error("Double click on an unknown object type: {}", selection.getClass().getName());
				}
			}

		});
	}
	
	/*
	 * A content provider implementation that takes a CompetitorFormDTO and returns an Object[]
	 * of its runs, or a single "-" placeholder where there are none.
	 */
	private class FormContentProvider implements IStructuredContentProvider {

		@Override
		public Object[] getElements(Object inputElement) {
			// Input must be a CompetitorFormDTO with a non-null run list; a null input (set on
			// clear or reload) is passed through here only if the viewer calls getElements, so
			// clearing relies on the viewer not asking for elements of a null input.
			List<CompetitorFormRunDTO> runs = ((CompetitorFormDTO)inputElement).getRuns();
			// An empty form still shows one "-" row so the table is never blank; that row is a
			// String, which is why the double-click handler checks for CompetitorFormRunDTO before
			// casting.
			if (runs.isEmpty()) {
				return new String[] { "-" };
			}

			return runs.toArray();
		}

		@Override
		public void dispose() { /* nothing to do here */ }
		@Override
		public void inputChanged(Viewer v, Object oldInput, Object newInput) { /* nothing to do here */ }
	}

	/*
	 * A trivial class to provide default sorting to the table when the header is clicked
	 */
	private class ColumnHeaderListener implements SelectionListener {
		private TableColumn column;
		private CompetitorFormComparator sorter;

		ColumnHeaderListener(TableColumn column, CompetitorFormComparator comparator) {
			this.column = column;
			this.sorter = comparator;
		}

		@Override
		public void widgetSelected(SelectionEvent e) {
			log.info("column <{}> header event {}", column, e);

			//Only update the sort column and comparator if the column has changed.
			if (formTable.getSortColumn() != column) {
				formTableViewer.getTable().setSortColumn(column);
				formTableViewer.setComparator(sorter);
			}
			log.info("sort column <{}>", formTable.getSortColumn().getText());
			formTableViewer.refresh();
		}

		@Override
		public void widgetDefaultSelected(SelectionEvent e) {
			// nothing to see here
		}
	}

	/*
	 * Logs selection events of the viewed filter button.
	 */
	private class ViewedFilterSelectionListener implements SelectionListener {
		/**
		 * The log texts of the two callbacks are swapped relative to their method names.
		 */
		@Override
		public void widgetDefaultSelected(SelectionEvent e) {
			log.debug("Viewed filter button 'selected' event");
		}
		@Override
		public void widgetSelected(SelectionEvent e) {
			log.debug("Viewed filter button 'default selected' event");
		}
	}



}
