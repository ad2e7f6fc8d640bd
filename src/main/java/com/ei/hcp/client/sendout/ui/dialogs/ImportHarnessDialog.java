/*
 * Shows harness meeting files already sorted by the caller into invalid and valid lists, and lets
 * the user inspect and push a valid meeting's track, meeting and races to the server through the
 * harness import service. Selecting an invalid file shows why it was rejected, while selecting a
 * valid file fills the meeting fields and race table and asks the server whether the track and
 * meeting exist; selecting a race fills the competitor table and asks whether that race exists.
 * The enabled states of the Add buttons are the shared record of those answers: the meeting check
 * reads the track button and the race check reads both, so the track must be checked before the
 * meeting, and both before any race. Each successful create is followed by fresh existence checks
 * so the buttons and the "Exists"/"Not Exist" labels move forward in the order track, then
 * meeting, then races.
 */
package com.ei.hcp.client.sendout.ui.dialogs;

import com.ei.hcp.client.sendout.core.model.GenericListContentProvider;
import com.ei.hcp.client.sendout.core.model.HarnessCompetitor;
import com.ei.hcp.client.sendout.core.model.HarnessMeeting;
import com.ei.hcp.client.sendout.core.model.HarnessRace;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.application.UIRenderingData;
import com.ei.hcp.services.harness.HarnessFieldMember;
import com.ei.hcp.services.harness.HarnessImportResponse;
import com.ei.hcp.services.harness.IHarnessImportService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableFontProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds the caller's directory path and meeting lists; no server call is made until the user
 * selects something in the valid list or the race table.
 */
public class ImportHarnessDialog extends Dialog 
{
	//logging
	private static Logger _log = LoggerFactory.getLogger(ImportHarnessDialog.class);
	
	//private members
	private String _directoryPath = null;
	/**
	 * Both lists are handed straight to the list viewers as their input and are not copied or
	 * changed here.
	 */
	private List<HarnessMeeting> _invalidMeetingFiles = null;
	private List<HarnessMeeting> _validMeetingFiles = null;
	
	private Label _directoryPathLbl;
	private ListViewer _invalidFilesList;
	private Text _invalidFileDescTxt;
	private ListViewer _validFilesList;
	
	/**
	 * Read-only fields filled by populateMeetingDetails when a valid meeting is selected.
	 */
	private Text _trackNameTxt;
	private Text _meetingDateTxt;
	private Text _raceCountTxt;
	private ProgressBar _raceProgressBar;
	private TableViewer _raceTableViewer;
	private TableViewer _horseTableViewer;
	/**
	 * Besides their click handlers, the enabled states of these buttons are read by
	 * checkMeetingExistence and checkRaceExistence as the result of earlier existence checks, so
	 * they must only be set through those check methods or the selection handlers.
	 */
	private Button _addTrackBtn;
	private Button _addMeetingBtn;
	private Button _addRacesBtn;
	private Button _overwriteRacesBtn;
	/**
	 * Each label starts as "<Check>" and is set to "Exists" or "Not Exist" only when the server
	 * returns a non-null response.
	 */
	private Label _checkTrackLbl;
	private Label _checkMeetingLbl;
	private Label _checkRacesLbl;
	
	//constants
	private static final int COL_RACE = 0;
	/**
	 * Race column indices, used both as the insert position of each TableColumn in createContents
	 * and as the switch cases in RaceTableLabelProvider; the two must stay in step or cells land
	 * under the wrong header.
	 */
	private static final int COL_DISTANCE = 1;
	private static final int COL_TIME = 2;
	private static final int COL_RUNNERS = 3;
	private static String COL_RACE_TEXT = "Race";
	private static String COL_DISTANCE_TEXT = "Distance(m)"; 
	private static String COL_TIME_TEXT = "Time"; 
	private static String COL_RUNNERS_TEXT = "Runners"; 
	
	/**
	 * Competitor column indices, paired the same way with CompetitorTableLabelProvider.
	 */
	private static final int COL_NO = 0;
	private static final int COL_HORSE = 1;
	private static final int COL_TRAINER = 2;
	private static final int COL_DRIVER = 3;
	private static String COL_NO_TEXT = "No."; 
	private static String COL_HORSE_TEXT = "Horse Name"; 
	private static String COL_TRAINER_TEXT = "Trainer"; 
	private static String COL_DRIVER_TEXT = "Driver"; 
	
	/**
	 * Formats the meeting date as abbreviated day name, day number without padding, full month
	 * name and four-digit year, for the Meeting Date field.
	 */
	private SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("E, d MMMM yyyy");
	/**
	 * Formats race start times on a 24-hour clock for the Time column of the race table.
	 */
	private SimpleDateFormat DATE_AND_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	/**
	 * Only stores the arguments; the widgets are built later by createContents when the dialog is
	 * opened, so the lists must be ready before open is called.
	 */
	public ImportHarnessDialog(Shell parentShell, String directoryPath, List<HarnessMeeting> invalid, List<HarnessMeeting> valid)
	{
		super(parentShell); 
		_directoryPath = directoryPath;
		_invalidMeetingFiles = invalid;
		_validMeetingFiles = valid;
	}

    @Override
    protected void configureShell(Shell shell) 
    {
        super.configureShell(shell);
        shell.setText("Import Harness Data");
    }
	
	/**
	 * Overriding createContents rather than createDialogArea replaces the base dialog's layout, so
	 * the standard button bar is not created here and the returned composite is the whole content.
	 */
	@Override
    protected Control createContents(final Composite parent)
    {
		// Pixel sizes shared by the list, text and table layout data below.
		int importFileListWidth = 150;
		int importFileListHeight = 150;
		int importFileDescWidth = 300;
		int importFileDescHeight = 150;
		int importFileDetailsHeight = 50;
		int importErrorCheckWidth = 75;
		int tableColumnWidth = 150;
		
		//create main composite
		Composite mainComposite = new Composite(parent, SWT.NONE);
		// Two unequal columns filled in creation order, so controls pair into rows: directory line
		// and filler, the two headings, invalid list and description, valid heading and empty
		// label, then valid list and the import details.
		GridLayout mainCompositeGridLayout = new GridLayout(2, false);
		mainCompositeGridLayout.marginWidth = 10;
		mainCompositeGridLayout.marginHeight = 10;
		mainComposite.setLayout(mainCompositeGridLayout);
		// The HORIZONTAL_ALIGN_END style passed in is overridden on the next line by FILL.
		GridData mainCompositeGridData = new GridData(GridData.HORIZONTAL_ALIGN_END);
		mainCompositeGridData.horizontalAlignment = GridData.FILL;
		mainCompositeGridData.verticalAlignment = GridData.BEGINNING;
		mainCompositeGridData.horizontalSpan = 1;
		mainComposite.setLayoutData(mainCompositeGridData);
		
		//directory composite
		Composite directoryComposite = new Composite(mainComposite, SWT.NONE);
		GridLayout directoryCompositeGridLayout = new GridLayout(2, false);
		directoryCompositeGridLayout.marginWidth = 0;
		directoryCompositeGridLayout.marginHeight = 0;
		directoryComposite.setLayout(directoryCompositeGridLayout);
		
		//"Import: " Label
		Label dirLabel = new Label(directoryComposite, SWT.LEFT);
		dirLabel.setText("Import: ");
		dirLabel.setFont(Application.getUIRenderData().getDefaultFont());
		
		//directory path label
		_directoryPathLbl= new Label(directoryComposite, SWT.LEFT);
		_directoryPathLbl.setText(_directoryPath);
		_directoryPathLbl.setFont(Application.getUIRenderData().getDefaultFont());
		
		// Empty filler in the second column so the "Invalid Files" heading starts a new row in the
		// first column.
		new Composite(mainComposite, SWT.NONE);
		
		// invalid list label
		Label invalidListLbl = new Label(mainComposite, SWT.LEFT);
		invalidListLbl.setText("Invalid Files");
		invalidListLbl.setFont(Application.getUIRenderData().getDefaultFont());
		
		// invalid desc label
		Label invalidDescLbl = new Label(mainComposite, SWT.LEFT);
		invalidDescLbl.setText("Invalid Description");
		invalidDescLbl.setFont(Application.getUIRenderData().getDefaultFont());
		
		//invalid files list composite
		Composite invalidListComposite = new Composite(mainComposite, SWT.NONE);
		RowLayout invalidListCompositeRowLayout = new RowLayout(SWT.VERTICAL);
		invalidListCompositeRowLayout.marginWidth = 0;
		invalidListCompositeRowLayout.marginHeight = 0;
		invalidListComposite.setLayout(invalidListCompositeRowLayout);
		
		//invalid files list
		org.eclipse.swt.widgets.List invalidList = new org.eclipse.swt.widgets.List(invalidListComposite, SWT.TOP|SWT.V_SCROLL|SWT.SINGLE|SWT.BORDER);
    	// Fixes the invalid list at 150 by 150 pixels inside its vertical row layout.
    	RowData inavlidRowData = new RowData();
    	inavlidRowData.width = importFileListWidth;
    	inavlidRowData.height= importFileListHeight;
    	invalidList.setLayoutData(inavlidRowData);
		
		//create list viewer
		_invalidFilesList = new ListViewer(invalidList);		
		//set label and content providers
		_invalidFilesList.setLabelProvider(new HarnessImportModelLabelProvider());
		_invalidFilesList.setContentProvider(new GenericListContentProvider());
		// The list viewer shows the caller's invalid meetings, labelled by file name through
		// HarnessImportModelLabelProvider.
		_invalidFilesList.setInput(_invalidMeetingFiles);
		
		//invalid file description text
		_invalidFileDescTxt = new Text(mainComposite, SWT.MULTI|SWT.LEFT|SWT.BORDER);
		GridData invalidTextData = new GridData(SWT.LEFT, SWT.TOP, true, false);
    	invalidTextData.widthHint = importFileDescWidth;
    	invalidTextData.heightHint = importFileDescHeight;
		_invalidFileDescTxt.setLayoutData(invalidTextData);
		_invalidFileDescTxt.setFont(Application.getUIRenderData().getDefaultFont());
		// Read-only; its text is replaced each time an invalid file is selected.
		_invalidFileDescTxt.setEditable(false);
		_invalidFileDescTxt.setBackground(UIRenderingData.getWhiteColour());
		
		Label validListLbl = new Label(mainComposite, SWT.LEFT);
		validListLbl.setText("Valid Files");
		validListLbl.setFont(Application.getUIRenderData().getDefaultFont());
		
		// Empty placeholder that fills the second column so the valid list and the details
		// composite share the next row.
		new Label(mainComposite, SWT.LEFT);
		
		//valid files list composite
		Composite validListComposite = new Composite(mainComposite, SWT.NONE);
		RowLayout validListCompositeRowLayout = new RowLayout(SWT.VERTICAL);
		validListCompositeRowLayout.marginWidth = 0;
		validListCompositeRowLayout.marginHeight = 0;
		validListComposite.setLayout(validListCompositeRowLayout);
		
		//valid files list
		org.eclipse.swt.widgets.List validList = new org.eclipse.swt.widgets.List(validListComposite, SWT.TOP|SWT.V_SCROLL|SWT.SINGLE|SWT.BORDER);
    	RowData validRowData = new RowData();
    	validRowData.width = importFileListWidth;
    	// Three times the base height, 450 pixels, since this list sits beside the taller details
    	// and tables area.
    	validRowData.height= importFileListHeight*3;
    	validList.setLayoutData(validRowData);
		
		//create list viewer
		_validFilesList = new ListViewer(validList);		
		//set label and content providers
		_validFilesList.setLabelProvider(new HarnessImportModelLabelProvider());
		_validFilesList.setContentProvider(new GenericListContentProvider());
		_validFilesList.setInput(_validMeetingFiles);
		
		//valid file details composite
		Composite importComposite = new Composite(mainComposite, SWT.NONE);
		// Single column stacking the meeting details grid above the race and competitor tables.
		GridLayout importCompositeGridLayout = new GridLayout(1, false);
		importCompositeGridLayout.marginWidth= 0;
		importCompositeGridLayout.marginHeight = 0;
		importComposite.setLayout(importCompositeGridLayout);
		
			//valid files details composite
			Composite importDescriptionComposite = new Composite(importComposite, SWT.NONE);
			// Four columns per row: caption, value field, check label and Add button, used by the
			// track and meeting rows.
			GridLayout importDescriptionCompositeGridLayout = new GridLayout(4, false);
			importDescriptionCompositeGridLayout.marginWidth = 0;
			importDescriptionCompositeGridLayout.marginHeight = 0;
			importDescriptionComposite.setLayout(importDescriptionCompositeGridLayout);
			
				Label trackLabel = new Label(importDescriptionComposite, SWT.LEFT);
				trackLabel.setText("Track Name: ");
				trackLabel.setFont(Application.getUIRenderData().getDefaultFont());
				
				// One width hint of 75 pixels applied to all three check labels.
				GridData checkTextData = new GridData(SWT.LEFT, SWT.TOP, true, false);
		    	checkTextData.widthHint = importErrorCheckWidth;
				
				_trackNameTxt = new Text(importDescriptionComposite, SWT.MULTI|SWT.LEFT|SWT.BORDER);
				GridData trackNameTextData = new GridData(SWT.LEFT, SWT.TOP, true, false);
				trackNameTextData.widthHint = importFileDescWidth;
		    	_trackNameTxt.setLayoutData(trackNameTextData);
		    	_trackNameTxt.setFont(Application.getUIRenderData().getDefaultFont());
				_trackNameTxt.setEditable(false);
				_trackNameTxt.setBackground(UIRenderingData.getWhiteColour());
				_checkTrackLbl = new Label(importDescriptionComposite, SWT.LEFT);
				_checkTrackLbl.setText("<Check>");
				_checkTrackLbl.setLayoutData(checkTextData);
				_checkTrackLbl.setFont(Application.getUIRenderData().getDefaultFont());

				// Add Track Button
				_addTrackBtn = new Button(importDescriptionComposite, SWT.PUSH);
				_addTrackBtn.setText("Add");
				_addTrackBtn.setToolTipText("Add track");
				_addTrackBtn.setFont(Application.getUIRenderData().getButtonFont());
				// Disabled until checkTrackExistence finds the track missing.
				_addTrackBtn.setEnabled(false);
				
				Label meetingDateLabel = new Label(importDescriptionComposite, SWT.LEFT);
				meetingDateLabel.setText("Meeting Date: ");
				meetingDateLabel.setFont(Application.getUIRenderData().getDefaultFont());
				
				_meetingDateTxt = new Text(importDescriptionComposite, SWT.MULTI|SWT.LEFT|SWT.BORDER);
				GridData meetingDateTextData = new GridData(SWT.LEFT, SWT.TOP, true, false);
				meetingDateTextData.widthHint = importFileDescWidth;
		    	_meetingDateTxt.setLayoutData(meetingDateTextData);
		    	_meetingDateTxt.setFont(Application.getUIRenderData().getDefaultFont());
				_meetingDateTxt.setEditable(false);
				_meetingDateTxt.setBackground(UIRenderingData.getWhiteColour());
				
				_checkMeetingLbl = new Label(importDescriptionComposite, SWT.LEFT);
				_checkMeetingLbl.setText("<Check>");
				_checkMeetingLbl.setLayoutData(checkTextData);
				_checkMeetingLbl.setFont(Application.getUIRenderData().getDefaultFont());
				
				// Add Meeting Button
				_addMeetingBtn = new Button(importDescriptionComposite, SWT.PUSH);
				_addMeetingBtn.setText("Add");
				_addMeetingBtn.setToolTipText("Add meeting");
				_addMeetingBtn.setFont(Application.getUIRenderData().getButtonFont());
				// Disabled until checkMeetingExistence finds the meeting missing while the track
				// is already present.
				_addMeetingBtn.setEnabled(false);

				Label raceCountLabel = new Label(importDescriptionComposite, SWT.LEFT);
				raceCountLabel.setText("Race Count: ");
				raceCountLabel.setFont(Application.getUIRenderData().getDefaultFont());
				
				// Holds the race count and progress bar side by side in one cell of the details
				// grid.
				Composite raceProgressComposite = new Composite(importDescriptionComposite, SWT.NONE);
				GridLayout raceProgessCompositeGridLayout = new GridLayout(2, false);
				raceProgessCompositeGridLayout.marginWidth = 0;
				raceProgessCompositeGridLayout.marginHeight = 0;
				raceProgressComposite.setLayout(raceProgessCompositeGridLayout);
				
				_raceCountTxt = new Text(raceProgressComposite, SWT.MULTI|SWT.LEFT|SWT.BORDER);
				GridData raceCountTextData = new GridData(SWT.LEFT, SWT.TOP, true, false);
				raceCountTextData.widthHint = importFileDetailsHeight;
		    	_raceCountTxt.setLayoutData(raceCountTextData);
		    	_raceCountTxt.setFont(Application.getUIRenderData().getDefaultFont());
		    	_raceCountTxt.setTextLimit(100);
				_raceCountTxt.setEditable(false);
				_raceCountTxt.setBackground(UIRenderingData.getWhiteColour());
				
				// Driven only by the Add meeting handler, which sets its maximum to the meeting's
				// race count while races are sent and resets it to 0 afterwards.
				_raceProgressBar = new ProgressBar(raceProgressComposite, SWT.SMOOTH);
		    	GridData progressGridData = new GridData(SWT.LEFT, SWT.TOP, true, false);
		    	progressGridData.widthHint = 250;
				_raceProgressBar.setLayoutData(progressGridData);
				
				//table composite
				Composite importTableComposite = new Composite(importComposite, SWT.NONE);
				GridLayout importTableCompositeGridLayout = new GridLayout(2, false);
				importTableCompositeGridLayout.marginWidth = 0;
				importTableCompositeGridLayout.marginHeight = 0;
				importTableComposite.setLayout(importTableCompositeGridLayout);
			
					// Multi-selection is allowed, but every handler acts only on the first
					// selected race.
					final Table raceTable = new Table(importTableComposite, SWT.MULTI|SWT.V_SCROLL|SWT.FULL_SELECTION|SWT.BORDER|SWT.H_SCROLL);
					GridData raceTableGridData = new GridData(GridData.BEGINNING, GridData.FILL, false, true);
					raceTableGridData.horizontalSpan = 20;
					raceTableGridData.verticalSpan = 20;
					raceTableGridData.heightHint = importFileListHeight;
					raceTable.setLayoutData(raceTableGridData);
					raceTable.setLinesVisible(true);
					raceTable.setHeaderVisible(true);
					
					//COL_RACE
					TableColumn raceColumn = new TableColumn(raceTable, SWT.LEFT, COL_RACE);
					raceColumn.setText(COL_RACE_TEXT);
					raceColumn.setWidth(tableColumnWidth);
					raceColumn.setResizable(false);
					//COL_DISTANCE
					TableColumn distanceColumn = new TableColumn(raceTable, SWT.LEFT, COL_DISTANCE);
					distanceColumn.setText(COL_DISTANCE_TEXT);
					distanceColumn.setWidth(tableColumnWidth);
					distanceColumn.setResizable(false);
					//COL_TIME
					TableColumn timeColumn = new TableColumn(raceTable, SWT.LEFT, COL_TIME);
					timeColumn.setText(COL_TIME_TEXT);
					timeColumn.setWidth(tableColumnWidth);
					timeColumn.setResizable(false);
					//COL_RUNNERS
					TableColumn runnersColumn = new TableColumn(raceTable, SWT.LEFT, COL_RUNNERS);
					runnersColumn.setText(COL_RUNNERS_TEXT);
					runnersColumn.setWidth(tableColumnWidth);
					runnersColumn.setResizable(false);
					
					//create table viewer
					_raceTableViewer = new TableViewer(raceTable);
					//set content provider
					_raceTableViewer.setContentProvider(new GenericListContentProvider());
					//set label provider
					_raceTableViewer.setLabelProvider(new RaceTableLabelProvider());
					
					//race button composite
					Composite importTableBtnComposite = new Composite(importTableComposite, SWT.NONE);
					GridLayout importTableBtnCompositeGridLayout = new GridLayout(3, false);
					importTableBtnCompositeGridLayout.marginWidth = 0;
					importTableBtnCompositeGridLayout.marginHeight = 0;
					importTableBtnComposite.setLayout(importTableBtnCompositeGridLayout);
					
					// The check label and the two race buttons follow checkRaceExistence and are
					// reset each time a different valid file is selected.
					_checkRacesLbl = new Label(importTableBtnComposite, SWT.LEFT);
					_checkRacesLbl.setText("<Check>");
					_checkRacesLbl.setLayoutData(checkTextData);
					_checkRacesLbl.setFont(Application.getUIRenderData().getDefaultFont());
					
					// Add Race Button
					_addRacesBtn = new Button(importTableBtnComposite, SWT.PUSH);
					_addRacesBtn.setText("Add");
					_addRacesBtn.setToolTipText("Add races");
					_addRacesBtn.setFont(Application.getUIRenderData().getButtonFont());
					_addRacesBtn.setEnabled(false);
					
					// Overwrite Race Button
					_overwriteRacesBtn = new Button(importTableBtnComposite, SWT.PUSH);
					_overwriteRacesBtn.setText("Overwrite");
					_overwriteRacesBtn.setToolTipText("Overwrite races");
					_overwriteRacesBtn.setFont(Application.getUIRenderData().getButtonFont());
					// Enabled only after checkRaceExistence reports the selected race exists; the
					// overwrite path resends the race with its flag set.
					_overwriteRacesBtn.setEnabled(false);
					
				
					// Shows the competitors of the first selected race; its input is set only by
					// populateCompetitorDetails.
					final Table competitorTable = new Table(importTableComposite, SWT.MULTI|SWT.V_SCROLL|SWT.FULL_SELECTION|SWT.BORDER|SWT.H_SCROLL);
					GridData competitorTableGridData = new GridData(GridData.BEGINNING,
							GridData.FILL, true, true);
					competitorTableGridData.horizontalSpan = 20;
					competitorTableGridData.verticalSpan = 20;
					competitorTableGridData.heightHint = importFileListHeight;
					competitorTable.setLayoutData(competitorTableGridData);
					competitorTable.setLinesVisible(true);
					competitorTable.setHeaderVisible(true);
					
					//COL_NO
					TableColumn noColumn = new TableColumn(competitorTable, SWT.LEFT, COL_NO);
					noColumn.setText(COL_NO_TEXT);
					noColumn.setWidth(tableColumnWidth);
					noColumn.setResizable(false);
					//COL_HORSE
					TableColumn horseColumn = new TableColumn(competitorTable, SWT.LEFT, COL_HORSE);
					horseColumn.setText(COL_HORSE_TEXT);
					horseColumn.setWidth(tableColumnWidth);
					horseColumn.setResizable(false);
					//COL_TRAINER
					TableColumn trainerColumn = new TableColumn(competitorTable, SWT.LEFT, COL_TRAINER);
					trainerColumn.setText(COL_TRAINER_TEXT);
					trainerColumn.setWidth(tableColumnWidth);
					trainerColumn.setResizable(false);
					//COL_DRIVER
					TableColumn driverColumn = new TableColumn(competitorTable, SWT.LEFT, COL_DRIVER);
					driverColumn.setText(COL_DRIVER_TEXT);
					driverColumn.setWidth(tableColumnWidth);
					driverColumn.setResizable(false);

					//create table viewer
					_horseTableViewer = new TableViewer(competitorTable);
					//set content provider
					_horseTableViewer.setContentProvider(new GenericListContentProvider());
					//set label provider
					_horseTableViewer.setLabelProvider(new CompetitorTableLabelProvider());

		//add event handlers
		addEventHandlers();
		
    	// The handlers are attached just before this return because they reference the viewers and
    	// buttons created above.
    	return mainComposite;
    }
    
    /**
     * Wires every list, table and button to the server checks and create calls; all of them act on
     * the first element of the relevant selection and do nothing if that element is missing or of
     * another type.
     */
    private void addEventHandlers()
    {
    	//select invalid file from Invalid File List
    	_invalidFilesList.addPostSelectionChangedListener(new ISelectionChangedListener() 
		{
			public void selectionChanged(SelectionChangedEvent event) 
			{				
				IStructuredSelection selection = (IStructuredSelection)event.getSelection();
				
				// An empty selection gives a null first element, which fails instanceof, so
				// deselection leaves the last description in place.
				if (selection.getFirstElement() instanceof HarnessMeeting)
				{
					_invalidFileDescTxt.setText(((HarnessMeeting)selection.getFirstElement()).getValidityDescription());
				}
			}
		});
		
	    //select valid file from Valid File List
    	_validFilesList.addPostSelectionChangedListener(new ISelectionChangedListener() 
    	{
			public void selectionChanged(SelectionChangedEvent event) 
			{				
				IStructuredSelection selection = (IStructuredSelection)event.getSelection();
				
				if (selection.getFirstElement() instanceof HarnessMeeting)
				{
					HarnessMeeting meeting = (HarnessMeeting)selection.getFirstElement();
					// The order matters: fields and race table first, then the track check, then
					// the meeting check, because checkMeetingExistence decides from the Add track
					// button state that checkTrackExistence has just set.
					populateMeetingDetails(meeting);
					
					//check track & meeting existence on server
					checkTrackExistence(meeting);
					checkMeetingExistence(meeting);
					
					// The race table now holds a different meeting's races with none selected, so
					// the race controls go back to their unchecked state.
					_addRacesBtn.setEnabled(false);
					_overwriteRacesBtn.setEnabled(false);
					_checkRacesLbl.setText("<Check>");
				}
			}
		});
		
		_addTrackBtn.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				// Reads the current valid-list selection when clicked, so the track created is for
				// whichever meeting is selected now.
				IStructuredSelection selection = (IStructuredSelection)_validFilesList.getSelection();
				if (selection.getFirstElement() instanceof HarnessMeeting)
				{
					HarnessMeeting meeting = (HarnessMeeting)selection.getFirstElement();
					
					//open track dialog
					TrackInfoSelectionDialog trackInfoDialog = new TrackInfoSelectionDialog(Application.getShell(), meeting.getTrackName());
					// Nothing is sent to the server if the track dialog is cancelled.
					if (trackInfoDialog.open() == Window.OK)
					{
						//create track on server
						HarnessImportResponse response  = Application.getServiceProxy().getHarnessImportService().createHarnessTrack(meeting.getTrackCode(), meeting.getTrackName(), trackInfoDialog.getTimeZoneCode(), trackInfoDialog.getStateCode(), trackInfoDialog.getCountryCode());
						if (response != null)
						{
							if (response.isSuccess())
							{
								//need to recheck meeting & track existence
								checkTrackExistence(meeting);
								checkMeetingExistence(meeting);
							}
						}
						else
						{
							//error creating track
							_log.error("Error creating harness track");
						}
					}
				}
			}
		});
		
		_addMeetingBtn.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				IStructuredSelection selection = (IStructuredSelection)_validFilesList.getSelection();
				if (selection.getFirstElement() instanceof HarnessMeeting)
				{
					HarnessMeeting meeting = (HarnessMeeting)selection.getFirstElement();
					
					//create meeting on server
					IHarnessImportService service = Application.getServiceProxy().getHarnessImportService();
					// Creates the meeting on the server from the track code and meeting date of
					// the selected file.
					HarnessImportResponse response  = service.createHarnessMeeting(meeting.getTrackCode(), meeting.getMeetingDate());
					if (response != null)
					{
						if (response.isSuccess())
						{
							// When the meeting has no race list, no races are sent and the meeting
							// is not rechecked, so the meeting controls keep their earlier state.
							if (meeting.getRaces() != null)
							{
								//create all the races for the meeting
								
								int progress = 1;
								// The maximum comes from the meeting's race count rather than the
								// size of its race list; with 8 races the bar steps 1, 2 up to 8.
								_raceProgressBar.setMaximum((int)meeting.getRaceCount());
								for (HarnessRace race : meeting.getRaces())
								{
									// The bar is advanced before each race is sent, so it shows
									// the position of the race currently being added.
									_raceProgressBar.setSelection(progress++);
									//add race to server
									addRace(service, race, false);
								}
								
								// Clears the bar once every race has been sent.
								_raceProgressBar.setSelection(0);
								
								//need to recheck meeting existence
								checkMeetingExistence(meeting);
							}
						}
						else
						{
							_log.error("Unable to create harness meeting");
						}
					}
					else
					{
						//error creating meeting
						_log.error("Error creating harness meeting");
					}
				}
			}
		});
		
		// Unlike the file lists, this uses the ordinary selection event, so competitors and the
		// race check update on every selection change.
		_raceTableViewer.addSelectionChangedListener(new ISelectionChangedListener() 
		{
			public void selectionChanged(SelectionChangedEvent event) 
			{				
				IStructuredSelection selection = (IStructuredSelection)event.getSelection();
				
				if (selection.getFirstElement() instanceof HarnessRace)
				{
					HarnessRace race = (HarnessRace)selection.getFirstElement();
					// Fills the competitor table first, then queries the server so the race
					// buttons reflect the newly selected race.
					populateCompetitorDetails(race);
					checkRaceExistence(race);
				}
			}
		});
		
		// Adds the first selected race without overwriting an existing one on the server.
		_addRacesBtn.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				IStructuredSelection selection = (IStructuredSelection)_raceTableViewer.getSelection();
				if (selection.getFirstElement() instanceof HarnessRace)
				{
					HarnessRace race = (HarnessRace)selection.getFirstElement();
					
					//get import service
					IHarnessImportService service = Application.getServiceProxy().getHarnessImportService();
					
					//add race to server
					addRace(service, race, false);
				}
			}
		});
		
		// Sends the first selected race with overwrite set, the path enabled once the race is
		// known to exist.
		_overwriteRacesBtn.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				IStructuredSelection selection = (IStructuredSelection)_raceTableViewer.getSelection();
				if (selection.getFirstElement() instanceof HarnessRace)
				{
					HarnessRace race = (HarnessRace)selection.getFirstElement();
					
					//get import service
					IHarnessImportService service = Application.getServiceProxy().getHarnessImportService();
					
					//overwrite race on server
					addRace(service, race, true);
				}
			}
		});
    }
    
    /**
     * Maps each competitor to a server field member, returning null when the race has no
     * competitor list and an empty array when that list is empty; horse number 4, for example,
     * becomes field number 4 and start position 4.
     */
    private HarnessFieldMember[] createFieldMembers(HarnessRace race)
    {
    	List<HarnessFieldMember> fieldMembers = null;
    	
		//create field members
		if (race.getCompetitors() != null)
		{
			fieldMembers = new ArrayList<HarnessFieldMember>();
			for (HarnessCompetitor c : race.getCompetitors())
			{
				HarnessFieldMember f = new HarnessFieldMember();
				f.setHorseName(c.getHorseName());
				f.setFieldNumber(c.getHorseNumber());
				f.setStartPosition(c.getHorseNumber());
				fieldMembers.add(f);
			}
		}
		
		// The null return tells addRace to skip the race entirely.
		if (fieldMembers != null)
			return fieldMembers.toArray(new HarnessFieldMember[fieldMembers.size()]);
		else
			return null;
    }
    
    /**
     * Sends one race with its field to the server and rechecks it on success; races without a
     * competitor list are skipped without a server call or log entry, and failures are only logged
     * at debug level.
     */
    private void addRace(IHarnessImportService service, HarnessRace race, boolean overwrite)
    {
		HarnessFieldMember[] fieldMembers = createFieldMembers(race);
		if (fieldMembers != null)
		{
			//Create race
			HarnessImportResponse response  = service.createHarnessRace(race.getTrackCode(), race.getMeetingDate(), race.getRaceNumber(),
					race.getDistanceMetres(), race.getRaceTime(), race.getRaceTitle(), fieldMembers, overwrite);
			if (response != null)
			{
				if (response.isSuccess())
				{
					_log.debug("Added harness race sucessfully");
					
					//need to recheck race existence
					checkRaceExistence(race);
				}
				else
				{
					_log.debug("Unable to add harness race");
				}
			}
			else
			{
				_log.debug("Error adding harness race");
			}
		}
    }
    
    /**
     * Null track names or dates leave the previous meeting's text in place, while the race count
     * and race table are always replaced; the competitor table is not touched and keeps the
     * previously shown field until a race is selected.
     */
    private void populateMeetingDetails(HarnessMeeting meeting)
    {
    	if (meeting.getTrackName() != null)
    	{
    		_trackNameTxt.setText(meeting.getTrackName());
    	}

    	if (meeting.getMeetingDate() != null)
    	{
    		_meetingDateTxt.setText(DATE_FORMAT.format(meeting.getMeetingDate()));
    	}
    	
    	// Shows the count reported by the meeting, which is not derived from the race list given
    	// to the table below.
    	_raceCountTxt.setText(String.valueOf(meeting.getRaceCount()));
    	
    	_raceTableViewer.setInput(meeting.getRaces());
    }
    
    private void populateCompetitorDetails(HarnessRace race)
    {
    	// Replaces the competitor table's input with the race's competitor list as given.
    	_horseTableViewer.setInput(race.getCompetitors());
    }
    
    /**
     * A successful response means the race exists, which enables only Overwrite; a null response
     * changes nothing.
     */
    private void checkRaceExistence(HarnessRace race)
    {
		//check race existence on server
		HarnessImportResponse response  = Application.getServiceProxy().getHarnessImportService().doesHarnessRaceExist(race.getTrackCode(), race.getMeetingDate(), race.getRaceNumber());
		if (response != null)
		{
			if (response.isSuccess())
			{
				_addRacesBtn.setEnabled(false);
				_overwriteRacesBtn.setEnabled(true);
				_checkRacesLbl.setText("Exists");
			}
			else
			{
				//only enable add button if meeting and track exist
				if (!_addMeetingBtn.getEnabled() && !_addTrackBtn.getEnabled())
					_addRacesBtn.setEnabled(true);
				
				_overwriteRacesBtn.setEnabled(false);
				_checkRacesLbl.setText("Not Exist");
			}
		}
    }
    
	/**
	 * A successful response means the meeting exists; a null response leaves the button and label
	 * unchanged.
	 */
	private void checkMeetingExistence(HarnessMeeting meeting)
	{
		//check if meeting already exists on server
		HarnessImportResponse response = Application.getServiceProxy().getHarnessImportService().doesHarnessMeetingExist(meeting.getTrackCode(), meeting.getMeetingDate());
		if (response != null)
		{
			if (response.isSuccess())
			{
				//disable the add button
				_addMeetingBtn.setEnabled(false);
				_checkMeetingLbl.setText("Exists");
			}
			else
			{
				//only enable add button if track exists
				_addMeetingBtn.setEnabled(!_addTrackBtn.getEnabled());

				_checkMeetingLbl.setText("Not Exist");
			}
		}
	}
	
	/**
	 * A successful response means the track exists; a null response leaves Add track and its label
	 * as they were, which the meeting check then reads.
	 */
	private void checkTrackExistence(HarnessMeeting meeting)
	{
		HarnessImportResponse response = Application.getServiceProxy().getHarnessImportService().doesHarnessTrackExist(meeting.getTrackCode());
		if (response != null)
		{
			if (response.isSuccess())
			{
				//disable the add button
				_addTrackBtn.setEnabled(false);
				_checkTrackLbl.setText("Exists");
			}
			else
			{
				//Only enable add track button at this point
				_addTrackBtn.setEnabled(true);
				_checkTrackLbl.setText("Not Exist");
			}
		}
	}
    
    /**
     * Labels both file lists with the meeting's file name; any other element gets a null label.
     */
    private class HarnessImportModelLabelProvider extends LabelProvider
    {
		public String getText(Object element) 
		{
			if (element instanceof HarnessMeeting)
			{
				return ((HarnessMeeting)element).getFilename();
			}
			
			return null;
		}
    }
    
    /**
     * Supplies one text per race column and returns null for images and fonts, so cells have no
     * icon and use the table's font.
     */
    private class RaceTableLabelProvider extends LabelProvider implements ITableLabelProvider, ITableFontProvider 
    {
	    public Image getColumnImage(Object element, int columnIndex) 
	    {
	        return null;
	    }
	
		public String getColumnText(Object element, int columnIndex) 
		{
			if (element instanceof HarnessRace)
			{
				HarnessRace race = (HarnessRace)element;
				switch(columnIndex)
				{
					case COL_RACE:
						return String.valueOf(race.getRaceNumber());
					case COL_DISTANCE:
						return String.valueOf(race.getDistanceMetres());
					case COL_TIME:
						// A race with no start time shows "unknown" instead of a formatted time.
						if (race.getRaceTime() != null)
							return DATE_AND_TIME_FORMAT.format(race.getRaceTime());
						else
							return "unknown";
					case COL_RUNNERS:
						// The runner count is the size of the competitor list, or "0" when the
						// race has none.
						if (race.getCompetitors() != null)
							return String.valueOf(race.getCompetitors().size());
						else
							return "0";
				}
			}
			
			// Reached for non-race elements or column indices outside the four race columns.
			return null;
		}
	
	    public Font getFont(Object element, int columnIndex) 
	    {
	        return null;
	    }
    }
    
    /**
     * Supplies the competitor table cells in the same way, with no images and the table's font.
     */
    private class CompetitorTableLabelProvider extends LabelProvider implements ITableLabelProvider, ITableFontProvider 
    {
	    public Image getColumnImage(Object element, int columnIndex) 
	    {
	        return null;
	    }
	
		public String getColumnText(Object element, int columnIndex) 
		{
			if (element instanceof HarnessCompetitor)
			{
				HarnessCompetitor competitor = (HarnessCompetitor)element;
				switch(columnIndex)
				{
					case COL_NO:
						// The horse number is shown as text; the other columns return the
						// competitor's values as they are.
						return String.valueOf(competitor.getHorseNumber());
					case COL_HORSE:
						return competitor.getHorseName();
					case COL_TRAINER:
						return competitor.getTrainer();
					case COL_DRIVER:
						return competitor.getDriver();
				}
			}
			
			// Reached for non-competitor elements or column indices outside the four competitor
			// columns.
			return null;
		}
	
	    public Font getFont(Object element, int columnIndex) 
	    {
	        return null;
	    }
    }
    
}
