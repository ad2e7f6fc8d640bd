/*
 * Builds and runs the result-analysis form for one race. A header group holds the race details,
 * the status, finish-time and rating controls and the previous/next navigation, and below it sits
 * an editable table of field members whose cells are edited through a cell modifier. The
 * constructor builds the header first and the table second, and both read the same
 * ResultAnalysisWrapper that every edit writes back into. Table selection and the competitor-form
 * cache callback both lead to the same routine, which pushes the chosen runner and its race
 * context to the application's competitor form wrapper. The read-only state taken from the parent
 * editor gates the editing controls and the navigation buttons.
 */
package com.ei.hcp.client.sendout.ui.editors.result;

import com.ei.hcp.AccessRight;
import com.ei.hcp.RaceStatusCode;
import com.ei.hcp.client.sendout.core.model.CellTraverseKeyAdapter;
import com.ei.hcp.client.sendout.core.model.CompetitorFormWrapper;
import com.ei.hcp.client.sendout.core.model.CurrentActivity;
import com.ei.hcp.client.sendout.core.model.ICompetitorFormCacheListener;
import com.ei.hcp.client.sendout.core.model.ResultAnalysisWrapper;
import com.ei.hcp.client.sendout.core.model.ResultFieldMemberComparator;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.application.UIRenderingData;
import com.ei.hcp.client.sendout.ui.editors.generic.ComboBoxLabelProvider;
import com.ei.hcp.client.sendout.ui.editors.generic.ComboBoxListContentProvider;
import com.ei.hcp.remoting.dto.FieldMemberResultAnalysisDTO;
import com.ei.hcp.remoting.dto.RaceResultAnalysisDTO;
import com.ei.hcp.remoting.dto.RaceStatusDTO;
import com.ei.hcp.remoting.dto.TrackDistanceDTO;
import com.ei.hcp.util.DecimalNumber;
import com.ei.hcp.util.LongToDecimalConversion;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IPreferencesService;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewerEditor;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationEvent;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationStrategy;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerEditor;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerService;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Serves as the table viewer's selection listener and as a listener on the competitor-form cache.
 * Either a user click or a later cache arrival can therefore refresh the competitor form for the
 * selected runner.
 */
public class ResultAnalysisEditorControl implements ISelectionChangedListener, ICompetitorFormCacheListener {
	private static final Logger log = LoggerFactory.getLogger(ResultAnalysisEditorControl.class);
	
	// Column Numbers
	public static final int COL_NUMBER = 0;
	/**
	 * Each index is used in three places: as the TableColumn position given at creation, as the
	 * slot in COLUMNS and as the slot in the cell editor array. A new column needs a new index
	 * here, a larger NUM_COLUMNS, a property name and a TableColumn created at the same position.
	 */
	public static final int COL_COMPETITOR = 1;
	public static final int COL_FINISH_RANK = 2;
	public static final int COL_BEATEN_MARGIN = 3;
	public static final int COL_TOTAL_CHECKS = 4;
	public static final int COL_SECTION_TIME = 5;
	public static final int COL_SECTION_CHECKS = 6;
	public static final int COL_JUMP_DIRECTION = 7;
	public static final int COL_JUMP_SPEED = 8;
	public static final int COL_PREF_TRACK_POSITION = 9;
	public static final int COL_SECTION_COMMENTS = 10;
	public static final int COL_OVERALL_COMMENTS = 11;
	public static final int COL_FINISH_TIME = 12;
	public static final int COL_RATING = 13;
	
	/**
	 * Must be one more than the highest column index, which is 13 here. It sizes both COLUMNS and
	 * the cell editor array, so an index at or above it would throw ArrayIndexOutOfBoundsException
	 * when its slot is filled.
	 */
	public static final int NUM_COLUMNS = 14;
	// Column Names
	public static final String[] COLUMNS = new String[NUM_COLUMNS];

	// initialise the columns
	static {
		// These property names are passed to setColumnProperties, so the cell modifier learns
		// which column is being edited from these strings rather than from an index. The
		// assignments are out of index order but fill all fourteen slots exactly once.
		COLUMNS[COL_NUMBER] = "number";
		COLUMNS[COL_COMPETITOR] = "competitor";
		COLUMNS[COL_BEATEN_MARGIN] = "margin";
		COLUMNS[COL_SECTION_TIME] = "section_time";
		COLUMNS[COL_SECTION_CHECKS] = "section_checks";
		COLUMNS[COL_JUMP_DIRECTION] = "jump_direction";
		COLUMNS[COL_JUMP_SPEED] = "jump_speed";
		COLUMNS[COL_PREF_TRACK_POSITION] = "pref_track_position";
		COLUMNS[COL_FINISH_RANK] = "finish_rank";
		COLUMNS[COL_FINISH_TIME] = "finish_time";
		COLUMNS[COL_TOTAL_CHECKS] = "total_checks";
		COLUMNS[COL_SECTION_COMMENTS] = "section_comments";
		COLUMNS[COL_OVERALL_COMMENTS] = "overall_comments";
		COLUMNS[COL_RATING] = "rating";
	}
	
	/**
	 * Header captions shown in the table. They are display text only; cell editing goes by the
	 * COLUMNS property names instead.
	 */
	private static final String COL_NUMBER_TITLE = "No";
	private static final String COL_COMPETITOR_TITLE = "Competitor";
	private static final String COL_FINISH_TYPE_TITLE = "Fin";
	private static final String COL_BEATEN_MARGIN_TITLE = "Margin";
	private static final String COL_SECTION_TIME_TITLE = "SecT";
	private static final String COL_SECTION_COMMENTS_TITLE = "StCom";
	private static final String COL_SECTION_CHECKS_TITLE = "S. I/F";
	private static final String COL_JUMP_DIRECTION_TITLE = "LRS";
	private static final String COL_JUMP_SPEED_TITLE = "SAF";
	private static final String COL_PREF_TRACK_POSITION_TITLE = "RMW";
	private static final String COL_FINISH_RANK_TITLE = "Pos";
	private static final String COL_FINISH_TIME_TITLE = "Time";
	private static final String COL_TOTAL_CHECKS_TITLE = "Checks";
	private static final String COL_OVERALL_COMMENTS_TITLE = "Comments";
	private static final String COL_RATING_TITLE = "Rating";

	/**
	 * Holds the race's result analysis. The header controls, the table input and every listener
	 * read from and write into this one object.
	 */
	private ResultAnalysisWrapper resultAnalysisWrapper;
	
	/**
	 * Shared comparators. Each is built with false as its second argument and is never changed, so
	 * clicking a header applies the same ordering every time rather than toggling direction.
	 */
	private static final ResultFieldMemberComparator SORT_NUMBER_UP = new ResultFieldMemberComparator(ResultFieldMemberComparator.NUMBER_ORDER, false);
	private static final ResultFieldMemberComparator SORT_BOX_UP = new ResultFieldMemberComparator(ResultFieldMemberComparator.BOX_ORDER, false);
	private static final ResultFieldMemberComparator SORT_FINISH_POSITION_UP = new ResultFieldMemberComparator(ResultFieldMemberComparator.FINISH_POSITION_ORDER, false);
	// get the rendering data
	private static final UIRenderingData renderData = Application.getUIRenderData();

	/**
	 * Root composite with a one-column grid that stacks the header group above the results table.
	 * createFieldTable adds the table to this field directly, so the field must be assigned before
	 * that call.
	 */
	private Composite top = null;
	
	private Group headerGroup = null;

	private Label startTimeLabel = null;
	private Label raceTitleLabel = null;
	private Label raceGradeLabel = null;

	private Button editFinishTimesButton = null;
	/**
	 * Tracks the Edit Finish Times checkbox. It starts false, so the winning time box opens
	 * locked.
	 */
	private boolean finishTimeEditable;
	
	private Text winningTimeText = null;
	/**
	 * Text first shown in the winning time box: the wrapper's winning time as a string, or ? when
	 * none is recorded.
	 */
	private String winningTime = null;
	private Text raceRatingText = null;

	/**
	 * Kept as a field so the race rating listener can move the combo selection to the rated
	 * status.
	 */
	private ComboViewer statusComboViewer = null;

	/**
	 * The editor that owns this control. The navigation buttons save it, check whether it is still
	 * dirty and close it.
	 */
	private ResultAnalysisEditor parentResultAnalysisEditor;
	
	private Action loadCompetitorFormAction;

	private Table resultsTable;
	private TableViewer resultsTableViewer;
	private ResultTableViewerLabelProvider resultTableLabelProvider;
	/**
	 * Kept so the Edit Finish Times checkbox can switch finish-time editability on the same
	 * modifier the table viewer uses.
	 */
	private ResultTableViewerCellModifier resultTableViewerCellModifier;

	/**
	 * Assigned only after the header and the table are built. The navigation listeners read it at
	 * click time, and createFieldTable receives the site as a parameter instead.
	 */
	private IEditorSite site;

	/**
	 * Static, so each new control overwrites it with the system grey of its own display.
	 */
	private static Color GREY_OUT_COLOUR;

	private IPreferencesService prefs;
	/**
	 * Fallback for the results table background when the preference is not set, written in the
	 * same text form that renderData.getColour converts.
	 */
	private static final String DEFAULT_BG_COLOUR = "255,255,255";
	private boolean isReadOnly = false;
	/**
	 * Set whenever the parent editor reports any read-only value, true or false, and then disables
	 * the Prev and Next buttons.
	 */
	private boolean preventNavigation = false;

	/**
	 * Order matters here: the read-only flags are decided before any widget is built, because
	 * createHeaderGroup and createFieldTable read them to enable or disable controls.
	 */
	public ResultAnalysisEditorControl(Composite parent, ResultAnalysisWrapper resultAnalysisWrapper, IEditorSite site, ResultAnalysisEditor parentResultAnalysisEditor) {
		this.resultAnalysisWrapper = resultAnalysisWrapper;
		// A null from the parent editor leaves both flags false. Any non-null value, even FALSE,
		// still blocks navigation: FALSE gives an editable table with Prev and Next disabled.
		if (parentResultAnalysisEditor.getIsReadOnly() != null) {
			isReadOnly = parentResultAnalysisEditor.getIsReadOnly();
			preventNavigation = true;
		} else {
			isReadOnly = false;
			preventNavigation = false;
		}
		
		
		// While results are being entered, the competitor form is reset before any runner is
		// selected.
		if (Application.getCurrentActivity().getActivityType() == CurrentActivity.ActivityType.ENTER_RESULTS) {
			Application.getCompetitorFormWrapper().setCompetitorForm(null, true);
		}

		GREY_OUT_COLOUR = parent.getDisplay().getSystemColor(SWT.COLOR_GRAY);
		prefs = Platform.getPreferencesService();

		top = new Composite(parent, SWT.NONE);
		GridLayout topLayout = new GridLayout(1, false);
		topLayout.marginWidth = 10;
		topLayout.marginHeight = 10;
		top.setLayout(topLayout);
		createHeaderGroup(top);
		// The table is created after the header so it sits below it in the one-column layout. The
		// header's listeners use resultsTableViewer and the cell modifier, which exist only once
		// this call returns, but those listeners run only on user input.
		createFieldTable(site);
		
		this.site = site;
		this.parentResultAnalysisEditor = parentResultAnalysisEditor;
		
		// Puts the shared competitor form wrapper in race mode and registers for cache arrivals,
		// which competitorAddedToCache then handles.
		Application.getCompetitorFormWrapper().setMode(CompetitorFormWrapper.FormMode.RACE);
		Application.getCompetitorFormCache().addCompetitorFormCacheListener(this);
	}

	/**
	 * Reaches through the wrapper, the analysis and the race, so a null link anywhere in that
	 * chain throws NullPointerException.
	 */
	public Long getRaceId() {
		return resultAnalysisWrapper.getResultAnalysis().getRace().getId();
	}

	/**
	 * Builds the header as three equal-width columns: race details with status and grade, the
	 * finish time and rating inputs, and the navigation buttons. Any exception is caught at the
	 * end and only printed, so controls after the failing step are left unbuilt and their fields
	 * stay null.
	 */
	private void createHeaderGroup(Composite parent) {
		try {
			headerGroup = new Group(parent, SWT.SHADOW_ETCHED_IN);
			GridData headerGroupGridData = new GridData();
			headerGroupGridData.horizontalAlignment = GridData.FILL;
			headerGroupGridData.verticalAlignment = GridData.BEGINNING;
			headerGroupGridData.horizontalSpan = 1;
			headerGroup.setLayoutData(headerGroupGridData);
			GridLayout headerGroupLayout = new GridLayout(3, true);
			headerGroup.setLayout(headerGroupLayout);
			headerGroup.setFont(renderData.getBoldGroupHeaderFont());
			
			// The group title is the wrapper label, three spaces, then the distance in metres in
			// brackets. A label of Race 3 with distance 515 gives Race 3   (515m), and a missing
			// distance gives Race 3   (??m).
			StringBuilder sb = new StringBuilder(resultAnalysisWrapper.getLabel());
			sb.append("   (");
			if (resultAnalysisWrapper.getRaceDistance() == null) {
				sb.append("??");
			} else {
				sb.append(resultAnalysisWrapper.getRaceDistance());
			}
			sb.append("m)");
			headerGroup.setText(sb.toString());

			Composite raceDetailsComposite = new Composite(headerGroup, SWT.LEFT);
			GridLayout raceDetailsLayout = new GridLayout(2, false);
			raceDetailsLayout.marginRight = 40;
			raceDetailsComposite.setLayout(raceDetailsLayout);

			// Spans both columns of the details grid, so the date sits alone on the first row with
			// the status and grade label pairs below it.
			startTimeLabel = new Label(raceDetailsComposite, SWT.LEFT);
			GridData startTimeGridData = new GridData();
			startTimeGridData.horizontalSpan = 2;
			startTimeLabel.setLayoutData(startTimeGridData);
			startTimeLabel.setFont(renderData.getDefaultFont());
			// Prints the meeting date as the full weekday name, the day without padding, the full
			// month name and the year.
			DateTimeFormatter dtf = DateTimeFormat.forPattern("EEEE, d MMMM y");
	      startTimeLabel.setText(dtf.print(resultAnalysisWrapper.getMeetingDate()));
			

			Label statusLabel = new Label(raceDetailsComposite, SWT.LEFT);
			statusLabel.setFont(renderData.getDefaultFont());
			statusLabel.setText("Status:  ");
			
			Combo statusCombo = new Combo(raceDetailsComposite, SWT.DROP_DOWN | SWT.READ_ONLY);
			statusCombo.setFont(renderData.getDefaultFont());
			statusComboViewer = new ComboViewer(statusCombo);
			statusComboViewer.setLabelProvider(new ComboBoxLabelProvider());
			statusComboViewer.setContentProvider(new ComboBoxListContentProvider());
			// The choices come from the application's rendering data and are then narrowed by a
			// filter built from the race's current status. The current status is selected only
			// when one exists, so a null status leaves the combo blank.
			statusComboViewer.setInput(Application.getRenderData().getRaceStatusChoices());
			statusComboViewer.addFilter(new ShowOnlyAllowedRaceStatusesFilter(resultAnalysisWrapper.getRaceStatus()));
			if (resultAnalysisWrapper.getRaceStatus() != null)
               statusComboViewer.setSelection(new StructuredSelection(resultAnalysisWrapper.getRaceStatus()), true);
			// A post-selection listener writes the chosen status straight back to the wrapper; an
			// empty selection would store null.
			statusComboViewer.addPostSelectionChangedListener(new ISelectionChangedListener() {
				public void selectionChanged(SelectionChangedEvent e) {
					resultAnalysisWrapper.setRaceStatus((RaceStatusDTO) ((IStructuredSelection) e.getSelection()).getFirstElement());
				}
			});
			statusCombo.setEnabled(!isReadOnly);

			Label raceGradeIntroLabel = new Label(raceDetailsComposite, SWT.LEFT);
			GridData raceGradeIntroGridData = new GridData();
			raceGradeIntroGridData.horizontalSpan = 1;
			raceGradeIntroLabel.setLayoutData(raceGradeIntroGridData);
			raceGradeIntroLabel.setFont(renderData.getDefaultFont());
			raceGradeIntroLabel.setText("Grade:  ");

			raceGradeLabel = new Label(raceDetailsComposite, SWT.LEFT);
			GridData raceGradeGridData = new GridData();
			raceGradeGridData.horizontalSpan = 1;
			raceGradeLabel.setLayoutData(raceGradeGridData);
			raceGradeLabel.setFont(renderData.getDefaultFont());
			
		    // Uses the grade's description when the race has a grade, and otherwise shows ?.
		    if (resultAnalysisWrapper.getResultAnalysis().getRace().getGrade() != null) {
  		      String raceGrade = resultAnalysisWrapper.getResultAnalysis().getRace().getGrade().getDescription();
		      raceGradeLabel.setText(raceGrade);
		    } else {
			  raceGradeLabel.setText("?");
			}
			
			Composite raceResultComposite = new Composite(headerGroup, SWT.LEFT);
			GridLayout raceResultLayout = new GridLayout(2, false);
			raceResultComposite.setLayout(raceResultLayout);
			
			Label editFinishTimesLabel = new Label(raceResultComposite, SWT.LEFT);
			GridData editFinishTimesLabelGridData = new GridData();
			editFinishTimesLabelGridData.horizontalSpan = 1;
			editFinishTimesLabel.setLayoutData(editFinishTimesLabelGridData);
			editFinishTimesLabel.setFont(renderData.getDefaultFont());
			editFinishTimesLabel.setText("Edit Finish Times: ");
			
			// Initially the finish times are set uneditable
			finishTimeEditable = false;
			
			// The checkbox keeps three things in step: this control's flag, the cell modifier's
			// finish-time setting and whether the winning time box accepts typing. The enabled
			// call just below is overridden by the read-only check after the listener is attached.
			editFinishTimesButton = new Button(raceResultComposite, SWT.CHECK);
			editFinishTimesButton.setEnabled(true);
			GridData editFinishTimesButtonGridData = new GridData();
			editFinishTimesButtonGridData.horizontalSpan = 1;
			editFinishTimesButton.setLayoutData(editFinishTimesButtonGridData);
			editFinishTimesButton.setFont(renderData.getDefaultFont());
			editFinishTimesButton.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent event) {
					Display display = Display.getDefault();
					if (editFinishTimesButton.getSelection()) {
						log.debug("Setting the winning time to editable");
						finishTimeEditable = true;
						resultTableViewerCellModifier.setFinishTimeEditable(true);
					} else {
						log.debug("Setting the winning time to non-editable");
						finishTimeEditable = false;
						resultTableViewerCellModifier.setFinishTimeEditable(false);
					}
					
					// The winning time field follows the finish time editability
					winningTimeText.setEditable(isFinishTimeEditable());
				}
			});
			editFinishTimesButton.setEnabled(!isReadOnly);
			
			Label winningTimeLabel = new Label(raceResultComposite, SWT.LEFT);
			GridData winningTimeLabelGridData = new GridData();
			winningTimeLabelGridData.horizontalSpan = 1;
			winningTimeLabel.setLayoutData(winningTimeLabelGridData);
			winningTimeLabel.setFont(renderData.getDefaultFont());
			winningTimeLabel.setText("Winning Time: ");

			winningTimeText = new Text(raceResultComposite, SWT.CENTER
					| SWT.SINGLE | SWT.SHADOW_ETCHED_IN);
			GridData winningTimeTextGridData = new GridData();
			winningTimeTextGridData.horizontalSpan = 1;
			winningTimeTextGridData.widthHint = 50;
			winningTimeText.setLayoutData(winningTimeTextGridData);
			winningTimeText.setFont(renderData.getDefaultFont());
			// The winning time box accepts at most eight characters.
			winningTimeText.setTextLimit(8);
			
			// Starts read-only because finishTimeEditable was set false above; only the checkbox
			// listener changes it later.
			winningTimeText.setEditable(isFinishTimeEditable());
			if (resultAnalysisWrapper.getWinningTime() != null) {
				winningTime = resultAnalysisWrapper.getWinningTime().toString();
			} else {
				winningTime = "?";
			}
			// The text is set before the modify listener is attached, so loading the stored time
			// does not trigger the recalculation below.
			winningTimeText.setText(winningTime);

			
			// Runs on every change to the text, including each keystroke, so partial input is
			// parsed and applied while it is typed. When a ParseException is thrown, it is logged
			// and the wrapper and the field are left unchanged.
			winningTimeText.addModifyListener(new ModifyListener() {
				public void modifyText(ModifyEvent e) {
					log.debug("Winning time modified ");
            try {
               // The typed time is scaled by 10000 and wrapped as a DecimalNumber. The previous
               // winning time is captured before it is replaced, because it is needed to shift the
               // field.
               DecimalNumber newWinningTime = new DecimalNumber(LongToDecimalConversion.multiplyDecimalStringBy10000(winningTimeText.getText()), 4, 2);
               DecimalNumber oldWinningTime = resultAnalysisWrapper.getWinningTime();
               // Update with the new Winning Time
               resultAnalysisWrapper.setWinningTime(newWinningTime);
               
               // Now update the entire field with appropriately changed values
               for (FieldMemberResultAnalysisDTO member : resultAnalysisWrapper.getField()) {
               // get each member's finish time
                  DecimalNumber finishTime = member.getFinishTime();

               // If there is a finish time, then adjust the time by the difference between
               // the old and new winning times
               if (finishTime != null && oldWinningTime != null) {
                  // Each runner keeps its gap to the winner: with an old winning time of 30.10, a
                  // new one of 30.20 and a finish time of 30.55, the runner becomes 30.65. Runners
                  // with no finish time are left unchanged, as is the whole field when there was
                  // no previous winning time. The analysis is re-sorted after each adjusted
                  // member.
                  member.setFinishTime(finishTime.subtract(oldWinningTime).add(newWinningTime));

                  // Now need to re-sort the finishing times after altering them
                  resultAnalysisWrapper.getResultAnalysis().sortFinishTimes(member);
                  }
               }       
               // Update the results table after all of the above
               resultsTableViewer.refresh();
            } catch (ParseException e1) {
					// The user has put in a non-parsable winning time, so issue
					// warning
					log.warn("The new winning time of {} is not parseable", winningTimeText.getText());
				}
				}
			});
			
			// The race rating is displayed and editable
			Label raceRatingLabel = new Label(raceResultComposite, SWT.LEFT);
			// The rating label and box follow the finish-time controls in the same two-column
			// composite, one label and one input per row.
			GridData raceRatingLabelGridData = new GridData();
			raceRatingLabelGridData.horizontalSpan = 1;
			raceRatingLabel.setLayoutData(raceRatingLabelGridData);
			raceRatingLabel.setFont(renderData.getDefaultFont());
			raceRatingLabel.setText("Race Rating: ");

			raceRatingText = new Text(raceResultComposite, SWT.CENTER | SWT.SINGLE | SWT.SHADOW_ETCHED_IN);
			GridData raceRatingTextGridData = new GridData();
			raceRatingTextGridData.horizontalSpan = 1;
			raceRatingTextGridData.widthHint = 50;
			raceRatingText.setLayoutData(raceRatingTextGridData);
			raceRatingText.setFont(renderData.getDefaultFont());
			// At most three characters can be typed, so a parsed rating falls between -99 and 999.
			raceRatingText.setTextLimit(3);
			
			// Only allow editing of the race rating item if the user has this right
			if (Application.getUser().getEffectiveAccessRights().contains(AccessRight.RATE_RESULTS)) {
				log.debug("Race rating adjustment is permitted.");
				raceRatingText.setEnabled(true);
			} else {
				raceRatingText.setEnabled(false);
			}
			
			// A missing rating shows as an empty box, which the listener below maps back to null.
			String raceRating = "";
			if (resultAnalysisWrapper.getRaceRating() != null) {
				raceRating = Integer.toString(resultAnalysisWrapper.getRaceRating());
			}
			// Set before the listener is attached, so loading an existing rating does not mark the
			// race as rated.
			raceRatingText.setText(raceRating);

			// An empty or whitespace-only entry clears the rating and leaves the status alone. Any
			// number sets the rating, replaces the status with a new RESULTS_RATED status object,
			// selects that status in the combo and refreshes the table. Text that Integer.parseInt
			// rejects, such as 1a, is logged and changes nothing.
			raceRatingText.addModifyListener(new ModifyListener() {
				public void modifyText(ModifyEvent e) {
					String newValue = raceRatingText.getText().trim();
					if (newValue.length() == 0) {
						resultAnalysisWrapper.setRaceRating(null);
						resultsTableViewer.refresh();
					} else {
						// A new rating also marks the race as rated
						try {
							Integer newRaceRating = Integer.parseInt(newValue);
							resultAnalysisWrapper.setRaceRating(newRaceRating);
							log.debug("Setting race status to RATED");
							resultAnalysisWrapper.setRaceStatus(new RaceStatusDTO(RaceStatusCode.RESULTS_RATED.toString(), RaceStatusCode.RESULTS_RATED.toString()));
							statusComboViewer.setSelection(new StructuredSelection(resultAnalysisWrapper.getRaceStatus()), true);
							resultsTableViewer.refresh();
						} catch (NumberFormatException e1) {
							// The user has put in a non-parsable race rating,
							// so issue warning
							log.warn("The new race rating {} is not parseable", raceRatingText.getText());
						}
					}
				}
			});
			
			// A read-only form disables the field whatever the user's rights.
			raceRatingText.setEnabled(!isReadOnly && raceRatingText.getEnabled());
			
			
			// The third header column holds the navigation buttons and a blank label beneath them.
			Composite raceNavigationComposite = new Composite(headerGroup, SWT.LEFT);
			GridLayout raceNavigationLayout = new GridLayout(1, false);
			raceNavigationLayout.marginLeft = 10;
			raceNavigationComposite.setLayout(raceNavigationLayout);

			// Previous and Next run the same steps and differ only in which race id they read from
			// the current activity. A null id makes the click do nothing.
			SelectionListener previousRaceButtonSelectionListener = new SelectionAdapter() {
				public void widgetSelected(SelectionEvent event) {
					log.debug("Prev race button pressed");
					Long prevRaceId = Application.getCurrentActivity().getPrevRaceId();
					if (prevRaceId != null) {
					   IHandlerService handlerService = PlatformUI.getWorkbench().getService(IHandlerService.class);
	               ICommandService commandService = PlatformUI.getWorkbench().getService(ICommandService.class);
	               try {
	                  // The adjacent race is opened through the workbench command, with the race
	                  // id passed as a string parameter, but only while the server's HTTP service
	                  // answers. The current form is then saved without a prompt, whether or not
	                  // the command ran.
	                  if (Application.getServiceProxy().isHttpServiceAlive()) {
	                     Command openRaceResultsCommand = commandService.getCommand("com.ei.hcp.client.command.openRaceResults");
	                     Map<String, Object> params = new HashMap<String, Object>();
	                     params.put("com.ei.hcp.client.command.raceIdParameter", prevRaceId.toString());
	                     ParameterizedCommand paramOpenRaceResultsCommand = ParameterizedCommand.generateCommand(openRaceResultsCommand, params);
                        handlerService.createExecutionEvent(paramOpenRaceResultsCommand, new Event());
                        // Execute the handler
                        handlerService.executeCommand(paramOpenRaceResultsCommand, null);
                     }
                     // Now save the existing result before moving on
                     site.getPage().saveEditor(parentResultAnalysisEditor, false);
                     // Finally, if the editor is no longer dirty, close the result analysis editor.
                     if (!parentResultAnalysisEditor.isDirty()) {
                        // A clean editor closes only while the service is reachable, and otherwise
                        // shows a connection warning. An editor still dirty after the save stays
                        // open with no message.
                        if (Application.getServiceProxy().isHttpServiceAlive()) {
                           site.getPage().closeEditor(parentResultAnalysisEditor, false);
                        } else {
                           MessageDialog.openWarning(Application.getShell(), "Save Error", "Connection has been lost");
                        }
                     }
                  } catch (Exception e) {
                     // Failures in opening, saving or closing are printed to the console and not
                     // reported in the UI.
                     e.printStackTrace();
                  }
               }
            }
         };

         Button previousRaceButton = new Button(raceNavigationComposite, SWT.PUSH);
         previousRaceButton.setText("Prev. Race");
         previousRaceButton.addSelectionListener(previousRaceButtonSelectionListener);
         // Disabled whenever the parent editor supplied a read-only value.
         previousRaceButton.setEnabled(!preventNavigation);

			// Follows the Prev. Race listener step for step, using the next race id.
			SelectionListener nextRaceButtonSelectionListener = new SelectionAdapter() {
				public void widgetSelected(SelectionEvent event) {
               log.debug("Next race button pressed");
               Long nextRaceId = Application.getCurrentActivity().getNextRaceId();
               if (nextRaceId != null) {
                  IHandlerService handlerService = PlatformUI.getWorkbench().getService(IHandlerService.class);
                  ICommandService commandService = PlatformUI.getWorkbench().getService(ICommandService.class);
                  try {
                     if (Application.getServiceProxy().isHttpServiceAlive()) {
                        Command openRaceResultsCommand = commandService.getCommand("com.ei.hcp.client.command.openRaceResults");
                        Map<String, Object> params = new HashMap<String, Object>();
                        params.put("com.ei.hcp.client.command.raceIdParameter", nextRaceId.toString());
                        ParameterizedCommand paramOpenRaceResultsCommand = ParameterizedCommand.generateCommand(openRaceResultsCommand, params);
                        handlerService.createExecutionEvent(paramOpenRaceResultsCommand, new Event());
                        // Execute the handler
                        handlerService.executeCommand(paramOpenRaceResultsCommand, null);
                     }
                     // Now save the existing result before moving on
                     site.getPage().saveEditor(parentResultAnalysisEditor, false);
                     // Finally, if the editor is no longer dirty, close the result analysis editor.
                     if (!parentResultAnalysisEditor.isDirty()) {
                        // Same closing rule as for the previous race: close only when clean and
                        // the service is still reachable.
                        if (Application.getServiceProxy().isHttpServiceAlive()) {
                           site.getPage().closeEditor(parentResultAnalysisEditor, false);
                        } else {
                           MessageDialog.openWarning(Application.getShell(), "Save Error", "Connection has been lost");
                        }
                     }
                  } catch (Exception e) {
                     e.printStackTrace();
                  }
               }
            }
         };

         Button nextRaceButton = new Button(raceNavigationComposite, SWT.PUSH);
         nextRaceButton.setText("Next Race");
         nextRaceButton.addSelectionListener(nextRaceButtonSelectionListener);
         nextRaceButton.setEnabled(!preventNavigation);
         
         // Blank label that pads the third row of the navigation column.
         Label dummyLabel = new Label(raceNavigationComposite, SWT.LEFT);
         dummyLabel.setFont(renderData.getDefaultFont());
         dummyLabel.setText(" ");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the results table, its fourteen columns and a viewer with content, label and
	 * cell-modifier providers. It also sets up one text cell editor per editable column and the
	 * rules that start editing from the keyboard. As in the header, any exception is only printed,
	 * which can leave resultsTableViewer null for the header listeners.
	 */
	private void createFieldTable(IEditorSite site) {

		try {
			resultsTable = new Table(top, SWT.FULL_SELECTION | SWT.BORDER);
			
			GridData resultsTableGridData = new GridData(SWT.FILL, SWT.FILL, true, true);
			resultsTableGridData.horizontalSpan = 2;
			resultsTable.setLayoutData(resultsTableGridData);
			resultsTable.setFont(renderData.getGroupHeaderFont());
			
			resultsTable.setLinesVisible(true);
			resultsTable.setHeaderVisible(true);

			// The background comes from the plugin preference for the results form, falls back to
			// DEFAULT_BG_COLOUR, and is turned into a Color by renderData.
			String bgColour = prefs.getString("com.ei.hcp.client.sendout",
                    "prefs_results_form_bg_colour", DEFAULT_BG_COLOUR, null);
			resultsTable.setBackground(renderData.getColour(bgColour));

			// A read-only form disables the whole table, so rows take no input and no cell editor
			// opens.
			resultsTable.setEnabled(!isReadOnly);

			// Each column is created at the index matching its COL_ constant, so the table,
			// COLUMNS and cellEditors agree on positions. Only the number and finish rank columns
			// get header listeners for sorting.
			TableColumn numberColumn = new TableColumn(resultsTable, SWT.CENTER, COL_NUMBER);
			numberColumn.addSelectionListener(new ColumnHeaderListener(numberColumn, SORT_NUMBER_UP));
			numberColumn.setText(COL_NUMBER_TITLE);
			numberColumn.setWidth(renderData.getFieldTableNumberColWidth());
			numberColumn.setResizable(false);

			TableColumn competitorColumn = new TableColumn(resultsTable, SWT.LEFT, COL_COMPETITOR);
			competitorColumn.setText(COL_COMPETITOR_TITLE);
			competitorColumn.setWidth(renderData.getFieldTableHorseNameColWidth());

			TableColumn finishRankColumn = new TableColumn(resultsTable, SWT.CENTER, COL_FINISH_RANK);
			finishRankColumn.addSelectionListener(new ColumnHeaderListener(finishRankColumn, SORT_FINISH_POSITION_UP));
			finishRankColumn.setText(COL_FINISH_RANK_TITLE);
			finishRankColumn.setWidth(renderData.getFieldTableNumberColWidth());
			finishRankColumn.setResizable(false);

			TableColumn beatenMarginColumn = new TableColumn(resultsTable, SWT.CENTER, COL_BEATEN_MARGIN);
			beatenMarginColumn.setText(COL_BEATEN_MARGIN_TITLE);
			beatenMarginColumn.setWidth(renderData.getFieldTableUnknownRatingColWidth());
			beatenMarginColumn.setResizable(false);

			TableColumn totalChecksColumn = new TableColumn(resultsTable, SWT.CENTER, COL_TOTAL_CHECKS);
			totalChecksColumn.setText(COL_TOTAL_CHECKS_TITLE);
			totalChecksColumn.setWidth(renderData.getFieldTableUnknownRatingColWidth());
			totalChecksColumn.setResizable(false);

			TableColumn sectionTimeColumn = new TableColumn(resultsTable, SWT.CENTER, COL_SECTION_TIME);
			sectionTimeColumn.setText(COL_SECTION_TIME_TITLE);
			sectionTimeColumn.setWidth(renderData.getFieldTableUnknownRatingColWidth());
			sectionTimeColumn.setResizable(false);

			// Section checks is hidden with a zero width
			TableColumn sectionChecksColumn = new TableColumn(resultsTable, SWT.CENTER, COL_SECTION_CHECKS);
			sectionChecksColumn.setText(COL_SECTION_CHECKS_TITLE);
			sectionChecksColumn.setWidth(0);
			sectionChecksColumn.setResizable(false);

			TableColumn jumpDirectionColumn = new TableColumn(resultsTable, SWT.CENTER, COL_JUMP_DIRECTION);
			jumpDirectionColumn.setText(COL_JUMP_DIRECTION_TITLE);
			jumpDirectionColumn.setWidth(renderData.getResultsTableJumpDirectionColWidth());
			jumpDirectionColumn.setResizable(false);

			// Jump Speed is hidden with a zero width
			TableColumn jumpSpeedColumn = new TableColumn(resultsTable, SWT.CENTER, COL_JUMP_SPEED);
			jumpSpeedColumn.setText(COL_JUMP_SPEED_TITLE);
			jumpSpeedColumn.setWidth(0);
			jumpSpeedColumn.setResizable(false);

			TableColumn prefTrackPositionColumn = new TableColumn(resultsTable, SWT.CENTER, COL_PREF_TRACK_POSITION);
			prefTrackPositionColumn.setText(COL_PREF_TRACK_POSITION_TITLE);
			prefTrackPositionColumn.setWidth(renderData.getResultsTablePreferredTrackPositionColWidth());
			prefTrackPositionColumn.setResizable(false);

			TableColumn sectionCommentsColumn = new TableColumn(resultsTable, SWT.CENTER, COL_SECTION_COMMENTS);
			sectionCommentsColumn.setText(COL_SECTION_COMMENTS_TITLE);
			sectionCommentsColumn.setWidth(renderData.getResultsTablePreparedCommentListColWidth());
			sectionCommentsColumn.setResizable(false);
			
			TableColumn overallCommentsColumn = new TableColumn(resultsTable, SWT.CENTER, COL_OVERALL_COMMENTS);
			overallCommentsColumn.setText(COL_OVERALL_COMMENTS_TITLE);
			overallCommentsColumn.setWidth(renderData.getResultsTablePreparedCommentListColWidth());
			overallCommentsColumn.setResizable(false);

			// Finish time is hidden with a zero width
			TableColumn finishTimeColumn = new TableColumn(resultsTable, SWT.CENTER, COL_FINISH_TIME);
			finishTimeColumn.setText(COL_FINISH_TIME_TITLE);
			finishTimeColumn.setWidth(0);
			finishTimeColumn.setResizable(false);
			
			TableColumn ratingColumn = new TableColumn(resultsTable, SWT.CENTER, COL_RATING);
			ratingColumn.setText(COL_RATING_TITLE);
			ratingColumn.setWidth(renderData.getFieldTableUnknownRatingColWidth());
			ratingColumn.setResizable(false);

			// Every row is measured at the configured field-table height, which keeps rows uniform
			// whatever the font.
			resultsTable.addListener(SWT.MeasureItem, new Listener() {
				public void handleEvent(Event event) {
					event.height = renderData.getFieldTableRowHeight();
				}
			});

			resultsTableViewer = new TableViewer(resultsTable);
			resultsTableViewer.setContentProvider(new ResultTableViewerContentProvider());
			resultTableLabelProvider = new ResultTableViewerLabelProvider();
			resultsTableViewer.setLabelProvider(resultTableLabelProvider);
			// The viewer's input is the wrapper's field collection itself, so the refresh calls
			// elsewhere redisplay changes made to those members.
			resultsTableViewer.setInput(resultAnalysisWrapper.getField());
			// set the cell modifier to handle each column independently
			resultTableViewerCellModifier = new ResultTableViewerCellModifier(resultsTableViewer);

			resultsTableViewer.setCellModifier(resultTableViewerCellModifier);
			// Nine of the fourteen slots receive a TextCellEditor; the others stay null.
			CellEditor[] cellEditors = new CellEditor[NUM_COLUMNS];
			// we have a text editor in each active column cell
			cellEditors[COL_BEATEN_MARGIN] = new TextCellEditor(resultsTable);
			// Each editor gets a CellTraverseKeyAdapter on its text control. The jump direction
			// and section checks editors also get validators for typed values.
			cellEditors[COL_BEATEN_MARGIN].getControl().addKeyListener(new CellTraverseKeyAdapter(cellEditors[COL_BEATEN_MARGIN].getControl()));

			cellEditors[COL_JUMP_DIRECTION] = new TextCellEditor(resultsTable);
			cellEditors[COL_JUMP_DIRECTION].setValidator(new JumpDirectionCellEditorValidator());
			cellEditors[COL_JUMP_DIRECTION].getControl().addKeyListener(new CellTraverseKeyAdapter(cellEditors[COL_JUMP_DIRECTION].getControl()));

			cellEditors[COL_JUMP_SPEED] = new TextCellEditor(resultsTable);
			cellEditors[COL_JUMP_SPEED].getControl().addKeyListener(new CellTraverseKeyAdapter(cellEditors[COL_JUMP_SPEED].getControl()));

			cellEditors[COL_PREF_TRACK_POSITION] = new TextCellEditor(resultsTable);
			cellEditors[COL_PREF_TRACK_POSITION].getControl().addKeyListener(new CellTraverseKeyAdapter(cellEditors[COL_PREF_TRACK_POSITION].getControl()));

			cellEditors[COL_SECTION_CHECKS] = new TextCellEditor(resultsTable);
			cellEditors[COL_SECTION_CHECKS].setValidator(new ChecksCellEditorValidator());
			cellEditors[COL_SECTION_CHECKS].getControl().addKeyListener(new CellTraverseKeyAdapter(cellEditors[COL_SECTION_CHECKS].getControl()));

			cellEditors[COL_TOTAL_CHECKS] = new TextCellEditor(resultsTable);
			cellEditors[COL_TOTAL_CHECKS].getControl().addKeyListener(new CellTraverseKeyAdapter(cellEditors[COL_TOTAL_CHECKS].getControl()));

			cellEditors[COL_SECTION_COMMENTS] = new TextCellEditor(resultsTable);
			cellEditors[COL_SECTION_COMMENTS].getControl().addKeyListener(new CellTraverseKeyAdapter(cellEditors[COL_SECTION_COMMENTS].getControl()));

			cellEditors[COL_SECTION_TIME] = new TextCellEditor(resultsTable);
			cellEditors[COL_SECTION_TIME].getControl().addKeyListener(new CellTraverseKeyAdapter(cellEditors[COL_SECTION_TIME].getControl()));

			cellEditors[COL_OVERALL_COMMENTS] = new TextCellEditor(resultsTable);
			cellEditors[COL_OVERALL_COMMENTS].getControl().addKeyListener(new CellTraverseKeyAdapter(cellEditors[COL_OVERALL_COMMENTS].getControl()));

			resultsTableViewer.setCellEditors(cellEditors);
			// The column properties must line up with the cellEditors array by index, because the
			// viewer matches editor, property and column by position.
			resultsTableViewer.setColumnProperties(COLUMNS);

			// Editing starts on tab traversal, a double click, Enter or space, or a programmatic
			// request. Any other key press is rejected as an activation event.
			ColumnViewerEditorActivationStrategy actStrategy = new ColumnViewerEditorActivationStrategy(resultsTableViewer) {
				protected boolean isEditorActivationEvent(ColumnViewerEditorActivationEvent event) {
					if (event.eventType == ColumnViewerEditorActivationEvent.TRAVERSAL) {
						return true;
					}
					else if (event.eventType == ColumnViewerEditorActivationEvent.MOUSE_DOUBLE_CLICK_SELECTION) {
						return true;
					} else if (event.eventType == ColumnViewerEditorActivationEvent.KEY_PRESSED
							&& ((event.keyCode == '\r') || (event.character == ' '))) {
						return true;
					} else if (event.eventType == ColumnViewerEditorActivationEvent.PROGRAMMATIC) {
						return true;
					} else {
						return false;
					}
				}
			};

			// Tab moves between editable cells across and down the table and wraps within a row.
			// No focus cell manager is passed.
			TableViewerEditor.create(resultsTableViewer, null, actStrategy, 
					ColumnViewerEditor.TABBING_HORIZONTAL | ColumnViewerEditor.TABBING_VERTICAL |
					ColumnViewerEditor.KEYBOARD_ACTIVATION | ColumnViewerEditor.TABBING_CYCLE_IN_ROW);


			// The rows start ordered by box with no sort column, so clicking the finish rank
			// header first switches the sort to finish position.
			resultsTableViewer.setComparator(SORT_BOX_UP);

			// This control listens to the table's selection. The viewer is also published as the
			// editor site's selection provider, so other workbench parts see the chosen runner.
			resultsTableViewer.addSelectionChangedListener(this);
			// Set the field table as the selection provider
			site.setSelectionProvider(resultsTableViewer);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles header clicks. The first click on a column makes it the sort column and installs its
	 * comparator. Later clicks on the same column keep the comparator and only refresh, so the
	 * order never reverses.
	 */
	private class ColumnHeaderListener implements SelectionListener {
		private TableColumn column;
		private ResultFieldMemberComparator sorter;

		ColumnHeaderListener(TableColumn column, ResultFieldMemberComparator sorter) {
			this.column = column;
			this.sorter = sorter;
		}

		public void widgetSelected(SelectionEvent event) {
			log.info("column <{}> header event {}", column, event);
			if (resultsTable.getSortColumn() != column) {
				resultsTableViewer.getTable().setSortColumn(column);
				resultsTableViewer.setComparator(sorter);
			}
			// getSortColumn is non-null here, since the branch above sets it whenever it differed
			// from this column.
			log.info("sort column <{}>", resultsTable.getSortColumn().getText());
			resultsTableViewer.refresh();
		}

		public void widgetDefaultSelected(SelectionEvent event) {
		}
	}
	
	/**
	 * Pushes one runner to the competitor form. When the race has a track distance, race mode and
	 * the race context are set first: sectional and total par times, track id, race distance, the
	 * runner's start position and the distance group. The competitor id is sent every time, even
	 * when there is no track distance.
	 */
	private void updateCompetitorFromSelection(FieldMemberResultAnalysisDTO resultFieldMember) {
	   RaceResultAnalysisDTO raceResultAnalysis = resultFieldMember.getRaceResultAnalysis();
	   
		TrackDistanceDTO trackDistance = raceResultAnalysis.getTrackDistance();
		
		if (trackDistance != null) {
	        log.debug(
	                "Updating the competitor form wrapper with: secParT [{}], totParT [{}], track id [{}], distance [{}], start position [{}]",
	                trackDistance.getSectionalParTime(),
	                trackDistance.getTotalParTime(),
	                raceResultAnalysis.getRace().getMeeting().getTrack().getId(),
	                raceResultAnalysis.getRace().getDistance(),
	                resultFieldMember.getFieldMember().getStartPosition()
	        );
	        
			Application.getCompetitorFormWrapper().setMode(CompetitorFormWrapper.FormMode.RACE);
			Application.getCompetitorFormWrapper().updateViewedRace(
			        trackDistance.getSectionalParTime(),
			        trackDistance.getTotalParTime(),
			        raceResultAnalysis.getRace().getMeeting().getTrack().getId(),
			        raceResultAnalysis.getRace().getDistance(),
			        resultFieldMember.getFieldMember().getStartPosition(),
			        trackDistance.getDistanceGroup());
		}
		
		Application.getCompetitorFormWrapper().updateCompetitor(
		        resultFieldMember.getFieldMember().getCompetitor().getId());
	}

	/**
	 * Last selection seen from the table. It is null until the first selection event, and
	 * competitorAddedToCache later reads it to decide whether a newly cached competitor is the one
	 * being shown.
	 */
	private IStructuredSelection selection = null;
	
	/**
	 * Stores every selection. For a selection of exactly one FieldMemberResultAnalysisDTO, it
	 * clears the competitor form and loads that runner; any other selection is stored but
	 * otherwise ignored.
	 */
	public void selectionChanged(SelectionChangedEvent event) {
	    selection = (IStructuredSelection) event.getSelection();

	    if (selection.isEmpty()) {
		   log.info("Empty selection");
		} else if (selection.size() == 1 && selection.getFirstElement() instanceof FieldMemberResultAnalysisDTO) {			
		    Application.getCompetitorFormWrapper().setCompetitorForm(null, false);
		    
			FieldMemberResultAnalysisDTO resultFieldMember = (FieldMemberResultAnalysisDTO) selection.getFirstElement();
			log.info("{} selected, with competitor id: {}", resultFieldMember.getFieldMember().getCompetitor().getName(), resultFieldMember.getFieldMember().getCompetitor().getId());
			updateCompetitorFromSelection(resultFieldMember);
		}
	}
	
	/**
	 * Called by the competitor-form cache when a competitor arrives. If the stored selection is a
	 * single runner with a matching competitor id, the form is loaded again for it, so a selection
	 * made before the data was cached still gets displayed. Nothing happens before the first
	 * selection or when the ids differ.
	 */
	@Override
	public void competitorAddedToCache(Long competitorId) {
	    if (selection != null) {
    	    if (selection.isEmpty()) {
    	        log.info("Empty selection");
    	    } else if (selection.size() == 1 && selection.getFirstElement() instanceof FieldMemberResultAnalysisDTO) {         
                FieldMemberResultAnalysisDTO resultsAnalysisDTO = (FieldMemberResultAnalysisDTO) selection.getFirstElement();
                // Competitor ids are Long objects, so they are compared by value.
                if (resultsAnalysisDTO.getFieldMember() != null && resultsAnalysisDTO.getFieldMember().getCompetitor() != null && competitorId.equals(resultsAnalysisDTO.getFieldMember().getCompetitor().getId())) {
                    log.debug("The selected competitor is available from cache, so displaying it");
                    updateCompetitorFromSelection(resultsAnalysisDTO);
                }
            }
	    }
	}

    /**
     * Read when the header is built and by the checkbox listener, to decide whether the winning
     * time box accepts typing.
     */
    public boolean isFinishTimeEditable() {
        return finishTimeEditable;
    }
}
