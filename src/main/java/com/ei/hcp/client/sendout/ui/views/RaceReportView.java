/*
 * Dialog that lists a given set of races in a five-column table with multiple selection, with
 * check boxes that filter rows by competitor type and a right-click menu that changes the selected
 * races through the race service. The constructor stores the races and creates the filter.
 * createContents builds the check boxes, the table and its columns, then attaches the content
 * provider, label provider, input and filter. Each check box change copies all three check box
 * states into the shared filter and refreshes the table. Each menu action reads the current
 * selection through getSelectedRaces, changes those race objects in place, sends them with the
 * logged-on user to the race service, and then refreshes the table.
 */
package com.ei.hcp.client.sendout.ui.views;

import com.ei.hcp.CompetitorType;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.remoting.dto.RaceDTO;
import com.ei.hcp.remoting.dto.RaceStatusDTO;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * View to show Reported Races
 * 
 *
 */
public class RaceReportView extends Dialog {

	private static Logger _log = LoggerFactory.getLogger(RaceReportView.class);

	/**
	 * Column indices: createContents creates the columns at these positions and the label provider
	 * switches on the same values, so they must run from 0 to NUM_COLUMNS minus one and stay in
	 * step with each other.
	 */
	public static final int COL_DATE = 0;
	public static final int COL_TRACK = 1;
	public static final int COL_RACE = 2;
	public static final int COL_STATUS = 3;
	public static final int COL_IN_RESULTS = 4;
	public static final int NUM_COLUMNS = 5;

	private static final String COL_DATE_TEXT = "Date"; //$NON-NLS-1$
	private static final String COL_TRACK_TEXT = "Track"; //$NON-NLS-1$
	private static final String COL_RACE_TEXT = "Race"; //$NON-NLS-1$
	private static final String COL_STATUS_TEXT = "Status"; //$NON-NLS-1$
	private static final String COL_IN_RESULTS_TEXT = "In Results"; //$NON-NLS-1$

	/**
	 * Lower-case property names, one per column index, filled by the static block below.
	 */
	public static final String[] COLUMNS = new String[NUM_COLUMNS];
	static {
		COLUMNS[COL_DATE] = "date"; //$NON-NLS-1$
		COLUMNS[COL_TRACK] = "track"; //$NON-NLS-1$
		COLUMNS[COL_RACE] = "race"; //$NON-NLS-1$
		COLUMNS[COL_STATUS] = "status"; //$NON-NLS-1$
		COLUMNS[COL_IN_RESULTS] = "in_results"; //$NON-NLS-1$
	}

	private Table reportTable;
	private TableViewer reportTableViewer;
	private List<RaceDTO> races;
	private Date date;

	// check boxes used to choose which types of race to display
	private Button _showGreyhoundChk;
	private Button _showHorseChk;
	private Button _showHarnessChk;

	/**
	 * Status built from the same string twice; it serves both as the threshold checked by
	 * canUpdateToAnalystPredicted and as the status assigned by the mark menu item.
	 */
	private final RaceStatusDTO ANALYST_PREDICTED = new RaceStatusDTO("ANALYST_PREDICTED", "ANALYST_PREDICTED");

	/**
	 * Created in the constructor so that it exists before createContents attaches it to the
	 * viewer; its flags change only through filterTable.
	 */
	private RaceReportViewFilter _filter = null;

	/**
	 * Constructor
	 */
	public RaceReportView(Shell parent, List<RaceDTO> races, Date date) {
		super(parent);
		this.races = races;
		this.date = date;
		_filter = new RaceReportViewFilter();
	}
	
	/**
	 * @see org.eclipse.jface.window.Window#configureShell(org.eclipse.swt.widgets.Shell)
	 */
	@Override
	protected void configureShell(final Shell shell) {
		super.configureShell(shell);
		shell.setText("Race Status Report"); //$NON-NLS-1$
	}

	private void updateView() {
		reportTableViewer.refresh();				
	}

	/**
	 * Returns false as soon as any selected race's track lists competitor types that do not
	 * include GREYHOUND. A null or empty list does not block the menu, and an empty selection
	 * returns true. For example, tracks with [GREYHOUND] and [] pass, but a single track with
	 * [HARNESS] suppresses the whole menu.
	 */
	private boolean allowMenuOptions() {
		List<RaceDTO> selectedRaces = getSelectedRaces();
		if (selectedRaces != null) {
			// user will not be able to update any races in the list
			// if they are not all greyhound races....
			Iterator<RaceDTO> it = selectedRaces.iterator();
			while (it.hasNext()) {
				RaceDTO race = it.next();
				if ((race.getMeeting().getTrack().getCompetitorTypes() != null) 
						&& (race.getMeeting().getTrack().getCompetitorTypes().size() > 0) 
						&& (!race.getMeeting().getTrack().getCompetitorTypes().contains(CompetitorType.GREYHOUND))){
					_log.debug("Disallowing menu options as the set of races has a race that is not a GREYHOUND race");				
					return false;					
				}
			}
		}

		return true;
	}

	private boolean canUpdateToAnalystPredicted() {
		List<RaceDTO> selectedRaces = getSelectedRaces();
		if (selectedRaces != null) {
			// not allowed once any selected race has reached ANALYST_PREDICTED
			Iterator<RaceDTO> it = selectedRaces.iterator();
			while (it.hasNext()) {
				RaceDTO race = it.next();
				// Uses RaceStatusDTO's own ordering: any selected race at or beyond
				// ANALYST_PREDICTED removes the mark item, while an empty selection allows it.
				if (race.getStatus().compareTo(ANALYST_PREDICTED) >= 0) {
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * Collects only the RaceDTO elements of the viewer selection and skips anything else; it
	 * always returns a new list, which may be empty but is never null.
	 */
	private List<RaceDTO> getSelectedRaces() {
		List<RaceDTO> selectedRaces = new ArrayList<RaceDTO>();
		IStructuredSelection strucRace = ((IStructuredSelection)reportTableViewer.getSelection());
		Iterator<?> selectionIter = strucRace.iterator();
		while (selectionIter.hasNext()) {
			Object o = selectionIter.next();
			if (o instanceof RaceDTO) {
				selectedRaces.add((RaceDTO)o);
			}							
		}

		return selectedRaces;
	}

	private void filterTable() {
		// All three flags are pushed together every time, so one shared listener can serve every
		// check box; the refresh then reapplies the filter.
		_filter.setFilter(_showGreyhoundChk.getSelection(), _showHorseChk.getSelection(), _showHarnessChk.getSelection());
		reportTableViewer.refresh();
	}

	/**
	 * @see org.eclipse.jface.dialogs.Dialog#createContents(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected Control createContents(final Composite parent) {

		Composite mainComposite = new Composite(parent, SWT.NONE);
		GridLayout mainCompositeGridLayout = new GridLayout(1, true);
		mainCompositeGridLayout.marginWidth = 10;
		mainCompositeGridLayout.marginHeight = 10;
		mainComposite.setLayout(mainCompositeGridLayout);

		Group filterGroup = new Group (mainComposite, SWT.LEFT);
		GridLayout logEventFilterGroupLayout = new GridLayout (1, false);
		logEventFilterGroupLayout.marginHeight = 2;
		logEventFilterGroupLayout.marginWidth = 2;
		filterGroup.setLayout (logEventFilterGroupLayout);
		filterGroup.setText ("Filter"); //$NON-NLS-1$

		// create button composite (user can choose which race types to display)
		Composite buttonComposite = new Composite(filterGroup, SWT.NONE);
		GridLayout buttonCompositeGridLayout = new GridLayout(3, true);
		buttonCompositeGridLayout.marginWidth = 10;
		buttonCompositeGridLayout.marginHeight = 10;
		buttonComposite.setLayout(buttonCompositeGridLayout);

		// show greyhound filter toggle button
		_showGreyhoundChk = new Button(buttonComposite, SWT.CHECK);
		_showGreyhoundChk.setText("Greyhound");
		_showGreyhoundChk.setToolTipText("Show Greyhound Races"); //$NON-NLS-1$
		// All three boxes start checked, matching the filter's default flags, so the first display
		// shows every type without calling filterTable.
		_showGreyhoundChk.setSelection(true);

		// show horse filter toggle button
		_showHorseChk = new Button(buttonComposite, SWT.CHECK);
		_showHorseChk.setText("Horse");
		_showHorseChk.setToolTipText("Show Horse Races"); //$NON-NLS-1$
		_showHorseChk.setSelection(true);

		// show harness filter toggle button
		_showHarnessChk = new Button(buttonComposite, SWT.CHECK);
		_showHarnessChk.setText("Harness");
		_showHarnessChk.setToolTipText("Show Harness Races"); //$NON-NLS-1$
		_showHarnessChk.setSelection(true);

		SelectionListener filterButtonSelection = new SelectionAdapter() {
			@Override
			public void widgetSelected (final SelectionEvent e) {						
				filterTable();
			}
		};

		_showGreyhoundChk.addSelectionListener(filterButtonSelection);
		_showHorseChk.addSelectionListener(filterButtonSelection);
		_showHarnessChk.addSelectionListener(filterButtonSelection);

		// MULTI lets the menu actions apply to several races at once.
		reportTable = new Table(mainComposite, SWT.MULTI | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION);		
		GridData resultsTableGridData = new GridData(SWT.BEGINNING, SWT.FILL, true, true);
		resultsTableGridData.horizontalSpan = 20;
		resultsTableGridData.verticalSpan = 20;
		resultsTableGridData.heightHint = 600;
		reportTable.setLayoutData(resultsTableGridData);

		reportTable.setLinesVisible(true);
		reportTable.setHeaderVisible(true);
		reportTable.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				// Button 3 is the right mouse button. The menu is rebuilt on each press so that
				// its items reflect the current selection, and nothing opens when allowMenuOptions
				// refuses.
				if (e.button == 3) {
					if (!allowMenuOptions())
						return;

					Menu resultsActionMenu = new Menu(reportTable.getShell(), SWT.POP_UP);
					// The mark item is added only when no selected race has reached
					// ANALYST_PREDICTED; the include and exclude items below are always added.
					if (canUpdateToAnalystPredicted()) {
						MenuItem markAnalystPredicted = new MenuItem(resultsActionMenu, SWT.PUSH);
						markAnalystPredicted.setText("Mark as ANALYST PREDICTED"); //$NON-NLS-1$

						markAnalystPredicted.addSelectionListener(new SelectionListener() {                    

							public void widgetDefaultSelected(SelectionEvent e) {}

							public void widgetSelected(SelectionEvent e) {
								List<RaceDTO> selectedRaces = getSelectedRaces();
								Iterator<RaceDTO> it = selectedRaces.iterator();
								while (it.hasNext()) {
									RaceDTO race = it.next();
									// Marking a race also includes it in the results report.
									race.setRaceStatus(ANALYST_PREDICTED);
									race.setUseInResultsReport(true);
								}
								// The whole selection is sent in one call, and updateView then
								// redraws the table from the race objects already changed above.
								Application.getServiceProxy().getRaceService().updateRaces(Application.getUser().getLoggedOnUserDto(), selectedRaces);
								updateView();
							}

						});
					}

					MenuItem includeInResults = new MenuItem(resultsActionMenu, SWT.PUSH);
					includeInResults.setText("Include in results"); //$NON-NLS-1$
					includeInResults.addSelectionListener(new SelectionAdapter() {
						public void widgetSelected(SelectionEvent e) {
							List<RaceDTO> selectedRaces = getSelectedRaces();
							Iterator<RaceDTO> it = selectedRaces.iterator();
							while (it.hasNext()) {
								RaceDTO race = it.next();
								race.setUseInResultsReport(true);
							}
							Application.getServiceProxy().getRaceService().updateRaces(Application.getUser().getLoggedOnUserDto(), selectedRaces);
							updateView();
						}
					});

					MenuItem excludeFromResults = new MenuItem(resultsActionMenu, SWT.PUSH);
					excludeFromResults.setText("Exclude from results"); //$NON-NLS-1$
					excludeFromResults.addSelectionListener(new SelectionAdapter() {
						public void widgetSelected(SelectionEvent e) {
							List<RaceDTO> selectedRaces = getSelectedRaces();
							Iterator<RaceDTO> it = selectedRaces.iterator();
							while (it.hasNext()) {
								RaceDTO race = it.next();
								race.setUseInResultsReport(false);
							}
							Application.getServiceProxy().getRaceService().updateRaces(Application.getUser().getLoggedOnUserDto(), selectedRaces);
							updateView();
						}
					});

					Point pt = new Point(e.x, e.y);
					// Mouse coordinates are relative to the table, so they are converted to
					// display coordinates before the pop-up is placed.
					pt = reportTable.toDisplay(pt);
					resultsActionMenu.setLocation(pt.x, pt.y);
					resultsActionMenu.setVisible(true);
				}
			}
		});

		// Each column is created at its COL_ index with a fixed pixel width that cannot be
		// resized.
		TableColumn dateColumn = new TableColumn(reportTable, SWT.LEFT, COL_DATE);
		dateColumn.setText(COL_DATE_TEXT);
		dateColumn.setWidth(100);
		dateColumn.setResizable(false);

		TableColumn trackColumn = new TableColumn(reportTable, SWT.LEFT, COL_TRACK);
		trackColumn.setText(COL_TRACK_TEXT);
		trackColumn.setWidth(200);
		trackColumn.setResizable(false);

		TableColumn raceColumn = new TableColumn(reportTable, SWT.LEFT, COL_RACE);
		raceColumn.setText(COL_RACE_TEXT);
		raceColumn.setWidth(50);
		raceColumn.setResizable(false);

		TableColumn statusColumn = new TableColumn(reportTable, SWT.LEFT, COL_STATUS);
		statusColumn.setText(COL_STATUS_TEXT);
		statusColumn.setWidth(150);
		statusColumn.setResizable(false);

		TableColumn resultsColumn = new TableColumn(reportTable, SWT.LEFT, COL_IN_RESULTS);
		resultsColumn.setText(COL_IN_RESULTS_TEXT);
		resultsColumn.setWidth(75);
		resultsColumn.setResizable(false);

		reportTableViewer = new TableViewer(reportTable);
		reportTableViewer.setContentProvider(new RaceReportViewContentProvider());
		reportTableViewer.setLabelProvider(new RaceReportViewLabelProvider());

		// The races list itself is the input, so the content provider returns its elements as
		// rows; adding the filter afterwards applies the current check box state.
		reportTableViewer.setInput(races);
		reportTableViewer.addFilter(_filter);

		return mainComposite;
	}

}
