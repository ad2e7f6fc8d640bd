/*
 * A JFace dialog that lists track distances in a seven-column table. Three checkboxes filter its
 * rows by competitor type through a TrackAndDistanceReportViewFilter. When opened with canModify,
 * it also offers inline text editors for par times, the sectional marker and the distance group,
 * plus a Save button. The caller's wrapper list is the table input, and both Save and Cancel scan
 * it for dirty rows. Save sends the dirty DTOs to the race service in one call and closes. Cancel
 * asks for confirmation only when the dialog is editable and something is dirty.
 */
package com.ei.hcp.client.sendout.ui.views;

import com.ei.hcp.client.sendout.core.model.CellTraverseKeyAdapter;
import com.ei.hcp.client.sendout.core.model.TrackDistanceWrapper;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.remoting.dto.TrackDistanceDTO;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewerEditor;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationEvent;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationStrategy;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerEditor;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TrackAndDistanceReportView extends Dialog {
	private final Logger log = LoggerFactory.getLogger(this.getClass());
	
	/**
	 * These indexes position each TableColumn and also index the cellEditors and COLUMNS arrays,
	 * so they must stay distinct and within 0 to NUM_COLUMNS - 1.
	 */
	public static final int COL_TRACK = 0;
	public static final int COL_TRACK_TYPE = 1;
	public static final int COL_DISTANCE = 2;
	public static final int COL_OVERALL_PAR_T = 3;
	public static final int COL_SECTIONAL_MARKER = 4;
	public static final int COL_SECTIONAL_PAR_T = 5;
	public static final int COL_DISTANCE_GROUP = 6;
	/**
	 * Sizes both COLUMNS and the cell editor array, so adding a column means raising this count as
	 * well.
	 */
	public static final int NUM_COLUMNS = 7;
	
	/**
	 * Header captions shown in the table. They are separate from the property names in COLUMNS.
	 */
	public static final String COL_TRACK_TEXT = "Track";
	public static final String COL_TRACK_TYPE_TEXT = "Type";
	public static final String COL_DISTANCE_TEXT = "Distance";
	public static final String COL_OVERALL_PAR_T_TEXT = "Overall Par Time";
	public static final String COL_SECTIONAL_MARKER_TEXT = "Sectional Marker";
	public static final String COL_SECTIONAL_PAR_T_TEXT = "Sectional Par Time";
	public static final String COL_DISTANCE_GROUP_TEXT = "Distance Group";
	/**
	 * Column property names handed to setColumnProperties. JFace passes one of these strings to
	 * the cell modifier to identify the edited column, so the modifier must compare against these
	 * exact values.
	 */
	public static final String[] COLUMNS = new String[NUM_COLUMNS];
	
	static {
		COLUMNS[COL_TRACK] = "track";
		COLUMNS[COL_TRACK_TYPE] = "type";
		COLUMNS[COL_DISTANCE] = "distance";
		COLUMNS[COL_OVERALL_PAR_T] = "overall_par_time";
		COLUMNS[COL_SECTIONAL_MARKER] = "sectional_marker";
		COLUMNS[COL_SECTIONAL_PAR_T] = "sectional_par_time";
		COLUMNS[COL_DISTANCE_GROUP] = "Distance Group";
	}	

	private Table trackAndDistanceTable;
	private TableViewer trackAndDistanceTableViewer;
	/**
	 * The same list object the caller passed in. It is the viewer input, and its dirty flags
	 * decide what Save sends and whether Cancel warns.
	 */
	private List<TrackDistanceWrapper> tracksAndDistanceWrappers;
	private TrackAndDistanceTableViewerCellModifier trackAndDistanceTableViewerCellModifier;
	
	/**
	 * When false, no editors, no cell modifier and no Save button are created, and Cancel closes
	 * without asking.
	 */
	private boolean canModify = false;
	private Button _showGreyhoundChk;
	private Button _showHorseChk;
	private Button _showHarnessChk;
	/**
	 * Created in the constructor so it already exists when createContents installs it and when
	 * checkbox clicks call filterTable.
	 */
	private TrackAndDistanceReportViewFilter _filter = null;
	
	public TrackAndDistanceReportView(Shell parent, List<TrackDistanceWrapper> tracksAndDistanceWrappers, boolean canModify) {
		super(parent);
		this.tracksAndDistanceWrappers = tracksAndDistanceWrappers;
		this.canModify = canModify;
		_filter = new TrackAndDistanceReportViewFilter();
	}
	
    /**
     * Sets the dialog's title bar text.
     */
    protected void configureShell(final Shell shell) {
        super.configureShell(shell);

        shell.setText("Tracks And Distances");
    }
    
    /**
     * Reads all three checkbox states on every click, then refreshes so each row is filtered
     * again. This works only after createContents has built the checkboxes and the viewer.
     */
    private void filterTable() {
    	_filter.setFilter(this._showGreyhoundChk.getSelection(), this._showHorseChk.getSelection(), this._showHarnessChk.getSelection());
    	this.trackAndDistanceTableViewer.refresh();
    }

	/**
	 * Overriding createContents replaces Dialog's default dialog area and button bar, which is why
	 * Save and Cancel are built here. The parts are laid out top to bottom: filter group, table,
	 * optional Save, then Cancel.
	 */
	protected Control createContents(Composite parent) {
		
		Composite mainComposite = new Composite(parent, SWT.NONE);
		// A single grid column stacks every child vertically.
		GridLayout mainCompositeGridLayout = new GridLayout(1,  true);
		mainCompositeGridLayout.marginWidth = 10;
		mainCompositeGridLayout.marginHeight = 10;
		mainComposite.setLayout(mainCompositeGridLayout);

		// Create filter group
        final Group filterGroup = new Group(mainComposite, SWT.LEFT);

        // The filter group holds one cell, the checkbox row.
        final GridLayout logEventFilterGroupLayout = new GridLayout(1, false);
        logEventFilterGroupLayout.marginHeight = 2;
        logEventFilterGroupLayout.marginWidth = 2;
        filterGroup.setLayout(logEventFilterGroupLayout);

        filterGroup.setText("Filter");
        
        // race type buttons
        Composite buttonComposite = new Composite(filterGroup, SWT.NONE);
        // Three equal-width columns put the three checkboxes side by side on one row.
        GridLayout buttonCompositeGridLayout = new GridLayout(3,true);
        buttonCompositeGridLayout.marginWidth = 10;
		buttonCompositeGridLayout.marginHeight = 10;
        buttonComposite.setLayout(buttonCompositeGridLayout);

        _showGreyhoundChk = new Button(buttonComposite, SWT.CHECK);
        _showGreyhoundChk.setText("Greyhound");
        _showGreyhoundChk.setToolTipText("Show Greyhound Races");
        // All three boxes start checked, matching the filter's default true flags, so every
        // competitor type is shown at first.
        _showGreyhoundChk.setSelection(true);
        
        _showHorseChk = new Button(buttonComposite, SWT.CHECK);
        _showHorseChk.setText("Horse");
        _showHorseChk.setToolTipText("Show Horse Races");
        _showHorseChk.setSelection(true);
        
        _showHarnessChk = new Button(buttonComposite, SWT.CHECK);
        _showHarnessChk.setText("Harness");
        _showHarnessChk.setToolTipText("Show Harness Races");
        _showHarnessChk.setSelection(true);
        
        // One shared listener serves all three checkboxes, since each click re-reads every state
        // anyway.
        SelectionListener filterButtonSelection = new SelectionAdapter() {
        	public void widgetSelected(SelectionEvent e) {
        		filterTable();
        	}
        };
        
        _showGreyhoundChk.addSelectionListener(filterButtonSelection);
        _showHorseChk.addSelectionListener(filterButtonSelection);
        _showHarnessChk.addSelectionListener(filterButtonSelection);
		
        // MULTI lets several rows be selected at once, and FULL_SELECTION highlights whole rows.
        trackAndDistanceTable = new Table(mainComposite, SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL);
		GridData trackDistanceTableGridData = new GridData(SWT.BEGINNING, SWT.FILL, true, true);
		trackDistanceTableGridData.horizontalSpan = 20;
		trackDistanceTableGridData.verticalSpan = 20;
		// Asks the layout for a table height of about 600 pixels.
		trackDistanceTableGridData.heightHint = 600;
		trackAndDistanceTable.setLayoutData(trackDistanceTableGridData);

		trackAndDistanceTable.setLinesVisible(true);
		trackAndDistanceTable.setHeaderVisible(true);

		// Columns are created in index order, so each insert lands at its COL_ position. All
		// widths are fixed because no column is resizable.
		TableColumn trackColumn = new TableColumn(trackAndDistanceTable, SWT.CENTER, COL_TRACK);
		trackColumn.setText(COL_TRACK_TEXT);
		trackColumn.setWidth(100);
		trackColumn.setResizable(false);

		TableColumn trackTypeColumn = new TableColumn(trackAndDistanceTable, SWT.CENTER, COL_TRACK_TYPE);
		trackTypeColumn.setText(COL_TRACK_TYPE_TEXT);
		trackTypeColumn.setWidth(100);
		trackTypeColumn.setResizable(false);

		TableColumn distanceColumn = new TableColumn(trackAndDistanceTable, SWT.CENTER, COL_DISTANCE);
		distanceColumn.setText(COL_DISTANCE_TEXT);
		distanceColumn.setWidth(50);
		distanceColumn.setResizable(false);

		TableColumn overallPtColumn = new TableColumn(trackAndDistanceTable, SWT.CENTER, COL_OVERALL_PAR_T);
		overallPtColumn.setText(COL_OVERALL_PAR_T_TEXT);
		overallPtColumn.setWidth(100);
		overallPtColumn.setResizable(false);
		
		TableColumn sectionalMarkerColumn = new TableColumn(trackAndDistanceTable, SWT.CENTER, COL_SECTIONAL_MARKER);
		sectionalMarkerColumn.setText(COL_SECTIONAL_MARKER_TEXT);
		sectionalMarkerColumn.setWidth(200);
		sectionalMarkerColumn.setResizable(false);

		TableColumn sectionalPtColumn = new TableColumn(trackAndDistanceTable, SWT.CENTER, COL_SECTIONAL_PAR_T);
		sectionalPtColumn.setText(COL_SECTIONAL_PAR_T_TEXT);
		sectionalPtColumn.setWidth(100);
		sectionalPtColumn.setResizable(false);
		
		TableColumn distanceGroupColumn = new TableColumn(trackAndDistanceTable, SWT.CENTER, COL_DISTANCE_GROUP);
		distanceGroupColumn.setText(COL_DISTANCE_GROUP_TEXT);
		distanceGroupColumn.setWidth(100);
		distanceGroupColumn.setResizable(false);
		
		trackAndDistanceTableViewer = new TableViewer(trackAndDistanceTable);
		trackAndDistanceTableViewer.setContentProvider(new RaceReportViewContentProvider());
		trackAndDistanceTableViewer.setLabelProvider(new TrackAndDistanceReportViewLabelProvider());
		// Passes the caller's list itself, so edits made through the table change the caller's
		// wrappers directly.
		trackAndDistanceTableViewer.setInput(tracksAndDistanceWrappers);
		
		// create buttons
		GridData buttonLayoutData = new GridData(GridData.END, GridData.CENTER, true, false);
		
		// The type filter is installed in read only mode too, so the checkboxes hide rows for every user.
		trackAndDistanceTableViewer.addFilter(_filter);
		// Everything in this block exists only in edit mode.
		if (canModify) {
			log.info("TrackAndDistanceReportView created with canModify");
			// The modifier is given the viewer so it can act on the rows it edits.
			trackAndDistanceTableViewerCellModifier = new TrackAndDistanceTableViewerCellModifier(trackAndDistanceTableViewer);
			trackAndDistanceTableViewer.setCellModifier(trackAndDistanceTableViewerCellModifier);
			// Track, type and distance keep null entries, which leaves those three columns
			// read-only.
			CellEditor[] cellEditors = new CellEditor[NUM_COLUMNS];
			cellEditors[COL_OVERALL_PAR_T] = new TextCellEditor(trackAndDistanceTable);
			cellEditors[COL_SECTIONAL_PAR_T] = new TextCellEditor(trackAndDistanceTable);
			cellEditors[COL_SECTIONAL_MARKER] = new TextCellEditor(trackAndDistanceTable);
			cellEditors[COL_DISTANCE_GROUP] = new TextCellEditor(trackAndDistanceTable);
			
			// Each editor control gets its own key adapter, bound to that control.
			cellEditors[COL_OVERALL_PAR_T].getControl().addKeyListener(new CellTraverseKeyAdapter(cellEditors[COL_OVERALL_PAR_T].getControl()));
			cellEditors[COL_SECTIONAL_PAR_T].getControl().addKeyListener(new CellTraverseKeyAdapter(cellEditors[COL_SECTIONAL_PAR_T].getControl()));
			cellEditors[COL_SECTIONAL_MARKER].getControl().addKeyListener(new CellTraverseKeyAdapter(cellEditors[COL_SECTIONAL_MARKER].getControl()));
			cellEditors[COL_DISTANCE_GROUP].getControl().addKeyListener(new CellTraverseKeyAdapter(cellEditors[COL_DISTANCE_GROUP].getControl()));
			trackAndDistanceTableViewer.setCellEditors(cellEditors);
			// Editors are matched to columns through these property names, so this call is needed
			// for the cell modifier to receive edits.
			trackAndDistanceTableViewer.setColumnProperties(COLUMNS);
			
			// Activate the cell editors on traversal, double click, certain key presses or programmatic requests
			ColumnViewerEditorActivationStrategy actStrategy = new ColumnViewerEditorActivationStrategy(trackAndDistanceTableViewer) {
				@Override
				protected boolean isEditorActivationEvent(ColumnViewerEditorActivationEvent event) {
					// Editing starts on traversal, double-click, Enter, space, up-arrow or a
					// programmatic request. A single click or any other key only selects the row.
					if (event.eventType == ColumnViewerEditorActivationEvent.TRAVERSAL ||
						event.eventType == ColumnViewerEditorActivationEvent.MOUSE_DOUBLE_CLICK_SELECTION ||
						((event.eventType == ColumnViewerEditorActivationEvent.KEY_PRESSED) && 
							((event.keyCode == SWT.CR) || (event.character == ' ') || (event.keyCode == SWT.ARROW_UP) )) ||
						event.eventType == ColumnViewerEditorActivationEvent.PROGRAMMATIC) {
							return true;
					}
					return false;
				}
			}; 
			// No focus cell manager is passed. The flags let Tab move across cells, wrap to the
			// neighbouring row and move vertically, and allow keyboard activation.
			TableViewerEditor.create(trackAndDistanceTableViewer, null, actStrategy,
											ColumnViewerEditor.TABBING_HORIZONTAL |
											ColumnViewerEditor.TABBING_MOVE_TO_ROW_NEIGHBOR |
											ColumnViewerEditor.TABBING_VERTICAL |
											ColumnViewerEditor.KEYBOARD_ACTIVATION);

			SelectionListener SaveButtonSelectionListener = new SelectionAdapter() {
				public void widgetSelected(SelectionEvent event) {
					// Only wrappers flagged dirty are collected. If none are dirty, an empty list
					// is still sent.
					List<TrackDistanceDTO> trackDistanceDTOs = new ArrayList<>();
					for (TrackDistanceWrapper tdWrapper : tracksAndDistanceWrappers ) {
						if (tdWrapper.getIsDirty()) {
							log.debug("Track data changed for: {}", tdWrapper.getTrackName());
							trackDistanceDTOs.add(tdWrapper.getTrackDistanceDTO());
						}
					}

					// If this service call throws, okPressed and close are never reached, and the
					// dialog stays open with the edits intact.
					Application.getServiceProxy().getRaceService().updateTracksAndDistances(Application.getUser().getLoggedOnUserDto(), trackDistanceDTOs);
					
					// Sets the dialog's return code to OK before it closes.
					okPressed();
					close();
				}
			};  

			Button saveBtn = new Button(mainComposite, SWT.PUSH);
			saveBtn.setText("Save");
			saveBtn.setLayoutData(buttonLayoutData);
			saveBtn.addSelectionListener(SaveButtonSelectionListener);
			saveBtn.setEnabled(true);
		}
		
		// The warning appears only when editing is possible and at least one row is dirty. In
		// read-only mode the dialog closes at once.
		SelectionListener CancelButtonSelectionListener = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				if (canModify && hasTrackDistancesChanged()) {					
					// The warning is parented on the application shell, not on this dialog's own
					// shell.
					MessageBox warn = new MessageBox(Application.getShell(), SWT.ICON_WARNING | SWT.OK | SWT.CANCEL);
					warn.setText("Track And Distance Warning");
					warn.setMessage("Any unsaved changes will be lost\nAre you sure you want to cancel?");
					int result = warn.open();
					// OK discards the edits and closes. Cancel dismisses the warning and leaves
					// the dialog open with its edits.
					if(result == SWT.OK) {
						cancelPressed();
						close();
					}
				} else {
					cancelPressed();
					close();
				}
			}
		};  

		// Added after Save, so in the one-column layout it sits below Save.
		Button cancelBtn = new Button(mainComposite, SWT.PUSH);
		cancelBtn.setText("Cancel");
		cancelBtn.setLayoutData(buttonLayoutData);
		cancelBtn.addSelectionListener(CancelButtonSelectionListener);
		cancelBtn.setEnabled(true);
		
		
		return mainComposite;
	}
	
	/**
	 * Stops at the first dirty wrapper found, and returns false for an empty list.
	 */
	private boolean hasTrackDistancesChanged() {
		boolean changed = false;
		for (TrackDistanceWrapper tdw : tracksAndDistanceWrappers ) {
			if (tdw.getIsDirty()) {
				changed = true;
				break;
			}
		}
				
		return changed;
	}
}
