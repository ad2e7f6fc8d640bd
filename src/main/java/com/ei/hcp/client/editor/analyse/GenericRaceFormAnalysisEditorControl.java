/*
 * Builds the form-analysis screen for one race: header pickers for start time, status and guide
 * colour, navigation and auto buttons, race comment and confidence inputs, edit-permission
 * checkboxes, and a sortable, partly editable field table. The constructor lays out the widgets,
 * derives ratings and prices from predicted overall times through recalculateFieldMemberRating,
 * and then may mark the top rater as the quaddie value pick. Most listeners write straight into
 * the shared Sendout, and the table viewer re-reads the field on each refresh. Selecting one
 * runner pushes its race context to the shared competitor form, and the cache callback repeats
 * that push once the competitor's data is cached.
 */
package com.ei.hcp.client.editor.analyse;

import com.ei.hcp.CompetitorType;
import com.ei.hcp.ExoticMeetingSelectionType;
import com.ei.hcp.RaceStatusCode;
import com.ei.hcp.client.sendout.core.model.CellTraverseKeyAdapter;
import com.ei.hcp.client.sendout.core.model.CompetitorFormWrapper;
import com.ei.hcp.client.sendout.core.model.FieldMemberComparator;
import com.ei.hcp.client.sendout.core.model.ICompetitorFormCacheListener;
import com.ei.hcp.client.sendout.core.model.ISendoutCandidate;
import com.ei.hcp.client.sendout.core.model.Sendout;
import com.ei.hcp.client.sendout.core.model.SendoutCandidateRatingWrapper;
import com.ei.hcp.client.sendout.core.model.SendoutCandidateRatingWrapperComparator;
import com.ei.hcp.client.sendout.core.model.SendoutField;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.application.UIRenderingData;
import com.ei.hcp.client.sendout.ui.dialogs.ScratchingReserveChooserDialog;
import com.ei.hcp.client.sendout.ui.dialogs.TimePickerDialog;
import com.ei.hcp.client.sendout.ui.editors.generic.ComboBoxLabelProvider;
import com.ei.hcp.client.sendout.ui.editors.generic.ComboBoxListContentProvider;
import com.ei.hcp.client.sendout.ui.editors.result.JumpDirectionCellEditorValidator;
import com.ei.hcp.client.sendout.ui.editors.result.PreferredTrackPositionCellEditorValidator;
import com.ei.hcp.pricing.PricingGenerator;
import com.ei.hcp.remoting.dto.RaceStatusDTO;
import com.ei.hcp.services.IMeetingGuideColour;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IPreferencesService;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.CellEditor;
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
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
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
import org.joda.time.LocalTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Acts as the selection listener of its own table viewer, registered in createFieldTable, and as a
 * competitor form cache listener, registered at the end of the constructor. The public no-argument
 * callbacks below all call editor.fireDirtyPropertyChanged so the editor's dirty marker follows
 * model edits, and all except sendoutChanged also refresh the table.
 */
public class GenericRaceFormAnalysisEditorControl implements ISelectionChangedListener,
        ICompetitorFormCacheListener {

    private final Logger log = LoggerFactory.getLogger(getClass());

    /**
     * Column indices serve as the SWT creation index in createFieldTable and as slots in COLUMNS
     * and the cell editor array. Columns are created in ascending index order, so the values must
     * stay a gapless run from 0; a gap or reordering makes the TableColumn constructor reject an
     * index past the current column count.
     */
    public static final int COL_NUMBER = 0;
    public static final int COL_START_POSITION = 1;
    public static final int COL_NAME = 2;
    public static final int COL_LRS = 3;
    public static final int COL_RMW = 4;
    public static final int COL_PRED_SECT_TIME = 5;
    public static final int COL_SECT_TIME_RANKING = 6;
    public static final int COL_PRED_OVERALL_TIME = 7;
    public static final int COL_RAW_RATING = 8;
    public static final int COL_DAYS_SINCE_LAST_RACE = 9;
    public static final int COL_SCRATCHED = 10;
    public static final int COL_RATING = 11;
    public static final int COL_PRICE = 12;
    public static final int COL_QUADDIE = 13;
    public static final int COL_GOOD_THING = 14;
    public static final int COL_COMMENT = 15;
    // spacer column
    public static final int COL_SPACER = 16;
    /**
     * Sizes both COLUMNS and the cell editor array, so it must stay one more than the highest
     * column index; with 17 slots the spacer at 16 is the last.
     */
    public static final int NUM_COLUMNS = 17;

    //indicates the maximum length of a comment line (shared by both comment lines)
    private static final int MAX_COMMENT_SIZE = 24;

    /**
     * Column property names handed to setColumnProperties; JFace passes the string for the edited
     * column to the cell modifier, so these names are what the modifier receives when a cell is
     * read or written.
     */
    public static final String[] COLUMNS = new String[NUM_COLUMNS];

    static {
        // Filled by constant index rather than by position, so the order of assignment is free,
        // but a slot left unassigned would give that column a null property.
        COLUMNS[COL_NUMBER] = "number";
        COLUMNS[COL_START_POSITION] = "start_position";
        COLUMNS[COL_NAME] = "name";
        COLUMNS[COL_LRS] = "lrs";
        COLUMNS[COL_RMW] = "rmw";
        COLUMNS[COL_PRED_SECT_TIME] = "pred_sect_time";
        COLUMNS[COL_SECT_TIME_RANKING] = "sec_time_rank";
        COLUMNS[COL_PRED_OVERALL_TIME] = "pred_overall_time";
        COLUMNS[COL_RAW_RATING] = "raw_rating";
        COLUMNS[COL_DAYS_SINCE_LAST_RACE] = "days_since_last_race";
        COLUMNS[COL_SCRATCHED] = "scratched";
        COLUMNS[COL_RATING] = "rating";
        COLUMNS[COL_PRICE] = "price";
        COLUMNS[COL_QUADDIE] = "quaddie";
        COLUMNS[COL_GOOD_THING] = "good_thing";
        COLUMNS[COL_COMMENT] = "comment";
        COLUMNS[COL_SPACER] = "spacer";
    }

    /**
     * Heading for the name column, picked by race type in createFieldTable; races that are neither
     * dog nor horse races get the generic competitor heading.
     */
    private final static String COL_HORSE_TITLE = "Horse";
    private final static String COL_DOG_TITLE = "Dog";

    private final static String COL_SCRATCHED_TITLE = "Scr";
    private final static String COL_SCRATCHED_TOOLTIP = "Select for scratching";
    private final static String COL_COMPETITOR_TITLE = "Competitor";
    private final static String COL_PRED_SECT_TIME_TITLE = "SecT";
    private final static String COL_SECT_TIME_RANK_TITLE = "SecT Rank";
    private final static String COL_PRED_OVERALL_TIME_TITLE = "RunT";
    private final static String COL_NUMBER_TITLE = "TAB";
    private final static String COL_DOG_START_POSITION_TITLE = "Box";
    private final static String COL_LRS_TITLE = "LRS";
    private final static String COL_RMW_TITLE = "RMW";
    private final static String COL_RAW_RATING_TITLE = "Rating";
    private final static String COL_RATING_TITLE = "G-Up";
    private final static String COL_PRICE_TITLE = "Price";
    private final static String COL_QUADDIE_TITLE = "R/V";
    private final static String COL_GOOD_THING_TITLE = "BB";
    private final static String COL_DAYS_SINCE_LAST_RACE_TITLE = "Days";
    private final static String COL_COMMENTS_TITLE = "Comment";

    /**
     * Shared comparator instances: the number sorter is both the table's initial comparator and
     * the one the number heading reinstates, and each header listener holds the instance for its
     * own column.
     */
    private final static FieldMemberComparator SORT_NUMBER_UP = new FieldMemberComparator(
            FieldMemberComparator.NUMBER_ORDER, false);

    private final static FieldMemberComparator SORT_RATINGS_DOWN = new FieldMemberComparator(
            FieldMemberComparator.RATINGS_ORDER, false);

    private final static FieldMemberComparator SORT_RAW_RATINGS_DOWN = new FieldMemberComparator(
            FieldMemberComparator.RAW_RATINGS_ORDER, false);

    /** Tie-break orders: a runner with no sectional time or no box sorts after one that has it. */
    private final static Comparator<Float> SECTIONAL_TIME_ORDER = Comparator.nullsLast(Comparator.naturalOrder());
    private final static Comparator<Integer> START_POSITION_ORDER = Comparator.nullsLast(Comparator.naturalOrder());

    /**
     * Read once when the class is initialised, so the application's render data must already be
     * available before this class is first used.
     */
    private final static UIRenderingData renderData = Application.getUIRenderData();

    /**
     * Latest table selection, kept so competitorAddedToCache can tell whether a newly cached
     * competitor is the one on show. It stays null until the viewer fires its first selection
     * event, and until then the cache callback ignores every event.
     */
    private IStructuredSelection selection;

    private Composite top = null;

    private Group headerGroup = null;
    private Label startTimeLabel = null;
    private Label raceTitleLabel = null;
    private Text predictedLeadersText = null;
    private Group raceGroup = null;
    private Text raceComment1Text = null;
    private Text raceComment2Text = null;
    private Text raceConfidenceText = null;

    private Table ratingTable;
    private TableViewer ratingTableViewer;

    Button staticPageSendButton = null;

    //some colours for stuffs...
    private static Color GREY_OUT_COLOUR;
    /**
     * These colours are static but reassigned on each construction from the parent display's
     * system colours, which belong to the display and are not disposed here. RED_BACKGROUND and
     * DEFAULT_BACKGROUND flag and clear over-long race comments.
     */
    private static Color RED_BACKGROUND;
    private static Color DEFAULT_BACKGROUND;
    private static Color RACE_GRADE_BACKGROUND_COLOUR;
    /**
     * Edit-permission checkboxes; each starts from, and writes back to, the user's race analysis
     * preferences, which the is...Editable methods below read.
     */
    Button positionPreferenceButton;
    Button timesButton;
    Button commentsButton;
    Button scratchingsButton;
    Button bestBetButton;

    private ComboViewer statusComboViewer;
    private Combo statusCombo;

    private ComboViewer meetingGuideColourComboViewer;
    private Combo meetingGuideColourCombo;

    private Sendout sendout;
    private IEditorSite site;
    private GenericRaceFormAnalysisEditor editor;

    /**
     * Used once, in createFieldTable, to read the table background preference.
     */
    private IPreferencesService prefs;
    /**
     * Fallback for that preference when it is unset, written as a comma-separated red, green, blue
     * triple for renderData.getColour.
     */
    private static final String DEFAULT_BG_COLOUR = "255,255,255";
	private Button _autoCommentBtn;
	/**
	 * Read-only start time box; its mouse listener opens a time picker, which is the only way its
	 * text changes after creation.
	 */
	private Text _raceStartTimeTxt;

    /**
     * Matched against MouseEvent.button, where SWT numbers the first mouse button 1, so clicks
     * with other buttons are ignored.
     */
    private static int LEFT_MOUSE_CLICK = 1;

    /**
     * Builds every widget, then runs the rating recalculation and the quaddie default, and finally
     * hooks into the shared competitor form. The steps must keep this order because the
     * recalculation refreshes ratingTableViewer, which exists only once createFieldTable has run.
     */
    public GenericRaceFormAnalysisEditorControl(IEditorSite site,//
                                                GenericRaceFormAnalysisEditor editor,//
                                                Composite parent,//
                                                Sendout sendout) {
        selection = null;
        this.site = site;
        this.editor = editor;
        this.sendout = sendout;
        // Colours are fetched before any widget is built because several listeners created below
        // read them.
        GREY_OUT_COLOUR = parent.getDisplay().getSystemColor(SWT.COLOR_GRAY);
        RED_BACKGROUND = parent.getDisplay().getSystemColor(SWT.COLOR_RED);
        DEFAULT_BACKGROUND = parent.getDisplay().getSystemColor(SWT.COLOR_WHITE);
        RACE_GRADE_BACKGROUND_COLOUR = parent.getDisplay().getSystemColor(SWT.COLOR_YELLOW);
        prefs = Platform.getPreferencesService();

        // The three-column grid holds the left, middle and right header panes on its first row;
        // the checkbox row and, later, the field table span all three columns on rows of their
        // own, so the order of creation decides placement.
        top = new Composite(parent, SWT.TOP);
        GridLayout topLayout = new GridLayout(3, false);
        topLayout.marginWidth = 10;
        topLayout.marginHeight = 10;
        top.setLayout(topLayout);

        Composite topLeft = new Composite(top, SWT.TOP);
        GridLayout topLeftLayout = new GridLayout(1, false);
        topLeft.setLayout(topLeftLayout);

        Composite topMiddle = new Composite(top, SWT.TOP);
        GridLayout topMiddleLayout = new GridLayout(1, false);
        topMiddle.setLayout(topMiddleLayout);

        Composite topRight = new Composite(top, SWT.TOP);
        GridLayout topRightLayout = new GridLayout(1, false);
        topRight.setLayout(topRightLayout);

        // No layout is set here; createEditableFieldSelector installs a row layout on this
        // composite.
        Composite editButtonsComposite = new Composite(top, SWT.TOP);
        GridData editButtonsCompositeGridData = new GridData();
        editButtonsCompositeGridData.horizontalSpan = 3;
        editButtonsComposite.setLayoutData(editButtonsCompositeGridData);

        createHeaderGroup(topLeft);
        createRaceNavigationGroup(topMiddle);
        createRaceAssessmentGroup(topRight);
        // The exotics box appears only for a greyhound race that is a quaddie leg; the same
        // condition decides whether the quaddie column gets a visible width.
        if (sendout.isGreyhoundRace() && sendout.getQuaddieLegNumber() != null) {
            createExoticsGroup(topRight);
        }
        createEditableFieldSelector(editButtonsComposite);
        createFieldTable();

        // Ratings are recomputed from predicted times each time the editor opens, so the stored
        // ratings are overwritten before the quaddie default reads them.
        recalculateFieldMemberRating();
        setTopRaterQuaddieSelectionOnLoad();

        // Puts the shared competitor form into race mode with no form loaded, then registers for
        // the cache events that drive competitorAddedToCache.
        Application.getCompetitorFormWrapper().setMode(CompetitorFormWrapper.FormMode.RACE);
        Application.getCompetitorFormWrapper().setCompetitorForm(null, true);
        Application.getCompetitorFormCache().addCompetitorFormCacheListener(this);
    }

    /**
     * Only marks the editor dirty; unlike the callbacks below, it does not refresh the table.
     */
    public void sendoutChanged() {
        editor.fireDirtyPropertyChanged();
    }

    /**
     * Re-reads every row's labels from the model before marking the editor dirty;
     * assessmentUpdated and nameChanged do the same.
     */
    public void fieldMemberSelectionChanged() {
        ratingTableViewer.refresh();
        editor.fireDirtyPropertyChanged();
    }

    public void assessmentUpdated() {
        ratingTableViewer.refresh();
        editor.fireDirtyPropertyChanged();
    }

    /**
     * setInput replaces the viewer's input with the field's current full set, so a set object
     * swapped in by a reload is picked up; a plain refresh would only re-read the set the viewer
     * already holds.
     */
    public void raceReloaded() {
        ratingTableViewer.setInput(sendout.getField().getFullField());
        ratingTableViewer.refresh();
        editor.fireDirtyPropertyChanged();
    }

    public void nameChanged() {
        ratingTableViewer.refresh();
        editor.fireDirtyPropertyChanged();
    }

    /**
     * Returns null when the race's current status is neither ANALYST_PREDICTED nor FIELDS_ENTERED,
     * which the caller treats as showing every status with the combo locked. Otherwise it keeps
     * only those two codes from the given list, in their original order, so the analyst can move
     * only between them. Codes are compared as strings against each enum value's toString.
     */
    private List<RaceStatusDTO> getFilteredStatuses(List<RaceStatusDTO> statuses) {
        if (sendout.getRaceStatus().getCode().compareTo(
                RaceStatusCode.ANALYST_PREDICTED.toString()) != 0
                && (sendout.getRaceStatus().getCode().compareTo(
                RaceStatusCode.FIELDS_ENTERED.toString()) != 0)) {
            return null;
        }
        List<RaceStatusDTO> limitedStatuses = new ArrayList<RaceStatusDTO>();
        for (RaceStatusDTO raceStatus : statuses) {
            if (raceStatus.getCode().compareTo(RaceStatusCode.ANALYST_PREDICTED.toString()) == 0
                    || (raceStatus.getCode().compareTo(RaceStatusCode.FIELDS_ENTERED.toString()) == 0)) {
                //only interested in these 2 statuses
                limitedStatuses.add(raceStatus);
            }
        }
        return limitedStatuses;
    }

    /**
     * Lays out the left header pane: a titled group holding a two-column grid for start time,
     * meeting date, race title and grade, then a four-column row for the status and guide colour
     * combos. Both combos are filled and preselected before their listeners are added, so loading
     * writes nothing back.
     */
    private void createHeaderGroup(Composite parent) {
        headerGroup = new Group(parent, SWT.SHADOW_ETCHED_IN);
        GridData headerGroupGridData = new GridData(SWT.TOP);
        headerGroupGridData.horizontalAlignment = SWT.FILL;
        headerGroupGridData.verticalAlignment = SWT.BEGINNING;
        headerGroupGridData.horizontalSpan = 1;

        // A fixed width hint keeps the header pane the same width whatever the title length.
        headerGroupGridData.widthHint = 480;
        headerGroup.setLayoutData(headerGroupGridData);
        GridLayout headerGroupLayout = new GridLayout(1, false);
        headerGroup.setLayout(headerGroupLayout);
        headerGroup.setFont(renderData.getBoldGroupHeaderFont());
        // The title joins the label and the distance: a label of X and a distance of 515 read as
        // "X   (515m)".
        headerGroup.setText(sendout.getLabel() + "   (" + sendout.getRaceDistance()
                + "m)");

        Composite headerGroupComposite = new Composite(headerGroup, SWT.NONE);
        headerGroupComposite.setLayout(new GridLayout(2, false));

        Composite timeComposite = new Composite(headerGroupComposite, SWT.NONE);
        GridLayout timeCompositeLayout = new GridLayout(3, false);
        timeCompositeLayout.marginWidth = 0;
        timeCompositeLayout.marginHeight = 0;
        timeComposite.setLayout(timeCompositeLayout);
        
        Label startLabel = new Label(timeComposite, SWT.LEFT);
        GridData startLabelGridData = new GridData();
        startLabel.setLayoutData(startLabelGridData);
        startLabel.setFont(renderData.getDefaultFont());
        startLabel.setText("Start:");
        
        _raceStartTimeTxt = new Text(timeComposite, SWT.CENTER | SWT.SINGLE | SWT.BORDER);
        GridData raceStartTimeData = new GridData(SWT.CENTER, SWT.TOP, true, false);
        raceStartTimeData.widthHint = 70;
        _raceStartTimeTxt.setLayoutData(raceStartTimeData);
        _raceStartTimeTxt.setFont(Application.getUIRenderData().getDefaultFont());
        _raceStartTimeTxt.setEditable(false);
        // The initial text comes from the sendout's own time string; after a pick the text is
        // formatted with the application's time formatter instead.
        _raceStartTimeTxt.setText(sendout.getClientTimeString());
        _raceStartTimeTxt.addMouseListener(new MouseAdapter() {

            // Only the left button opens the picker. It is seeded with the stored client start
            // time, or with the current local time when none is stored. A non-null pick updates
            // the text and is stored as a date-time on the meeting date; a null result leaves both
            // untouched.
            public void mouseDown(MouseEvent e) {
                if (e.button == LEFT_MOUSE_CLICK) {
                    LocalTime time = null; 
                    if (sendout.getClientStartTime() == null) {
                        // Joda's no-argument LocalTime is the current time in the default time
                        // zone.
                        time = new LocalTime();
                    } else {
                        time = new LocalTime(sendout.getClientStartTime());
                    }
                    
                    TimePickerDialog timePicker = new TimePickerDialog(Application.getShell(), time);
                    timePicker.open();
                    LocalTime raceStartTimePicked = timePicker.getTime();
                    if (raceStartTimePicked != null) {
                        _raceStartTimeTxt.setText(raceStartTimePicked.toString(Application.getRenderData().getTimeFormatter()));
                        // The picked time is stored against the meeting date.
                        sendout.setClientStartTime(sendout.getMeetingDate().toDateTime(raceStartTimePicked));
                    }
                }
            }
        });

        // Shows the meeting date, formatted as abbreviated weekday, day, abbreviated month and
        // year.
        startTimeLabel = new Label(timeComposite, SWT.LEFT);
        GridData labelGridData = new GridData();
        startTimeLabel.setLayoutData(labelGridData);
        startTimeLabel.setFont(renderData.getDefaultFont());
        DateTimeFormatter dtf = DateTimeFormat.forPattern("EEE, d MMM y");
        StringBuilder sb = new StringBuilder();
        sb.append(dtf.print(sendout.getMeetingDate()));
        startTimeLabel.setText(sb.toString());

        raceTitleLabel = new Label(headerGroupComposite, SWT.LEFT);
        labelGridData = new GridData();
        labelGridData.horizontalSpan = 2;
        raceTitleLabel.setLayoutData(labelGridData);
        raceTitleLabel.setFont(renderData.getDefaultFont());
        raceTitleLabel.setText(sendout.getRaceTitle());

        Label raceGradeIntroLabel = new Label(headerGroupComposite, SWT.LEFT);
        GridData raceGradeIntroGridData = new GridData();
        raceGradeIntroGridData.horizontalSpan = 1;
        raceGradeIntroLabel.setLayoutData(raceGradeIntroGridData);
        raceGradeIntroLabel.setFont(renderData.getDefaultFont());
        raceGradeIntroLabel.setText("Grade:  ");

        Label raceGradeLabel = new Label(headerGroupComposite, SWT.LEFT);
        GridData raceGradeGridData = new GridData();
        raceGradeGridData.horizontalSpan = 1;
        raceGradeLabel.setLayoutData(raceGradeGridData);
        raceGradeLabel.setFont(renderData.getDefaultFont());
        raceGradeLabel.setText(sendout.getRaceGradeDescription());
        // Grades containing HANDICAP in any letter case, such as "Mixed Handicap", get the yellow
        // background; a null description skips the check.
        if (sendout.getRaceGradeDescription() != null
                && sendout.getRaceGradeDescription().toUpperCase().contains("HANDICAP")) {
            raceGradeLabel.setBackground(RACE_GRADE_BACKGROUND_COLOUR);
        }

        // Four columns put the status label and combo and the colour label and combo on one row.
        Composite dropDownComposite = new Composite(headerGroup, SWT.NONE);
        GridLayout dropDownGridLayout = new GridLayout(4, false);
        dropDownComposite.setLayout(dropDownGridLayout);

        // add status selector
        Label statusLabel = new Label(dropDownComposite, SWT.LEFT);
        statusLabel.setFont(renderData.getDefaultFont());
        statusLabel.setText("Status:  ");

        // Read-only, so only listed choices can be picked and no text can be typed.
        statusCombo = new Combo(dropDownComposite, SWT.DROP_DOWN | SWT.READ_ONLY);
        statusCombo.setFont(renderData.getDefaultFont());

        statusComboViewer = new ComboViewer(statusCombo);
        statusComboViewer.setLabelProvider(new ComboBoxLabelProvider());
        statusComboViewer.setContentProvider(new ComboBoxListContentProvider());
        List<RaceStatusDTO> allStatuses = (List) Application.getRenderData().getRaceStatusChoices();
        List<RaceStatusDTO> filteredStatuses = getFilteredStatuses(allStatuses);
        // A null result means the current status lies outside the editable pair: every status is
        // listed so the current one can still be shown, but the combo is disabled.
        if (filteredStatuses != null) {
            statusComboViewer.setInput(filteredStatuses);
        } else {
            statusComboViewer.setInput(allStatuses);
            statusComboViewer.getCombo().setEnabled(false);
        }
        // The sendout's status object must equal one of the input elements to appear selected, and
        // the call reveals it. This runs before the listener is added, so it does not write back.
        if (sendout.getRaceStatus() != null) {
            statusComboViewer.setSelection(new StructuredSelection(sendout.getRaceStatus()), true);
        }
        // Post-selection events copy the chosen RaceStatusDTO straight into the sendout.
        statusComboViewer.addPostSelectionChangedListener(new ISelectionChangedListener() {

            public void selectionChanged(SelectionChangedEvent e) {
                log.debug("Setting race status to {}", //$NON-NLS-1$
                        ((RaceStatusDTO) ((IStructuredSelection) e.getSelection()).getFirstElement()).getCode()
                                .toString());
                sendout
                        .setRaceStatus((RaceStatusDTO) ((IStructuredSelection) e.getSelection())
                                .getFirstElement());
            }
        });

        // add meeting guide colour selector
        Label meetingColourLabel = new Label(dropDownComposite, SWT.LEFT);
        meetingColourLabel.setFont(renderData.getDefaultFont());
        meetingColourLabel.setText("   Guide Colour:  ");

        meetingGuideColourCombo = new Combo(dropDownComposite, SWT.DROP_DOWN | SWT.READ_ONLY);
        meetingGuideColourCombo.setFont(renderData.getDefaultFont());

        meetingGuideColourComboViewer = new ComboViewer(meetingGuideColourCombo);
        meetingGuideColourComboViewer.setLabelProvider(new ComboBoxLabelProvider());
        meetingGuideColourComboViewer.setContentProvider(new ComboBoxListContentProvider());
        meetingGuideColourComboViewer.setInput(Application.getRenderData()
                .getMeetingGuideColourChoices());
        if (sendout.getMeetingGuideColour() != null) {
            meetingGuideColourComboViewer.setSelection(new StructuredSelection(sendout
                    .getMeetingGuideColour()), true);
        }

        // Unlike the status, a colour choice is not stored in the sendout but sent at once to the
        // guide service for this race id, so it does not wait for the editor to be saved.
        meetingGuideColourComboViewer.addPostSelectionChangedListener(new ISelectionChangedListener() {

            public void selectionChanged(SelectionChangedEvent e) {
                if (e.getSelection() != null) {
                    log.debug("Setting meeting colour to {}", //$NON-NLS-1$
                            ((IMeetingGuideColour) ((IStructuredSelection) e.getSelection())
                                    .getFirstElement()).getCode().toString());
                    long meetingGuideColourId = ((IMeetingGuideColour) ((IStructuredSelection) e
                            .getSelection()).getFirstElement()).getId();
                    Application.getServiceProxy().getGuideService().updateGuideColourForMeeting(
                            sendout.getRaceId(), meetingGuideColourId);
                }
            }
        });
        // The colour can be changed only from race number 1; in every other race the combo shows
        // the current colour but is disabled.
        meetingGuideColourComboViewer.getCombo().setEnabled(sendout.getRaceNumber() == 1);
    }

    /**
     * Lays out the right header pane as a three-column grid: each comment label is followed by a
     * text spanning two columns, and the confidence row is a label, a text and a percent sign. The
     * texts are filled before any listener is attached, so loaded values are not upper-cased,
     * checked or written back.
     */
    private void createRaceAssessmentGroup(Composite parent) {
        raceGroup = new Group(parent, SWT.SHADOW_ETCHED_IN);
        GridData raceGroupGridData = new GridData(SWT.TOP);
        raceGroupGridData.horizontalAlignment = SWT.FILL;
        raceGroupGridData.verticalAlignment = SWT.BEGINNING;
        raceGroupGridData.horizontalSpan = 1;
        raceGroup.setLayoutData(raceGroupGridData);
        GridLayout raceGroupLayout = new GridLayout(3, false);
        raceGroup.setLayout(raceGroupLayout);
        raceGroup.setFont(renderData.getBoldGroupHeaderFont());
        raceGroup.setText("Race Assessments");

        Label raceComment1Label = new Label(raceGroup, SWT.NONE);
        raceComment1Label.setText("Comment 1:");
        raceComment1Text = new Text(raceGroup, SWT.SINGLE | SWT.BORDER | SWT.LEFT);
        GridData raceComment1TextGridData = new GridData();
        raceComment1TextGridData.horizontalSpan = 2;
        raceComment1TextGridData.widthHint = 200;
        // The widget accepts up to 32 characters, more than MAX_COMMENT_SIZE, so text of 25 to 32
        // trimmed characters can be typed but is flagged red and not stored by the modify
        // listener.
        raceComment1Text.setTextLimit(32);
        raceComment1Text.setLayoutData(raceComment1TextGridData);
        raceComment1Text.setText(sendout.getRaceCommentLine1());

        Label raceComment2Label = new Label(raceGroup, SWT.NONE);
        raceComment2Label.setText("Comment 2:");
        raceComment2Text = new Text(raceGroup, SWT.SINGLE | SWT.BORDER | SWT.LEFT);
        GridData raceComment2TextGridData = new GridData();
        raceComment2TextGridData.horizontalSpan = 2;
        raceComment2TextGridData.widthHint = 200;
        raceComment2Text.setTextLimit(32);
        raceComment2Text.setLayoutData(raceComment2TextGridData);
        raceComment2Text.setText(sendout.getRaceCommentLine2());

        Label confidenceLabel = new Label(raceGroup, SWT.NONE);
        confidenceLabel.setText("Confidence:");
        raceConfidenceText = new Text(raceGroup, SWT.SINGLE | SWT.BORDER | SWT.LEFT);
        GridData confidenceTextGridData = new GridData();
        confidenceTextGridData.widthHint = 40;
        // Three characters fit 100, the largest value the focus listener keeps.
        raceConfidenceText.setTextLimit(3);
        raceConfidenceText.setLayoutData(confidenceTextGridData);
        Label confidencePercentageLabel = new Label(raceGroup, SWT.NONE);
        confidencePercentageLabel.setText("%");
        if (sendout.getRaceConfidence() != null) {
            raceConfidenceText.setText(sendout.getRaceConfidence().toString());
        }

        // Within MAX_COMMENT_SIZE the trimmed text is stored and the send flag updated: set when
        // this line has text, cleared only when both lines are empty, and left alone when this
        // line is empty but the other is not. Over the limit the box turns red and the sendout
        // keeps its last accepted value; 30 typed characters leave the previous comment of 24 or
        // fewer characters in place.
        raceComment1Text.addModifyListener(new ModifyListener() {

            public void modifyText(ModifyEvent e) {
                if (raceComment1Text.getText().trim().length() > MAX_COMMENT_SIZE) {
                    raceComment1Text.setBackground(RED_BACKGROUND);
                } else {
                    raceComment1Text.setBackground(DEFAULT_BACKGROUND);
                    sendout.setRaceCommentLine1(raceComment1Text.getText().trim());
                    if (raceComment1Text.getText().trim().length() > 0) {
                        sendout.setSendRaceComment(true);
                    }
                    else if (raceComment2Text.getText().trim().length() == 0) {
                        sendout.setSendRaceComment(false);
                    }
                }
            }
        });

        // Mirrors the first line's listener with the two texts swapped, so the send flag depends
        // on both lines whichever one changes.
        raceComment2Text.addModifyListener(new ModifyListener() {

            public void modifyText(ModifyEvent e) {
                if (raceComment2Text.getText().trim().length() > MAX_COMMENT_SIZE) {
                    raceComment2Text.setBackground(RED_BACKGROUND);
                } else {
                    raceComment2Text.setBackground(DEFAULT_BACKGROUND);
                    sendout.setRaceCommentLine2(raceComment2Text.getText().trim());
                    if (raceComment2Text.getText().trim().length() > 0) {
                        sendout.setSendRaceComment(true);
                    }
                    else if (raceComment1Text.getText().trim().length() == 0) {
                        sendout.setSendRaceComment(false);
                    }
                }
            }
        });

        // Verify runs before text is inserted, so typed or pasted text is already upper case when
        // the modify listener stores it.
        raceComment1Text.addVerifyListener(new VerifyListener() {


                public void verifyText(VerifyEvent e) {
                    e.text = e.text.toUpperCase();
                }
            });

        raceComment2Text.addVerifyListener(new VerifyListener() {

            public void verifyText(VerifyEvent e) {
                e.text = e.text.toUpperCase();
            }
        });

        // Parses the box when focus leaves it and clamps the number into 0 to 100, so 150 becomes
        // 100 and -5 becomes 0. Non-numeric or empty text throws NumberFormatException, which is
        // ignored, and the finally block then writes the stored value back, so "abc" over a stored
        // 70 reverts to 70 and the value cannot be cleared. With nothing stored, invalid text
        // stays in the box.
        raceConfidenceText.addFocusListener(new FocusListener() {
            public void focusGained(FocusEvent e) {
            }

            public void focusLost(FocusEvent e) {
                String updatedRaceConfidence = raceConfidenceText.getText();
                try {
                    Integer raceConfidenceInteger = Integer.parseInt(updatedRaceConfidence);
                    if (raceConfidenceInteger < 0) {
                        raceConfidenceInteger = 0;
                    }
                    if (raceConfidenceInteger > 100) {
                        raceConfidenceInteger = 100;
                    }
                    sendout.setRaceConfidence(raceConfidenceInteger);
                } catch (NumberFormatException e1) {
                    // do nothing
                } finally {
                    if (sendout.getRaceConfidence() != null) {
                        raceConfidenceText.setText(sendout.getRaceConfidence().toString());
                    }
                }
            }
        });

        // Strips surrounding whitespace from each inserted chunk, so pasting " 85 " inserts "85".
        raceConfidenceText.addVerifyListener(new VerifyListener() {

             public void verifyText(VerifyEvent e) {
                e.text = e.text.trim();
            }
        });
    }

    /**
     * Adds a one-label group naming the quaddie leg, for example "Quaddie: Leg 2"; the constructor
     * calls it only when a leg number exists.
     */
    private void createExoticsGroup(Composite parent) {

        Group exoticsGroup = new Group(parent, SWT.SHADOW_ETCHED_IN);
        GridData exoticsGroupGridData = new GridData(SWT.TOP);
        exoticsGroupGridData.horizontalAlignment = SWT.FILL;
        exoticsGroupGridData.verticalAlignment = SWT.BEGINNING;
        exoticsGroupGridData.horizontalSpan = 1;
        exoticsGroup.setLayoutData(exoticsGroupGridData);
        GridLayout exoticsGroupLayout = new GridLayout(1, false);
        exoticsGroup.setLayout(exoticsGroupLayout);
        exoticsGroup.setFont(renderData.getBoldGroupHeaderFont());
        exoticsGroup.setText("Exotics");

        // add leg number label
        Label quaddieLegLabel = new Label(exoticsGroup, SWT.LEFT);
        GridData legGridData = new GridData();
        legGridData.horizontalSpan = 1;
        quaddieLegLabel.setLayoutData(legGridData);
        quaddieLegLabel.setFont(renderData.getDefaultFont());
        quaddieLegLabel.setText("Quaddie: Leg " + sendout.getQuaddieLegNumber());

    }

    /**
     * Sets VALUE only when the race is a quaddie leg and the runner has no selection type yet, so
     * a selection already made is never replaced.
     */
    private void setTopRaterAsValueQuaddieSelection(SendoutCandidateRatingWrapper sendoutWrapper) {
        if (sendout.getQuaddieLegNumber() != null
                && sendoutWrapper.getSendoutCandidate().getQuaddieSelectionType() == null) {
            log.debug("Forcing top dog as VALUE selection for quaddie");
            sendoutWrapper.getSendoutCandidate().setQuaddieSelectionType(
                    ExoticMeetingSelectionType.VALUE);
        }
    }

    /**
     * Collects unscratched runners that have a rating, sorts them with the wrapper comparator and
     * reverses the list, so element 0 is the runner that comparator orders last. That runner may
     * become the quaddie value pick, and the sendout is marked dirty whenever at least one rated
     * runner exists, even if nothing changed.
     */
    private void setTopRaterQuaddieSelectionOnLoad() {
        List<SendoutCandidateRatingWrapper> sendoutWrappers = new ArrayList<SendoutCandidateRatingWrapper>();
        for (ISendoutCandidate sendoutCandidate : sendout.getField().getFullField()) {
            if (!sendoutCandidate.isScratched() && sendoutCandidate.getRating() != null) {
                sendoutWrappers.add(new SendoutCandidateRatingWrapper(sendoutCandidate.getRating()
                        .getRating(), sendoutCandidate));
            }
        }
        Collections.sort(sendoutWrappers, new SendoutCandidateRatingWrapperComparator());
        Collections.reverse(sendoutWrappers);
        if (sendoutWrappers.size() > 0) {
            setTopRaterAsValueQuaddieSelection(sendoutWrappers.get(0));
            sendout.setDirty(true);
        }
    }

    /**
     * Adjusts the ratings left by recalculateFieldMemberRating in two passes over unscratched
     * rated runners, ordered as in setTopRaterQuaddieSelectionOnLoad. The first pass lifts a clear
     * leader; the second breaks exact ties between neighbours by taking one point off the loser
     * and then restarting the whole method, so the reduced runner is checked against the rest.
     * Wrappers hold the rating from when they were built, while tie comparisons read each runner's
     * live rating.
     */
    private void checkSameRatingsBeforeContinue() {
        List<SendoutCandidateRatingWrapper> sendoutWrappers = new ArrayList<SendoutCandidateRatingWrapper>();
        for (ISendoutCandidate sendoutCandidate : sendout.getField().getFullField()) {
            if (!sendoutCandidate.isScratched() && sendoutCandidate.getRating() != null) {
                sendoutWrappers.add(new SendoutCandidateRatingWrapper(sendoutCandidate.getRating()
                        .getRating(), sendoutCandidate));
            }
        }

        // With fewer than two runners there is no runner-up and the list stays unsorted; the tie
        // loop then has at most one element and does nothing.
        if (sendoutWrappers.size() > 1) {
            Collections.sort(sendoutWrappers, new SendoutCandidateRatingWrapperComparator());
            Collections.reverse(sendoutWrappers);

            // Only a leader at exactly 100 or 150 is lifted. A runner-up above 55 and at most 65
            // puts the leader at 150, and one at 55 or below puts it at 200: 100 over 60 becomes
            // 150, 100 over 50 becomes 200, and 100 over 70 is unchanged. Because each restart
            // repeats this pass, a leader already on 150 reaches 200 once the runner-up has
            // dropped to 55 or below.
            if (sendoutWrappers.get(0).getRating().compareTo(100) == 0
                    || sendoutWrappers.get(0).getRating().compareTo(150) == 0) {
                if (sendoutWrappers.get(1).getRating().compareTo(65) <= 0
                        && sendoutWrappers.get(1).getRating().compareTo(55) > 0) {
                    sendoutWrappers.get(0).getSendoutCandidate().updateRating(150);
                    log.info("Setting " + sendoutWrappers.get(0).getSendoutCandidate().getName()
                            + "rating to " + 150);
                } else if (sendoutWrappers.get(1).getRating().compareTo(55) <= 0) {
                    sendoutWrappers.get(0).getSendoutCandidate().updateRating(200);
                    log.info("Setting " + sendoutWrappers.get(0).getSendoutCandidate().getName()
                            + "rating to " + 200);
                }
            }
        }

        // Walks neighbouring pairs in rating order. When their live ratings match, the lower
        // predicted sectional time wins, and on equal times the lower box wins; a missing time or
        // box orders after a present one. The loser drops one point and the method recurses.
        SendoutCandidateRatingWrapper previous = null;
        for (SendoutCandidateRatingWrapper current : sendoutWrappers) {
            if (previous != null && previous.getRating() != null && current.getRating() != null
                    && previous.getSendoutCandidate().getRating().getRating() == current.getSendoutCandidate().getRating().getRating()) {
                // In the tie-break, a runner with no predicted sectional time, or with no start
                // position when the sectional times are equal, loses to one that has it.
                if (SECTIONAL_TIME_ORDER.compare(previous.getSendoutCandidate().getPredictedSectionalTime(), current.getSendoutCandidate().getPredictedSectionalTime()) == 0) {
                    // Times are equal, so boxes decide: a lower box for the earlier runner costs
                    // the later runner a point; otherwise, including equal boxes or both missing,
                    // the earlier runner loses the point. Boxes 2 and 5 on 90 leave the box 2
                    // runner on 90 and drop the other to 89.
                    if (START_POSITION_ORDER.compare(previous.getSendoutCandidate().getStartPosition(), current.getSendoutCandidate().getStartPosition()) < 0) {
                        current.getSendoutCandidate().updateRating(
                                current.getSendoutCandidate().getRating().getRating() - 1);
                        log.info("Decrementing "
                                + current.getSendoutCandidate().getName() + " by " + 1);
                        log.info("Because of dog "
                                + previous.getSendoutCandidate().getName() //
                                + " has lower box number");
                        checkSameRatingsBeforeContinue();
                    } else {
                        previous.getSendoutCandidate().updateRating(
                                previous.getSendoutCandidate().getRating().getRating() - 1);
                        log.info("Decrementing "
                                + previous.getSendoutCandidate().getName() + " by " + 1);
                        log.info("Because of dog "
                                + current.getSendoutCandidate().getName() //
                                + " has lower box number");
                        checkSameRatingsBeforeContinue();
                    }
                } else if (SECTIONAL_TIME_ORDER.compare(previous.getSendoutCandidate().getPredictedSectionalTime(), current.getSendoutCandidate().getPredictedSectionalTime()) < 0) {
                    // The earlier runner has the lower sectional time, say 5.10 against 5.25, so
                    // the later runner drops a point.
                    current.getSendoutCandidate().updateRating(//
                            current.getSendoutCandidate().getRating().getRating() - 1);
                    log.info("Decrementing "
                            + current.getSendoutCandidate().getName() + " by " + 1);
                    log.info("Because of dog "//
                            + previous.getSendoutCandidate().getName() //
                            + " has faster sectional time");
                    checkSameRatingsBeforeContinue();
                } else {
                    // Here the later runner's time orders first, which includes the earlier runner
                    // having no time, so the earlier runner drops a point.
                    previous.getSendoutCandidate().updateRating(//
                            previous.getSendoutCandidate().getRating().getRating() - 1);
                    log.info("Decrementing "
                            + previous.getSendoutCandidate().getName() + " by " + 1);
                    log.info("Because of dog "//
                            + current.getSendoutCandidate().getName() //
                            + " has faster sectional time");
                    checkSameRatingsBeforeContinue();
                }
            }
            previous = current;
        }
    }

    /**
     * Lays out the middle header pane as one column of four buttons: previous race, next race,
     * auto scratch and auto comment.
     */
    private void createRaceNavigationGroup(Composite parent) {
        Composite raceNavigationComposite = new Composite(parent, SWT.LEFT);
        GridLayout raceNavigationLayout = new GridLayout(1, false);
        raceNavigationLayout.marginLeft = 10;
        raceNavigationComposite.setLayout(raceNavigationLayout);

        // When a previous race id exists and the HTTP service answers, the open-race-form-analysis
        // command runs for that id first; this editor is then saved either way. It is closed only
        // if the save leaves it clean and the service still answers; if it is clean but the
        // service is down, a warning is shown and it stays open. Any exception is printed and ends
        // the remaining steps.
        SelectionListener previousRaceButtonSelectionListener = new SelectionAdapter() {
            public void widgetSelected(SelectionEvent event) {
                log.debug("Prev race button pressed");
                Long prevRaceId = Application.getCurrentActivity().getPrevRaceId();
                if (prevRaceId != null) {
                    IHandlerService handlerService = //
                    PlatformUI.getWorkbench().getService(IHandlerService.class);
                    ICommandService commandService = //
                    PlatformUI.getWorkbench().getService(ICommandService.class);

                    try {
                        if (Application.getServiceProxy().isHttpServiceAlive()) {
                            // Service is alive, so open prev race
                            Command command = commandService
                                    .getCommand("com.ei.hcp.client.command.openRaceFormAnalysis");

                            // The race id goes in as a string under the command's race id
                            // parameter.
                            Map<String, Object> params = new HashMap<String, Object>();
                            params.put("com.ei.hcp.client.command.raceIdParameter",
                                    prevRaceId.toString());
                            ParameterizedCommand paramCommand = ParameterizedCommand
                                    .generateCommand(command, params);
                            handlerService.executeCommand(paramCommand, null);
                        }

                        // Save this editor
                        site.getPage().saveEditor(editor, false);
                        if (!editor.isDirty()) {
                            // The dirty status check immediately after the save command is required
                            // to determine
                            // whether the race save was successful or failed.
                            // If false is returned, then the client believes the race analysis
                            // editor is in a clean state.
                            if (Application.getServiceProxy().isHttpServiceAlive()) {
                                site.getPage().closeEditor(editor, false);
                            } else {
                                MessageDialog.openWarning(Application.getShell(), "Save Error",
                                        "Connection has been lost");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        Button previousRaceButton = new Button(raceNavigationComposite, SWT.PUSH);
        previousRaceButton.setText("Prev. Race");
        previousRaceButton.addSelectionListener(previousRaceButtonSelectionListener);
        previousRaceButton.setEnabled(true);

        // Same sequence as the previous-race button, driven by the activity's next race id.
        SelectionListener nextRaceButtonSelectionListener = new SelectionAdapter() {
            public void widgetSelected(SelectionEvent event) {
                log.debug("Next race button pressed");
                Long nextRaceId = Application.getCurrentActivity().getNextRaceId();
                if (nextRaceId != null) {
                    IHandlerService handlerService = //
                    PlatformUI.getWorkbench().getService(IHandlerService.class);
                    ICommandService commandService = //
                    PlatformUI.getWorkbench().getService(ICommandService.class);

                    try {
                        if (Application.getServiceProxy().isHttpServiceAlive()) {
                            // Service is alive, so open next race
                            Command command = commandService
                                    .getCommand("com.ei.hcp.client.command.openRaceFormAnalysis");

                            Map<String, Object> params = new HashMap<String, Object>();
                            params.put("com.ei.hcp.client.command.raceIdParameter",
                                    nextRaceId.toString());
                            ParameterizedCommand paramCommand = ParameterizedCommand
                                    .generateCommand(command, params);
                            handlerService.executeCommand(paramCommand, null);
                        }
                        
                        // Save this editor
                        site.getPage().saveEditor(editor, false);
                        if (!editor.isDirty()) {
                            // The dirty status check immediately after the save command is required
                            // to determine
                            // whether the race save was successful or failed.
                            // If false is returned, then the client believes the race analysis
                            // editor is in a clean state.
                            if (Application.getServiceProxy().isHttpServiceAlive()) {
                                site.getPage().closeEditor(editor, false);
                            } else {
                                MessageDialog.openWarning(Application.getShell(), "Save Error",
                                        "Connection has been lost");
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
        nextRaceButton.setEnabled(true);

        // The flag is set at the first scratched runner found and ends the scan, so any existing
        // scratching makes the button do nothing but refresh. Otherwise field numbers 9 and 10,
        // when present, are scratched through both setScratched and updateScratched and their
        // ratings set to 0. Because any scratched runner stops everything, the iteration order of
        // the set does not change the outcome.
        SelectionListener autoScratchRaceButtonSelectionListener = new SelectionAdapter() {
            public void widgetSelected(SelectionEvent event) {
                log.debug("Auto-scratch race button pressed");

                SendoutField sendoutField = sendout.getField();
                ISendoutCandidate reserveNine = null;
                ISendoutCandidate reserveTen = null;
                boolean allScratched = false;
                for (ISendoutCandidate sendoutCandidate : sendoutField.getFullField()) {
                    if (sendoutCandidate.isScratched()) {
                        allScratched = true;
                        break;
                    }
                    if (sendoutCandidate.getFieldNumber() == 9) {
                        reserveNine = sendoutCandidate;
                    }
                    if (sendoutCandidate.getFieldNumber() == 10) {
                        reserveTen = sendoutCandidate;
                    }
                }

                if (!allScratched) {
                    if (reserveNine != null) {
                        reserveNine.setScratched(true);
                        reserveNine.updateScratched(true);
                        reserveNine.updateRating(0);
                    }
                    if (reserveTen != null) {
                        reserveTen.setScratched(true);
                        reserveTen.updateScratched(true);
                        reserveTen.updateRating(0);
                    }
                }

                // Refreshes the rows only; the other runners' ratings and the prices are not
                // recalculated here.
                ratingTableViewer.refresh();
            }
        };
        Button autoScratchRaceButton = new Button(raceNavigationComposite, SWT.PUSH);
        autoScratchRaceButton.setText("Auto Scratch");
        autoScratchRaceButton.addSelectionListener(autoScratchRaceButtonSelectionListener);
        autoScratchRaceButton.setEnabled(true);

        _autoCommentBtn = new Button(raceNavigationComposite, SWT.PUSH);
        _autoCommentBtn.setText("Auto Comment");
        // The listener receives the site, the editor and this race's id, and the button is enabled
        // for every race.
        _autoCommentBtn.addSelectionListener(new AutoCommentSelectionListener(site,editor,sendout.getRaceId()));
        _autoCommentBtn.setEnabled(true);
    }

    /**
     * Create editable field selector panel
     *
     */

    private void createEditableFieldSelector(Composite parent) {
        // Configure this parent container with a Row Layout manager
        RowLayout rowLayout = new RowLayout(SWT.HORIZONTAL);
        rowLayout.marginWidth = 5;
        rowLayout.spacing = 10;
        parent.setLayout(rowLayout);
        
        // All GUI elements contained with a composite will be contained in 1 row item
        // thus we want all composite own space per element
        // Position Preference
        Composite positionPreferenceComposite = new Composite(parent, SWT.NONE);
        RowLayout positionPreferenceRowLayout = new RowLayout(SWT.HORIZONTAL);
        positionPreferenceComposite.setLayout(positionPreferenceRowLayout);
        
        Label positionPreferenceLabel = new Label(positionPreferenceComposite, SWT.LEFT);
        positionPreferenceLabel.setText("Edit Position Preference:");
        
        positionPreferenceButton = new Button(positionPreferenceComposite, SWT.CHECK);
        positionPreferenceButton.setSelection(Application.getUserRaceAnalysisPreferences().getCanEditPositionPreferences());
        
        SelectionListener positionPreferenceButtonSelectionListener = new SelectionAdapter() {
            public void widgetSelected(SelectionEvent event) {
                Application.getUserRaceAnalysisPreferences().setCanEditPositionPreferences(positionPreferenceButton.getSelection());
            }
        };
        
        positionPreferenceButton.addSelectionListener(positionPreferenceButtonSelectionListener);
        
        // Times
        Composite timesComposite = new Composite(parent, SWT.NONE);
        RowLayout timesRowLayout = new RowLayout(SWT.HORIZONTAL);
        timesComposite.setLayout(timesRowLayout);
         
        Label timesLabel = new Label(timesComposite, SWT.LEFT);
        timesLabel.setText("Edit Times:");
        
        timesButton = new Button(timesComposite, SWT.CHECK);
        timesButton.setSelection(Application.getUserRaceAnalysisPreferences().getCanEditTimes());
        
        SelectionListener timesButtonSelectionListener = new SelectionAdapter() {
            public void widgetSelected(SelectionEvent event) {
                Application.getUserRaceAnalysisPreferences().setCanEditTimes(timesButton.getSelection());
            }
        };
        timesButton.addSelectionListener(timesButtonSelectionListener);
        
        // Scratchings
        Composite scratchingsComposite = new Composite(parent, SWT.NONE);
        RowLayout scratchingsRowLayout = new RowLayout(SWT.HORIZONTAL);
        scratchingsComposite.setLayout(scratchingsRowLayout);
               
        Label scratchingsLabel = new Label(scratchingsComposite, SWT.LEFT);
        scratchingsLabel.setText("Edit Scratchings:");
        
        scratchingsButton = new Button(scratchingsComposite, SWT.CHECK);
        scratchingsButton.setSelection(Application.getUserRaceAnalysisPreferences().getCanEditScratchings());
        
        SelectionListener scratchingsButtonSelectionListener = new SelectionAdapter() {
            public void widgetSelected(SelectionEvent event) {
                Application.getUserRaceAnalysisPreferences().setCanEditScratchings(scratchingsButton.getSelection());
            }
        };
        scratchingsButton.addSelectionListener(scratchingsButtonSelectionListener);
        
        // Good Things
        Composite bestBetComposite = new Composite(parent, SWT.NONE);
        RowLayout bestBetRowLayout = new RowLayout(SWT.HORIZONTAL);
        bestBetComposite.setLayout(bestBetRowLayout);
        
        Label bestBetLabel = new Label(scratchingsComposite, SWT.LEFT);
        bestBetLabel.setText(" Edit Good Thing:");
        
        bestBetButton = new Button(bestBetComposite, SWT.CHECK);
        bestBetButton.setSelection(Application.getUserRaceAnalysisPreferences().getCanEditBestBet());
        
        SelectionListener bestBetButtonSelectionListener = new SelectionAdapter() {
            public void widgetSelected(SelectionEvent event) {
                Application.getUserRaceAnalysisPreferences().setCanEditBestBet(bestBetButton.getSelection());
            }
        };
        bestBetButton.addSelectionListener(bestBetButtonSelectionListener);
        
        // Comments
        Composite commentsComposite = new Composite(parent, SWT.NONE);
        RowLayout commentsRowLayout = new RowLayout(SWT.HORIZONTAL);
        commentsComposite.setLayout(commentsRowLayout);
        
        Label commentsLabel = new Label(commentsComposite, SWT.LEFT);
        commentsLabel.setText("Edit Comments:");
        
        commentsButton = new Button(commentsComposite, SWT.CHECK);
        commentsButton.setSelection(Application.getUserRaceAnalysisPreferences().getCanEditComments());
        
        SelectionListener commentsButtonSelectionListener = new SelectionAdapter() {
            public void widgetSelected(SelectionEvent event) {
                Application.getUserRaceAnalysisPreferences().setCanEditComments(commentsButton.getSelection());
            }
        };
        commentsButton.addSelectionListener(commentsButtonSelectionListener);
        
    }

    /**
     * Builds the field table on the top grid's third row spanning all columns, creates the
     * seventeen columns in index order, then wires the viewer's providers, cell modifier, editors,
     * activation rules, initial sort and selection listeners. Columns that do not apply to a race
     * type keep their slot but get zero width and cannot be resized, so they stay hidden while the
     * index constants still line up.
     */
    private void createFieldTable() {
        ratingTable = new Table(top,
                SWT.FULL_SELECTION | SWT.BORDER);
        GridData ratingTableGridData = new GridData(SWT.FILL, SWT.FILL, true, true);
        ratingTableGridData.horizontalSpan = 3;
        ratingTable.setLayoutData(ratingTableGridData);
        ratingTable.setFont(renderData.getGroupHeaderFont());
        ratingTable.setLinesVisible(true);
        ratingTable.setHeaderVisible(true);
        // XXX override background colour with prefs
        String bgColour = prefs.getString("com.ei.hcp.client.sendout", "prefs_analysis_form_bg_colour",//
                DEFAULT_BG_COLOUR, null);
        // The background is a preference stored under the sendout plugin's qualifier as an R,G,B
        // string, white when unset; renderData.getColour turns it into a Color.
        ratingTable.setBackground(renderData.getColour(bgColour));

        // Clicking the number heading restores the number order that is set at the end of this
        // method.
        TableColumn numberColumn = new TableColumn(ratingTable, SWT.CENTER, COL_NUMBER);
        numberColumn.addSelectionListener(new ColumnHeaderListener(numberColumn, SORT_NUMBER_UP));
        numberColumn.setWidth(renderData.getFieldTableNumberColWidth());
        numberColumn.setText(COL_NUMBER_TITLE);
        numberColumn.setResizable(false);
        TableColumn startPositionColumn = new TableColumn(ratingTable, SWT.CENTER, COL_START_POSITION);
        if (sendout.isGreyhoundRace()) {
            startPositionColumn.setWidth(renderData.getFieldTableNumberColWidth());
            startPositionColumn.setText(COL_DOG_START_POSITION_TITLE);
        } else {
            // Zero width hides the box column in non-greyhound races; its text cell editor is
            // still installed below.
            startPositionColumn.setWidth(0);
        }
        startPositionColumn.setResizable(false);

        TableColumn fieldMemberColumn = new TableColumn(ratingTable, SWT.LEFT, COL_NAME);
        if (sendout.isGreyhoundRace()) {
            fieldMemberColumn.setText(COL_DOG_TITLE);
            fieldMemberColumn.setWidth(renderData.getFieldTableDogNameColWidth());
        } else if (sendout.isHorseRace()) {
            fieldMemberColumn.setText(COL_HORSE_TITLE);
            fieldMemberColumn.setWidth(renderData.getFieldTableHorseNameColWidth());
        } else {
            fieldMemberColumn.setText(COL_COMPETITOR_TITLE);
            fieldMemberColumn.setWidth(renderData.getFieldTableHorseNameColWidth());
        }
        
        TableColumn lrsColumn = new TableColumn(ratingTable, SWT.CENTER, COL_LRS);
        lrsColumn.setText(COL_LRS_TITLE);
        // LRS and RMW reuse the results table's jump direction and track position widths; their
        // cells are checked by the matching validators installed below.
        lrsColumn.setWidth(renderData.getResultsTableJumpDirectionColWidth());
        lrsColumn.setResizable(false);

        TableColumn rmwColumn = new TableColumn(ratingTable, SWT.CENTER, COL_RMW);
        rmwColumn.setText(COL_RMW_TITLE);
        rmwColumn.setWidth(renderData.getResultsTablePreferredTrackPositionColWidth());
        rmwColumn.setResizable(false);

        // Predicted sectional and overall times, the sectional rank and the raw rating get visible
        // widths only in greyhound races.
        TableColumn predSectTimeColumn = new TableColumn(ratingTable, SWT.CENTER, COL_PRED_SECT_TIME);
        predSectTimeColumn.setText(COL_PRED_SECT_TIME_TITLE);
        if (sendout.isGreyhoundRace()) {
            predSectTimeColumn.setWidth(60);
        } else {
            predSectTimeColumn.setWidth(0);
        }
        predSectTimeColumn.setResizable(false);

        TableColumn sectionalTimeRankColumn = new TableColumn(ratingTable, SWT.CENTER,
                COL_SECT_TIME_RANKING);
        sectionalTimeRankColumn.setText(COL_SECT_TIME_RANK_TITLE);
        sectionalTimeRankColumn.setResizable(false);
        if (sendout.isGreyhoundRace()) {
            sectionalTimeRankColumn.setWidth(renderData.getFieldTableNumberColWidth());
        } else {
            sectionalTimeRankColumn.setWidth(0);
        }

        TableColumn predOverallTimeColumn = new TableColumn(ratingTable, SWT.CENTER, COL_PRED_OVERALL_TIME);
        predOverallTimeColumn.setText(COL_PRED_OVERALL_TIME_TITLE);
        if (sendout.isGreyhoundRace()) {
            predOverallTimeColumn.setWidth(60);
        } else {
            predOverallTimeColumn.setWidth(0);
        }
        predOverallTimeColumn.setResizable(false);

        TableColumn rawRatingColumn = new TableColumn(ratingTable, SWT.CENTER, COL_RAW_RATING);
        rawRatingColumn.setText(COL_RAW_RATING_TITLE);
        rawRatingColumn.addSelectionListener(new ColumnHeaderListener(rawRatingColumn,
                SORT_RAW_RATINGS_DOWN));
        if (sendout.isGreyhoundRace()) {
            rawRatingColumn.setWidth(renderData.getFieldTableDogRatingColWidth());
        } else {
            rawRatingColumn.setWidth(0);
        }
        rawRatingColumn.setResizable(false);

        TableColumn daysSinceLastRaceColumn = new TableColumn(ratingTable, SWT.CENTER,
                COL_DAYS_SINCE_LAST_RACE);
        daysSinceLastRaceColumn.setText(COL_DAYS_SINCE_LAST_RACE_TITLE);
        daysSinceLastRaceColumn.setWidth(50);
        daysSinceLastRaceColumn.setResizable(false);

        TableColumn scratchedColumn = new TableColumn(ratingTable, SWT.CENTER, COL_SCRATCHED);
        scratchedColumn.setText(COL_SCRATCHED_TITLE);
        scratchedColumn.setToolTipText(COL_SCRATCHED_TOOLTIP);
        scratchedColumn.setWidth(renderData.getFieldTableSendColWidth());
        scratchedColumn.setResizable(false);

        TableColumn ratingColumn = new TableColumn(ratingTable, SWT.CENTER, COL_RATING);
        ratingColumn.setText(COL_RATING_TITLE);
        // The rating heading sorts by the computed rating, which recalculateFieldMemberRating and
        // the tie-break keep current.
        ratingColumn.addSelectionListener(new ColumnHeaderListener(ratingColumn, SORT_RATINGS_DOWN));
        ratingColumn.setWidth(renderData.getFieldTableDogRatingColWidth());
        ratingColumn.setResizable(false);

        TableColumn priceColumn = new TableColumn(ratingTable, SWT.RIGHT, COL_PRICE);
        priceColumn.setText(COL_PRICE_TITLE);
        priceColumn.setWidth(renderData.getFieldTableDogRatingColWidth());
        priceColumn.setResizable(false);

        TableColumn quaddieColumn = new TableColumn(ratingTable, SWT.CENTER, COL_QUADDIE);
        quaddieColumn.setText(COL_QUADDIE_TITLE);
        // Visible only for a greyhound quaddie leg, the same condition that adds the exotics
        // group, while isQuaddieSelectionsEditable checks only the leg number.
        if (sendout.isGreyhoundRace() && sendout.getQuaddieLegNumber() != null) {
            quaddieColumn.setWidth(renderData.getFieldTableNumberColWidth());
        } else {
            quaddieColumn.setWidth(0);
        }
        quaddieColumn.setResizable(false);

        TableColumn goodThingColumn = new TableColumn(ratingTable, SWT.CENTER, COL_GOOD_THING);
        goodThingColumn.setText(COL_GOOD_THING_TITLE);
        goodThingColumn.setWidth(renderData.getFieldTableNumberColWidth());
        goodThingColumn.setResizable(false);

        TableColumn commentsColumn = new TableColumn(ratingTable, SWT.LEFT, COL_COMMENT);
        commentsColumn.setText(COL_COMMENTS_TITLE);

        // Comment width follows the race type in the order horse, greyhound, harness, then a
        // fallback for anything else.
        if (sendout.isHorseRace()) {
            commentsColumn.setWidth(renderData.getFieldTableHorseCommentColWidth());
        } else if (sendout.isGreyhoundRace()) {
            commentsColumn.setWidth(renderData.getFieldTableDogCommentColWidth());
        } else if (sendout.isHarnessRace()) {
            commentsColumn.setWidth(renderData.getFieldTableHarnessCommentColWidth());
        } else {
            commentsColumn.setWidth(renderData.getFieldTableUnknownCommentColWidth());
        }

        commentsColumn.setResizable(false);

        // spacer column
        new TableColumn(ratingTable, SWT.CENTER, COL_SPACER);
        scratchedColumn.setWidth(50);
        scratchedColumn.setResizable(false);

        // handle row height
        ratingTable.addListener(SWT.MeasureItem, new Listener() {

            // Every row gets the render data's fixed height, whatever its content.
            public void handleEvent(Event event) {
                event.height = renderData.getFieldTableRowHeight();
            }
        });

        ratingTableViewer = new TableViewer(ratingTable);
        ratingTableViewer.setContentProvider(new GenericRaceFormAnalysisEditorContentProvider());
        ratingTableViewer.setLabelProvider(new GenericRaceFormAnalysisEditorLabelProvider(sendout));
        // The input is the field's full set, scratched runners included, so scratched rows stay
        // listed.
        ratingTableViewer.setInput(sendout.getField().getFullField());

        // Cell edits pass through this modifier, which receives both the sendout and this control.
        ratingTableViewer.setCellModifier(new GenericRaceFormAnalysisEditorCellModifier(sendout, this));

        // Slots left null, namely number, name, sectional rank, raw rating, days, rating, price
        // and spacer, have no editor, so those cells cannot be edited; the other nine each get a
        // text editor.
        CellEditor[] cellEditors = new CellEditor[NUM_COLUMNS];
        cellEditors[GenericRaceFormAnalysisEditorControl.COL_SCRATCHED] = //
                new TextCellEditor(ratingTable);
        // Each editor's text control gets a CellTraverseKeyAdapter built around that same control,
        // and the pattern repeats for every editable column below.
        cellEditors[GenericRaceFormAnalysisEditorControl.COL_SCRATCHED].getControl()//
                .addKeyListener(new CellTraverseKeyAdapter(cellEditors[//
                        GenericRaceFormAnalysisEditorControl.COL_SCRATCHED].getControl()));

        cellEditors[GenericRaceFormAnalysisEditorControl.COL_START_POSITION] = //
                new TextCellEditor(ratingTable);
        cellEditors[GenericRaceFormAnalysisEditorControl.COL_START_POSITION].getControl()//
                .addKeyListener(new CellTraverseKeyAdapter(cellEditors[//
                        GenericRaceFormAnalysisEditorControl.COL_START_POSITION].getControl()));

        cellEditors[GenericRaceFormAnalysisEditorControl.COL_QUADDIE] = //
                new TextCellEditor(ratingTable);
        cellEditors[GenericRaceFormAnalysisEditorControl.COL_QUADDIE].getControl()//
                .addKeyListener(new CellTraverseKeyAdapter(cellEditors[//
                        GenericRaceFormAnalysisEditorControl.COL_QUADDIE].getControl()));

        cellEditors[GenericRaceFormAnalysisEditorControl.COL_GOOD_THING] = //
                new TextCellEditor(ratingTable);
        cellEditors[GenericRaceFormAnalysisEditorControl.COL_GOOD_THING].getControl()//
                .addKeyListener(new CellTraverseKeyAdapter(cellEditors[//
                        GenericRaceFormAnalysisEditorControl.COL_GOOD_THING].getControl()));

        cellEditors[GenericRaceFormAnalysisEditorControl.COL_COMMENT] = //
                new TextCellEditor(ratingTable);

        cellEditors[GenericRaceFormAnalysisEditorControl.COL_COMMENT].getControl()//
                .addKeyListener(new CellTraverseKeyAdapter(cellEditors[//
                        GenericRaceFormAnalysisEditorControl.COL_COMMENT].getControl()));

        cellEditors[GenericRaceFormAnalysisEditorControl.COL_LRS] = //
                new TextCellEditor(ratingTable);
        // A JFace validator that rejects the text marks the editor invalid, and an invalid value
        // is not applied through the cell modifier.
        cellEditors[GenericRaceFormAnalysisEditorControl.COL_LRS]//
                .setValidator(new JumpDirectionCellEditorValidator());
        cellEditors[GenericRaceFormAnalysisEditorControl.COL_LRS].getControl()//
                .addKeyListener(new CellTraverseKeyAdapter(cellEditors[//
                        GenericRaceFormAnalysisEditorControl.COL_LRS].getControl()));

        cellEditors[GenericRaceFormAnalysisEditorControl.COL_RMW] = //
                new TextCellEditor(ratingTable);
        cellEditors[GenericRaceFormAnalysisEditorControl.COL_RMW]//
                .setValidator(new PreferredTrackPositionCellEditorValidator());
        cellEditors[GenericRaceFormAnalysisEditorControl.COL_RMW].getControl()//
                .addKeyListener(new CellTraverseKeyAdapter(cellEditors[//
                        GenericRaceFormAnalysisEditorControl.COL_RMW].getControl()));

        cellEditors[GenericRaceFormAnalysisEditorControl.COL_PRED_SECT_TIME] = //
                new TextCellEditor(ratingTable);
        cellEditors[GenericRaceFormAnalysisEditorControl.COL_PRED_SECT_TIME].getControl()//
                .addKeyListener(new CellTraverseKeyAdapter(cellEditors[//
                        GenericRaceFormAnalysisEditorControl.COL_PRED_SECT_TIME].getControl()));

        cellEditors[GenericRaceFormAnalysisEditorControl.COL_PRED_OVERALL_TIME] = //
                new TextCellEditor(ratingTable);
        cellEditors[GenericRaceFormAnalysisEditorControl.COL_PRED_OVERALL_TIME].getControl()//
                .addKeyListener(new CellTraverseKeyAdapter(cellEditors[//
                        GenericRaceFormAnalysisEditorControl.COL_PRED_OVERALL_TIME].getControl()));

        ratingTableViewer.setCellEditors(cellEditors);
        ratingTableViewer.setColumnProperties(COLUMNS);

        // Single clicks never open an editor: only traversal from another cell, double-click
        // selection, Enter or space, or a programmatic request do.
        ColumnViewerEditorActivationStrategy actStrategy = //
                new ColumnViewerEditorActivationStrategy(ratingTableViewer) {

                    protected boolean isEditorActivationEvent(
                            ColumnViewerEditorActivationEvent event) {

                        // only these event types activate the cell editor; key presses only with Enter or space
                        return (event.eventType == ColumnViewerEditorActivationEvent.TRAVERSAL || //
                                event.eventType == ColumnViewerEditorActivationEvent.MOUSE_DOUBLE_CLICK_SELECTION || //
                                ((event.eventType == ColumnViewerEditorActivationEvent.KEY_PRESSED) //
                                && (event.keyCode == SWT.CR || event.character == ' ')) //
                                || event.eventType == ColumnViewerEditorActivationEvent.PROGRAMMATIC);

                    }
                };
        // tabbing horizontal, cycle in row, tabbing vertical, keyboard activation
        TableViewerEditor.create(ratingTableViewer, null, actStrategy, 58);

        // set the table sort column
        ratingTable.setSortColumn(numberColumn);
        // Pairing the number column with the number comparator lets ColumnHeaderListener treat the
        // number heading as the current sort.
        ratingTableViewer.setComparator(SORT_NUMBER_UP);

        // Add selection listener to support competitor form part
        ratingTableViewer.addSelectionChangedListener(this);

        // Publishing the viewer as the site's selection provider exposes row selections to other
        // workbench parts, not only to selectionChanged here.
        site.setSelectionProvider(ratingTableViewer);
    }

    /**
     * Switches the table to its column's comparator on the first click of a heading. A repeat
     * click on the current heading only refreshes, so there is no ascending and descending toggle;
     * the order comes wholly from the comparator the listener was built with.
     */
    private class ColumnHeaderListener implements SelectionListener {

        private TableColumn column;
        private FieldMemberComparator sorter;

        ColumnHeaderListener(TableColumn column, FieldMemberComparator sorter) {
            this.column = column;
            this.sorter = sorter;
        }

        public void widgetSelected(SelectionEvent event) {
            log.info("column <{}> header event {}", // 
                    column, event);

            // Columns are compared by identity, which works because each listener holds the very
            // TableColumn it was added to.
            if (ratingTable.getSortColumn() != column) { // new column, initial order
                ratingTableViewer.getTable().setSortColumn(column);
                ratingTableViewer.setComparator(sorter);
            }

            log.info("sort column <{}>", ratingTable.getSortColumn().getText());
            ratingTableViewer.refresh();
        }

        public void widgetDefaultSelected(SelectionEvent event) {
        }
    }

    public void predictedLeadersNotToBeSent() {
        predictedLeadersText.setEditable(false);
        predictedLeadersText.setForeground(GREY_OUT_COLOUR);
        editor.fireDirtyPropertyChanged();
    }

    public void predictedLeadersToBeSent() {
        predictedLeadersText.setEditable(true);
        predictedLeadersText.setForeground(null);
        editor.fireDirtyPropertyChanged();
    }

    /**
     * Sets race mode, then the race context including the runner's box, before the competitor id,
     * so the competitor is shown with this race's par times, track, distance and distance group
     * already in place.
     */
    private void updateCompetitorFromSelection(ISendoutCandidate member) {
        Application.getCompetitorFormWrapper().setMode(CompetitorFormWrapper.FormMode.RACE);
        Application.getCompetitorFormWrapper().updateViewedRace(sendout.getSectionalParTime(),
                sendout.getOverallParTime(), sendout.getTrackId(), sendout.getRaceDistance(),
                member.getStartPosition(), sendout.getDistanceGroup());
        Application.getCompetitorFormWrapper().updateCompetitor(member.getCompetitorId());
    }

    /**
     * Stores every selection for the cache callback. Only a single ISendoutCandidate updates the
     * competitor form; empty, multiple or other selections are only logged. The event's selection
     * is cast to IStructuredSelection, which a TableViewer provides.
     */
    public void selectionChanged(SelectionChangedEvent event) {
        log.debug("Entering Generic Race Editor control's selection changed listener");
        selection = (IStructuredSelection) event.getSelection();
        if (selection != null) {
            if (selection.isEmpty()) {
                log.info("Empty selection");
                // XXX remove from, or resubmit to Application.getCompetitorFormCache()
            } else if (selection.size() == 1) {
                if (selection.getFirstElement() instanceof ISendoutCandidate) {
                    // Set the underlying source to null, and allow the cache to (re-)issue the
                    // CompetitorFormCachedEvent request
                    Application.getCompetitorFormWrapper().setCompetitorForm(null, false);
                    ISendoutCandidate member = (ISendoutCandidate) selection.getFirstElement();
                    log.info("{} selected, with competitor id: {}", // 
                            member.getName(), member.getFieldMember().getCompetitorId());
                    updateCompetitorFromSelection(member);
                } else {
                    log.info("Unknown element selected");
                }
            } else {
                log.info("Multiple selections");
            }
        }
    }

    /**
     * ICompetitorFormCacheListener implementation
     */
    @Override
    public void competitorAddedToCache(Long competitorId) {
        // Runs for every competitor added to the cache. It acts only when the stored selection is
        // a single runner whose competitor id matches, and then repeats the form update so the
        // newly cached data is shown; before any selection it returns at once.
        if (selection == null) {
            return;
        }
        if (selection.isEmpty()) {
            log.info("Empty selection");
        } else if (selection.size() == 1) {
        	if (selection.getFirstElement() instanceof ISendoutCandidate) {
                ISendoutCandidate member = (ISendoutCandidate) selection.getFirstElement();
                if (member != null && member.getCompetitorId() == competitorId) {
                    log.debug("The selected competitor is available from cache, so displaying it");
                    updateCompetitorFromSelection(member);
                }
        	}
        }
    }

    /**
     * Turns predicted overall times into ratings and prices in four steps: raw ratings, screen
     * ratings, tie-break adjustments, then prices from the pricing generator. Scratched runners
     * are skipped in the first two steps and priced with a rating of 0. Any NullPointerException
     * on the way is printed and ends the method, leaving the updates already made in place.
     */
    public void recalculateFieldMemberRating() {
        try {
            int topRating = 100;

            Integer minRawRating = null;
            Integer maxRawRating = null;
            SendoutField sendoutField = sendout.getField();

            // firstly calculate the maximum and minimum rating - to find the range
            for (ISendoutCandidate sendoutCandidate : sendoutField.getFullField()) {
                if (!sendoutCandidate.isScratched()) {
                    Float finishTime = sendoutCandidate.getPredictedOverallTime();
                    if (finishTime != null && sendout.getOverallParTime() != null) {
                        // store seconds in fine detail as painting gets done on integers
                        int rating = Math.round((finishTime - sendout.getOverallParTime()) * 100);

                        // The raw rating is hundredths of a second behind par, rounded: par 29.50
                        // with times 29.80, 29.90 and 30.05 gives 30, 40 and 55, and a time faster
                        // than par gives a negative value. The minimum is the field's best raw
                        // rating.
                        sendoutCandidate.setRawRating(rating);
                        if (minRawRating == null || minRawRating > rating) {
                            minRawRating = rating;
                        }
                        if (maxRawRating == null || maxRawRating < rating) {
                            maxRawRating = rating;
                        }
                    }
                }
            }

            // secondly, set ratings so that 100 is best (reverse earlier rating)
            for (ISendoutCandidate sendoutCandidate : sendoutField.getFullField()) {
                // The screen rating is 100 minus the gap to the best raw rating, floored at 1:
                // with a best of 30, raw 30, 40 and 55 give 100, 90 and 75, and raw 150 would give
                // 1. Runners whose raw rating is 0 or below, at or faster than par, are not
                // rescored here.
                if (!sendoutCandidate.isScratched() && sendoutCandidate.getRawRating() > 0) {
                    int screenRating = topRating
                            - (sendoutCandidate.getRawRating() - minRawRating.intValue());
                    if (screenRating < 1) {
                        screenRating = 1;
                    }
                    sendoutCandidate.updateRating(screenRating);
                }
            }

            // The leader lift and tie-breaks run before pricing so the prices see the adjusted
            // ratings.
            checkSameRatingsBeforeContinue();

            // Both maps are keyed by field number, so a duplicated field number would keep only
            // the last runner's values.
            TreeMap<Integer, Long> ratings = new TreeMap<Integer, Long>();
            TreeMap<Integer, Long> sectionalTimes = new TreeMap<Integer, Long>();
            // Sectional times go in as whole thousandths, truncated by longValue, so 5.123 becomes
            // 5123; a missing time becomes 0.
            for (ISendoutCandidate sendoutCandidate : sendoutField.getFullField()) {
                if (!sendoutCandidate.isScratched()) {
                    ratings.put(new Integer(sendoutCandidate.getFieldNumber()),//
                            new Long(sendoutCandidate.getRating().getRating()));
                } else {
                    // Scratched runners still appear, rated 0, so every field number is present in
                    // the generator's input.
                    ratings.put(new Integer(sendoutCandidate.getFieldNumber()),//
                            new Long(0));
                }
                // predicted sectional time may be null
                sectionalTimes.put(
                        new Integer(sendoutCandidate.getFieldNumber()),
                        sendoutCandidate.getPredictedSectionalTime() == null ? new Long(
                                0)
                                : new Long(new Float(sendoutCandidate
                                        .getPredictedSectionalTime() * 1000).longValue()));
            }

            // Prices are always generated with the greyhound competitor type and a market
            // percentage of 1.15, passed to the generator as given.
            CompetitorType competitorType = CompetitorType.GREYHOUND;
            int raceDistance = sendout.getRaceDistance();
            double marketPercentage = 1.15;
            TreeMap<Integer, Double> pricing = PricingGenerator.createPricingBasedOnRatings(//
                    competitorType, raceDistance, ratings, sectionalTimes, marketPercentage);

            // Each runner, scratched ones included, takes its odds from the result by field
            // number; a field number missing from the result would throw NullPointerException and
            // end the method in the catch below.
            for (ISendoutCandidate sendoutCandidate : sendoutField.getFullField()) {
                sendoutCandidate.updateOdds(pricing.get(new Integer(sendoutCandidate
                        .getFieldNumber())).floatValue());
            }

            ratingTableViewer.refresh();

        }// END OF TRY
        catch (NullPointerException e) {
            e.printStackTrace();
            // not a great idea to start to try to back out the rating change
            // -- we jus give up!
        }
    }

    public void refreshTable() {
        ratingTableViewer.refresh();
    }

    /**
     * Refreshes only that runner's row, lighter than a full refresh when one cell changes.
     */
    public void refreshRow(ISendoutCandidate fieldMember) {
        ratingTableViewer.refresh(fieldMember);
    }

    /**
     * Scans the whole field, scratched runners included, so a box held by a scratched runner still
     * counts: with boxes 1 to 8 taken, 3 returns true and 9 false. Runners with no box are
     * skipped.
     */
    public boolean isStartPositionAlreadyPresent(int startPosition) {
        Set<ISendoutCandidate> fieldMembers = sendout.getField().getFullField();
        for (ISendoutCandidate fieldMember : fieldMembers) {
            if (fieldMember.getStartPosition() != null//
                    && (fieldMember.getStartPosition().intValue() == startPosition)) {
                return true;
            }
        }
        return false;
    }

    /**
     * These getters read the preferences live, so they reflect the checkboxes as soon as those are
     * toggled.
     */
    public boolean isPositionPreferencesEditable() {
        return Application.getUserRaceAnalysisPreferences().getCanEditPositionPreferences();
    }

    public boolean isTimesEditable() {
        return Application.getUserRaceAnalysisPreferences().getCanEditTimes();
    }

    public boolean isScratchingsEditable() {
        return Application.getUserRaceAnalysisPreferences().getCanEditScratchings();
    }

    public boolean isBestBetEditable() {
        return Application.getUserRaceAnalysisPreferences().getCanEditBestBet();
    }

    public boolean isCommentsEditable() {
        return Application.getUserRaceAnalysisPreferences().getCanEditComments();
    }

    /**
     * True whenever the race has a quaddie leg number, whatever the race type.
     */
    public boolean isQuaddieSelectionsEditable() {
        if (sendout.getQuaddieLegNumber() != null) {
            return true;
        }
        return false;
    }

    /**
     * Decides whether a reserve can be offered: false when it is missing or scratched or already
     * holds a box from 1 to 8 inclusive, true when it has no box or a box outside that range. Box
     * 9 or no box gives true; box 4 gives false.
     */
    private boolean validateReserve(ISendoutCandidate reserve) {
        // XXX : needs a method for showing which no. is the first real runner
        Integer startPosition1 = new Integer(1);
        Integer startPosition8 = new Integer(8);
        if (reserve == null) {
            return false;
        }
        if (reserve.isScratched()) {
            return false;
        }
        // The final return is reached only when the start position is null, because both branches
        // of the inner test return.
        if ((reserve.getStartPosition() != null))
                if (((reserve.getStartPosition().compareTo(startPosition1) >= 0 && reserve
                .getStartPosition().compareTo(startPosition8) <= 0))) {
                    return false;
                } else {
                    return true;
        }
        return true;
    }

    /**
     * Offers reserves 9 and 10 for the given box number. Each eligible reserve is flagged to the
     * chooser dialog, and when neither qualifies nothing happens. On OK the chosen reserve takes
     * the box number and the table is refreshed; any other dialog result leaves everything
     * unchanged.
     */
    public void manageScratchings(int boxNumber) {
        SendoutField sendoutField = sendout.getField();
        ISendoutCandidate reserveNine = null;
        ISendoutCandidate reserveTen = null;
        // Reserves are found by field number, not by box.
        for (ISendoutCandidate sendoutCandidate : sendoutField.getFullField()) {
            if (sendoutCandidate.getFieldNumber() == 9) {
                reserveNine = sendoutCandidate;
            }
            if (sendoutCandidate.getFieldNumber() == 10) {
                reserveTen = sendoutCandidate;
            }
        }
        

        boolean reserveNineExists = validateReserve(reserveNine);
        boolean reserveTenExists = validateReserve(reserveTen);

        if (reserveNineExists || reserveTenExists) {
        	ScratchingReserveChooserDialog chooser = //
        	    new ScratchingReserveChooserDialog(//
        	    		Application.getShell(), reserveNineExists, reserveTenExists);
        	if (chooser.open() == Window.OK) {
        		log.debug("Reserve value chosen was: {}", chooser.getReserve());
        		if (chooser.getReserve().compareTo(9) == 0) {
        			reserveNine.updateStartPosition(boxNumber);
        		}
        		else if (chooser.getReserve().compareTo(10) == 0) {
        			reserveTen.updateStartPosition(boxNumber);
        		}
        		ratingTableViewer.refresh();
        	}
        }
    }
}
