/*
 * Builds and runs the SWT form for one sports match inside a workbench editor. The form holds
 * round and match names in an old and a new scheme, a screen background colour, a date and start
 * time, home and away teams, comments, and a tab of save and sendout buttons. The constructor
 * builds one sendout handler per button for the same MatchDTO, subscribes to the sports activity,
 * then lays out every widget. fillEditorData later copies the DTO into those widgets and loads the
 * team lists, and addFieldListeners wires the colour combo and the two picker dialogs. A colour
 * choice goes straight into the shared MatchDTO, while the picked date and time are kept in their
 * own fields.
 */
package com.ei.hcp.client.sendout.ui.editors.sports;

import com.ei.hcp.SendoutChannel;
import com.ei.hcp.SportsTeamType;
import com.ei.hcp.client.command.handler.AbstractUIHandler;
import com.ei.hcp.client.command.handler.MatchSendoutHandler;
import com.ei.hcp.client.command.handler.MatchSendoutHandlerOld;
import com.ei.hcp.client.sendout.core.model.listener.ISportsMatchEditorListener;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.dialogs.DateChooserDialog;
import com.ei.hcp.client.sendout.ui.dialogs.TimePickerDialog;
import com.ei.hcp.client.sendout.ui.editors.generic.ComboBoxListContentProvider;
import com.ei.hcp.client.sendout.ui.util.ConsoleEditorSaveSelectionAdapter;
import com.ei.hcp.client.sendout.ui.util.EditorMode;
import com.ei.hcp.client.sendout.ui.util.HandlerSelectionAdapter;
import com.ei.hcp.client.sendout.ui.util.sports.SportsTeamDTONameComparator;
import com.ei.hcp.remoting.dto.MatchDTO;
import com.ei.hcp.remoting.dto.SportsTeamDTO;
import com.ei.hcp.remoting.dto.UserDTO;
import com.ei.hcp.sendout.SendoutSportsScreenColour;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorSite;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Listens as an ISportsMatchEditorListener so the sports activity can ask it to close; the
 * constructor registers it.
 */
public class SportsMatchEditorControl implements ISportsMatchEditorListener
{
	private static Logger _log = LoggerFactory.getLogger(SportsMatchEditorControl.class);

		/**
		 * Site of the hosting editor, used to reach the workbench page when saving or closing
		 * _editor.
		 */
		protected IEditorSite _editorSite;
		protected SportsMatchEditor _editor;
		/**
		 * Chooses the save button label ("Add" in ADD mode, otherwise "Save"), the prefix of the
		 * group title, and which sendout buttons start enabled.
		 */
		protected EditorMode _mode;
	    /**
	     * The match being edited; the same object is given to all six sendout handlers, and the
	     * colour combo writes its choice into it.
	     */
	    protected MatchDTO _match;

	    /**
	     * Display-only round name for the old scheme, filled from the round's getName.
	     */
	    protected Text _roundNameTxt;
	    /**
	     * Display-only round name for the new scheme, filled from the round's getName2.
	     */
	    protected Text _roundNameTxt2;
	    protected Text _matchNameTxt;
	    protected Text _matchNameTxt2;

	    private Combo _sendoutScreenColourCombo;
	    private ComboViewer _sendoutScreenColourComboViewer;

	    /**
	     * Cannot be typed into; a left click opens the date dialog and the formatted result is
	     * written here.
	     */
	    protected Text _matchDateTxt;
	    protected Text _matchStartTimeTxt;

	    protected Combo _homeTeamCombo;
	    protected ComboViewer _homeTeamComboViewer;

	    protected Combo _awayTeamCombo;
	    protected ComboViewer _awayTeamComboViewer;

		protected Group _matchGroup;

	    protected Composite _matchDataComposite;

	    protected Button _saveBtn;
	    protected Button _sendChTestBtn;
	    protected Button _sendChPreviewBtn;
	    protected Button _sendCh3Btn;
	    protected Button _sendCh2Btn;
	    protected Button _sendCh1Btn;
	    protected Button _sendOldBtn;
	    protected Button _sendOldTestBtn;
	    protected Button _doNotOverWritePricesBtn;

	    protected Text _comments;

		/**
		 * Date picked for the match, taken from the DTO or the date dialog; while null, the dialog
		 * opens on today.
		 */
		protected Date _matchDatePicked = null;
	    /**
	     * Start time picked for the match; the time dialog's result is placed on the current day,
	     * so only its hour and minute are meaningful.
	     */
	    protected Date _matchTimePicked = null;

		/**
		 * One handler per send button, all built in the constructor before any widget exists, so
		 * each button listener has its handler from the start.
		 */
		private AbstractUIHandler _sendCh1Handler;
		private AbstractUIHandler _sendCh2Handler;
		private AbstractUIHandler _sendCh3Handler;
		private AbstractUIHandler _sendChTestHandler;
		private AbstractUIHandler _sendOldHandler;
		private AbstractUIHandler _sendOldTestHandler;

		/**
		 * SWT numbers the left mouse button 1; the picker listeners ignore every other button.
		 */
		private static int LEFT_MOUSE_CLICK = 1;
		/**
		 * Character limit for each editable match-name Text, applied with setTextLimit.
		 */
		private static int MATCH_NAME_MAX_SIZE = 100;
		/**
		 * Character limit for the comments box.
		 */
		private static int COMMENT_MAX_SIZE = 1024;

		/**
		 * Shows a two-digit day, the month abbreviation in the default locale and a four-digit
		 * year, so day 5 of March shows as "05 Mar" then the year.
		 */
		private SimpleDateFormat MATCH_DATE_FORMAT = new SimpleDateFormat("dd MMM yyyy");
		/**
		 * 24-hour clock with minutes, so half past seven in the evening shows as "19:30".
		 */
		private SimpleDateFormat MATCH_TIME_FORMAT = new SimpleDateFormat("HH:mm");

		/**
		 * Used when the match has no colour, so the colour combo always ends up with a selection
		 * after fillEditorData.
		 */
		private static SendoutSportsScreenColour DEFAULT_SCREEN_COLOUR = SendoutSportsScreenColour.BLUE;

		public SportsMatchEditorControl(Composite parent, IEditorSite site, SportsMatchEditor editor,
				EditorMode mode, MatchDTO match, String groupTitle)
		{
			_editorSite = site;
			_editor = editor;
			_mode = mode;
			_match = match;

			// The two old-system handlers differ only in the boolean flag and go to the "OLD Send"
			// and "OLD Test" buttons; each channel handler takes one SendoutChannel.
			_sendOldHandler = new MatchSendoutHandlerOld(match,false);
			_sendOldTestHandler = new MatchSendoutHandlerOld(match,true);
			_sendCh1Handler = new MatchSendoutHandler(match,SendoutChannel.CHANNEL1);
			_sendCh2Handler = new MatchSendoutHandler(match,SendoutChannel.CHANNEL2);
			_sendCh3Handler = new MatchSendoutHandler(match,SendoutChannel.CHANNEL3);
			_sendChTestHandler = new MatchSendoutHandler(match,SendoutChannel.TEST);

			// Subscribes before any widget is built, so closeMatchEditor can reach this control
			// from this point on.
			Application.getSportsActivity().subscribeSportsMatchEditorListener(this);
			// Widgets are built last, after the handlers that the send buttons need are in place.
			createControl(parent,groupTitle);
		}

		/**
		 * Lays out the whole form in a vertically scrolling composite: the match group (names,
		 * colour, date and time, teams, data area, comments) and, below it, a tab folder of
		 * buttons. Only the save and sendout buttons get listeners here; field values come from
		 * fillEditorData and field listeners from addFieldListeners.
		 */
		private void createControl(Composite parent, String groupTitle) {

	        ScrolledComposite sc = new ScrolledComposite(parent, SWT.V_SCROLL);

	        Composite mainComposite = new Composite(sc, SWT.NONE);

	        GridLayout mainCompositeGridLayout = new GridLayout(1, true);
	        mainCompositeGridLayout.marginWidth = 5;
	        mainCompositeGridLayout.marginHeight = 5;

	        mainComposite.setLayout(mainCompositeGridLayout);

			sc.setContent(mainComposite);
	        // With both expand flags set, the content is stretched to the visible area, and the
	        // minimum size below makes the vertical scroll bar appear once that area is shorter
	        // than 1024 pixels.
	        sc.setExpandVertical(true);
			sc.setExpandHorizontal(true);
			sc.setMinSize(400, 1024);

	        _matchGroup = new Group(mainComposite, SWT.SHADOW_ETCHED_IN);

			GridData matchGroupGridData = new GridData(SWT.TOP);
			matchGroupGridData.horizontalAlignment = SWT.FILL;
			matchGroupGridData.verticalAlignment = GridData.CENTER;
			matchGroupGridData.horizontalSpan = 1;
			// Preferred size hints of 650 by 700 pixels for the match group inside the one-column
			// main grid.
			matchGroupGridData.widthHint = 650;
			matchGroupGridData.heightHint = 700;
			_matchGroup.setLayoutData(matchGroupGridData);

			GridLayout matchGroupLayout = new GridLayout(1, true);
			matchGroupLayout.marginHeight = 10;
			matchGroupLayout.marginWidth = 10;

			_matchGroup.setLayout(matchGroupLayout);
			_matchGroup.setFont(Application.getUIRenderData().getBoldGroupHeaderFont());
	        // The title is the mode's description, a space, then the groupTitle passed to the
	        // constructor.
	        _matchGroup.setText(_mode.getDescription() + " " + groupTitle);

			Composite headerComposite = new Composite(_matchGroup, SWT.NONE);
			GridLayout headerCompositeGridLayout = new GridLayout(1, true);
	        headerCompositeGridLayout.marginWidth = 5;
	        headerCompositeGridLayout.marginHeight = 5;

	        headerComposite.setLayout(headerCompositeGridLayout);
			headerComposite.setLayoutData(new GridData(SWT.CENTER,SWT.TOP,true,false));

			// Old-scheme row: a label, then the display-only round name and the editable match
			// name.
			Composite oldRoundComposite = new Composite(headerComposite, SWT.NONE);
			GridLayout oldRoundCompositeGridLayout = new GridLayout(2, false);
			oldRoundCompositeGridLayout.marginWidth = 1;
			oldRoundCompositeGridLayout.marginHeight = 1;

			oldRoundComposite.setLayout(headerCompositeGridLayout);
			oldRoundComposite.setLayoutData(new GridData(SWT.CENTER,SWT.TOP,true,false));

			Label roundLabel = new Label(oldRoundComposite, SWT.RIGHT);
			roundLabel.setText("Old System");
			roundLabel.setFont(Application.getUIRenderData().getDefaultFont());

			_roundNameTxt = new Text(oldRoundComposite, SWT.SINGLE | SWT.LEFT | SWT.BORDER);
			GridData titleTextData = new GridData(SWT.LEFT,SWT.TOP,true,false);
			titleTextData.widthHint = 300;
			_roundNameTxt.setLayoutData(titleTextData);
			_roundNameTxt.setFont(Application.getUIRenderData().getDefaultFont());
			// Round names belong to the round and are only shown here, never edited.
			_roundNameTxt.setEditable(false);

			_matchNameTxt = new Text(oldRoundComposite, SWT.SINGLE | SWT.LEFT | SWT.BORDER);
			GridData gameTextData = new GridData(SWT.LEFT,SWT.TOP,true,false);
			gameTextData.widthHint = 350;
			_matchNameTxt.setLayoutData(gameTextData);
			_matchNameTxt.setFont(Application.getUIRenderData().getDefaultFont());
			// Typing stops at 100 characters; the same limit applies to the new-scheme match name.
			_matchNameTxt.setTextLimit(MATCH_NAME_MAX_SIZE);

			// New-scheme row, laid out the same way as the old-scheme row.
			Composite newRoundComposite = new Composite(headerComposite, SWT.NONE);
			GridLayout newRoundCompositeGridLayout = new GridLayout(2, false);
			newRoundCompositeGridLayout.marginWidth = 1;
			newRoundCompositeGridLayout.marginHeight = 1;

			newRoundComposite.setLayout(headerCompositeGridLayout);
			newRoundComposite.setLayoutData(new GridData(SWT.CENTER,SWT.TOP,true,false));

			Label roundLabel2 = new Label(newRoundComposite, SWT.RIGHT);
			// The label shows the pattern users are asked to follow in this row; nothing in this
			// class checks the text against it.
			roundLabel2.setText("New System (use " + "\"match_time | venue_name\"" + ")");
			roundLabel2.setFont(Application.getUIRenderData().getDefaultFont());

			_roundNameTxt2 = new Text(newRoundComposite, SWT.SINGLE | SWT.LEFT | SWT.BORDER);
			GridData titleTextData2 = new GridData(SWT.LEFT,SWT.TOP,true,false);
			titleTextData2.widthHint = 300;
			_roundNameTxt2.setLayoutData(titleTextData2);
			_roundNameTxt2.setFont(Application.getUIRenderData().getDefaultFont());
			_roundNameTxt2.setEditable(false);

			_matchNameTxt2 = new Text(newRoundComposite, SWT.SINGLE | SWT.LEFT | SWT.BORDER);
			GridData gameTextData2 = new GridData(SWT.LEFT,SWT.TOP,true,false);
			gameTextData2.widthHint = 350;
			_matchNameTxt2.setLayoutData(gameTextData2);
			_matchNameTxt2.setFont(Application.getUIRenderData().getDefaultFont());
			_matchNameTxt2.setTextLimit(MATCH_NAME_MAX_SIZE);

			Composite colourComposite = new Composite(_matchGroup, SWT.NONE);
			GridLayout colourCompositeGridLayout = new GridLayout(2, false);
			colourCompositeGridLayout.marginWidth = 0;
			colourCompositeGridLayout.marginHeight = 0;

			colourComposite.setLayout(colourCompositeGridLayout);
			colourComposite.setLayoutData(new GridData(SWT.CENTER,SWT.TOP,true,false));

			Label backgroundLabel = new Label(colourComposite, SWT.LEFT);
			backgroundLabel.setText("Background: ");
			backgroundLabel.setFont(Application.getUIRenderData().getDefaultFont());

			Composite comboComposite = new Composite(colourComposite, SWT.NONE);
			RowLayout comboRowLayout = new RowLayout(SWT.VERTICAL);
			comboRowLayout.marginWidth = 0;
			comboRowLayout.marginHeight = 0;

			comboComposite.setLayout(comboRowLayout);

			// READ_ONLY lets the user pick only from the list, with no free text; the viewer below
			// maps list entries to SendoutSportsScreenColour values.
			_sendoutScreenColourCombo = new Combo(comboComposite, SWT.READ_ONLY|  SWT.DROP_DOWN);
			RowData comboRowData = new RowData();
			comboRowData.width = 150;
			_sendoutScreenColourCombo.setFont(Application.getUIRenderData().getDefaultFont());
			_sendoutScreenColourCombo.setLayoutData(comboRowData);

			// Input and selection are set later in fillEditorData; until then the combo is empty.
			_sendoutScreenColourComboViewer = new ComboViewer(_sendoutScreenColourCombo);
			_sendoutScreenColourComboViewer.setLabelProvider(new SportsLabelProvider());
			_sendoutScreenColourComboViewer.setContentProvider(new ComboBoxListContentProvider());

			Composite matchDateComposite = new Composite(_matchGroup, SWT.NONE);
			GridLayout matchDateCompositeGridLayout = new GridLayout(2, true);
			matchDateCompositeGridLayout.marginWidth = 0;
			matchDateCompositeGridLayout.marginHeight = 5;

			matchDateComposite.setLayout(matchDateCompositeGridLayout);
			matchDateComposite.setLayoutData(new GridData(SWT.CENTER,SWT.TOP,true,false));

			// Date and time texts are display-only; they change only through the dialogs wired in
			// addFieldListeners.
			_matchDateTxt = new Text(matchDateComposite, SWT.SINGLE | SWT.CENTER | SWT.BORDER);
			GridData matchDateTextData = new GridData(SWT.CENTER,SWT.TOP,true,false);
			matchDateTextData.widthHint = 100;
			_matchDateTxt.setLayoutData(matchDateTextData);
			_matchDateTxt.setFont(Application.getUIRenderData().getDefaultFont());
			_matchDateTxt.setEditable(false);

			_matchStartTimeTxt = new Text(matchDateComposite, SWT.SINGLE | SWT.CENTER | SWT.BORDER);
			GridData matchStartTimeData = new GridData(SWT.CENTER,SWT.TOP,true,false);
			matchStartTimeData.widthHint = 100;
			_matchStartTimeTxt.setLayoutData(matchStartTimeData);
			_matchStartTimeTxt.setFont(Application.getUIRenderData().getDefaultFont());
			_matchStartTimeTxt.setEditable(false);

			Composite teamComposite = new Composite(_matchGroup, SWT.NONE);
			// Three columns give two rows: HOME, a blank spacer and AWAY on top, then the home
			// combo, the "V" label and the away combo.
			GridLayout teamCompositeGridLayout = new GridLayout(3, false);
			teamCompositeGridLayout.marginWidth = 0;
			teamCompositeGridLayout.marginHeight = 0;

			teamComposite.setLayout(teamCompositeGridLayout);
			teamComposite.setLayoutData(new GridData(SWT.CENTER,SWT.TOP,true,false));

			Label homeLabel = new Label(teamComposite, SWT.LEFT);
			homeLabel.setText("HOME");
			homeLabel.setLayoutData(new GridData(SWT.CENTER,SWT.TOP,true,false));
			homeLabel.setFont(Application.getUIRenderData().getDefaultFont());

			// The empty label fills the middle column above "V" so each team header sits over its
			// own combo.
			Label blankLabel = new Label(teamComposite, SWT.LEFT);
			blankLabel.setText("");
			blankLabel.setFont(Application.getUIRenderData().getDefaultFont());

			Label awayLabel = new Label(teamComposite, SWT.LEFT);
			awayLabel.setText("AWAY");
			awayLabel.setLayoutData(new GridData(SWT.CENTER,SWT.TOP,true,false));
			awayLabel.setFont(Application.getUIRenderData().getDefaultFont());

			Composite homeTeamComboComposite = new Composite(teamComposite, SWT.NONE);
			RowLayout homeTeamComboRowLayout = new RowLayout(SWT.VERTICAL);
			homeTeamComboRowLayout.marginWidth = 0;
			homeTeamComboRowLayout.marginHeight = 0;

			homeTeamComboComposite.setLayout(homeTeamComboRowLayout);

			_homeTeamCombo = new Combo(homeTeamComboComposite, SWT.READ_ONLY|  SWT.DROP_DOWN);
			RowData homeTeamComboRowData = new RowData();
			homeTeamComboRowData.width = 200;
			_homeTeamCombo.setFont(Application.getUIRenderData().getDefaultFont());
			_homeTeamCombo.setLayoutData(homeTeamComboRowData);

			_homeTeamComboViewer = new ComboViewer(_homeTeamCombo);
			_homeTeamComboViewer.setLabelProvider(new SportsLabelProvider());
			_homeTeamComboViewer.setContentProvider(new ComboBoxListContentProvider());

			Label vsLabel = new Label(teamComposite, SWT.LEFT);
			vsLabel.setText("V");
			vsLabel.setFont(Application.getUIRenderData().getDefaultFont());

			Composite awayTeamComboComposite = new Composite(teamComposite, SWT.NONE);
			RowLayout awayTeamComboRowLayout = new RowLayout(SWT.VERTICAL);
			awayTeamComboRowLayout.marginWidth = 0;
			awayTeamComboRowLayout.marginHeight = 0;

			awayTeamComboComposite.setLayout(awayTeamComboRowLayout);

			_awayTeamCombo = new Combo(awayTeamComboComposite, SWT.READ_ONLY|  SWT.DROP_DOWN);
			RowData awayTeamComboRowData = new RowData();
			awayTeamComboRowData.width = 200;
			_awayTeamCombo.setFont(Application.getUIRenderData().getDefaultFont());
			_awayTeamCombo.setLayoutData(awayTeamComboRowData);

			_awayTeamComboViewer = new ComboViewer(_awayTeamCombo);
			_awayTeamComboViewer.setLabelProvider(new SportsLabelProvider());
			_awayTeamComboViewer.setContentProvider(new ComboBoxListContentProvider());

	        // The tab folder is a child of mainComposite, so it sits below the match group rather
	        // than inside it.
	        TabFolder controlsFolder = new TabFolder(mainComposite, SWT.NONE);

			GridData folderGridData = new GridData(GridData.FILL_HORIZONTAL);
			folderGridData.horizontalSpan = 2;

			controlsFolder.setFont(Application.getUIRenderData().getGroupHeaderFont());
			controlsFolder.setLayoutData(folderGridData);

	        Composite editorButtonComposite = new Composite(controlsFolder, SWT.RIGHT);
	        // Four equal columns: with sendout rights, the eight controls (Save, the check box and
	        // six send buttons) fill two rows of four; without them, only Save and the check box
	        // appear.
	        GridLayout editorButtonCompositeGridLayout = new GridLayout(4, true);
	        editorButtonCompositeGridLayout.marginWidth = 10;
	        editorButtonCompositeGridLayout.marginHeight = 10;

	        editorButtonComposite.setLayout(editorButtonCompositeGridLayout);

	        TabItem buttonTab = new TabItem(controlsFolder, SWT.NONE);
	        buttonTab.setText("Controls");
	        buttonTab.setControl(editorButtonComposite);

	        _saveBtn = new Button(editorButtonComposite, SWT.PUSH);
	        _saveBtn.setText(_mode.equals(EditorMode.ADD) ? "Add" : "Save");
	        _saveBtn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			_saveBtn.setFont(Application.getUIRenderData().getButtonFont());
	        _saveBtn.setToolTipText("Save Match");

	        SelectionListener saveBtnListener = new SelectionAdapter()
	        {
	            @Override
	            public void widgetSelected(SelectionEvent event) {
	            	_log.debug("Saving Match Data");
	            	// Passing false saves the editor without asking the user to confirm first.
	            	_editorSite.getPage().saveEditor(_editor, false);
	            }
	        };
	        _saveBtn.addSelectionListener(saveBtnListener);

	        _doNotOverWritePricesBtn = new Button(editorButtonComposite, SWT.CHECK);
			_doNotOverWritePricesBtn.setText("Dont Overwrite Prices");
			_doNotOverWritePricesBtn.setFont(Application.getUIRenderData().getDefaultFont());

	        // Sendout buttons exist only for users valid for sendout; otherwise their fields stay
	        // null, so any code that touches them must check for null.
	        if (Application.getUser().isValidForSendout()) {
	        	createSendoutButtons(editorButtonComposite);
	        }

			// Created empty and kept in a field; this class adds no children to it.
			_matchDataComposite = new Composite(_matchGroup, SWT.NONE);
			GridLayout matchDataCompositeGridLayout = new GridLayout(1, false);
			matchDataCompositeGridLayout.marginWidth = 0;
			matchDataCompositeGridLayout.marginHeight = 0;

			_matchDataComposite.setLayout(headerCompositeGridLayout);
			_matchDataComposite.setLayoutData(new GridData(SWT.CENTER,SWT.TOP,true,false));


			Composite commentsComposite = new Composite(_matchGroup, SWT.NONE);
			GridLayout commentsCompositeGridLayout = new GridLayout(1, true);
			commentsCompositeGridLayout.marginWidth = 0;
			commentsCompositeGridLayout.marginHeight = 0;

			commentsComposite.setLayout(commentsCompositeGridLayout);
			commentsComposite.setLayoutData(new GridData(SWT.CENTER,SWT.TOP,true,false));

			// Multi-line, wrapping and scrollable, with typing capped at COMMENT_MAX_SIZE
			// characters.
			_comments = new Text(commentsComposite, SWT.MULTI | SWT.WRAP | SWT.V_SCROLL | SWT.BORDER | SWT.LEFT);
			GridData commentsTextData = new GridData(SWT.CENTER,SWT.TOP,true,true);
			commentsTextData.widthHint = 500;
			commentsTextData.heightHint = 100;
			_comments.setLayoutData(commentsTextData);
			_comments.setFont(Application.getUIRenderData().getDefaultFont());
			_comments.setTextLimit(COMMENT_MAX_SIZE);
		}

		/**
		 * Creates the six send buttons in order: OLD Send, OLD Test, Send 1, Send 2, Send 3, Test.
		 * Each gets a ConsoleEditorSaveSelectionAdapter first and a HandlerSelectionAdapter
		 * second; SWT notifies listeners in the order they were added, so on each click the editor
		 * adapter runs before the handler.
		 */
		private void createSendoutButtons(Composite editorButtonComposite) {

	        _sendOldBtn = new Button(editorButtonComposite, SWT.PUSH);
	        _sendOldBtn.setText("OLD Send");
	        _sendOldBtn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			_sendOldBtn.setFont(Application.getUIRenderData().getButtonFont());
	        _sendOldBtn.setToolTipText("Send to OLD System");

	        _sendOldBtn.addSelectionListener(new ConsoleEditorSaveSelectionAdapter(_editor));
	        _sendOldBtn.addSelectionListener(new HandlerSelectionAdapter(_sendOldHandler));

	        _sendOldTestBtn = new Button(editorButtonComposite, SWT.PUSH);
	        _sendOldTestBtn.setText("OLD Test");
	        _sendOldTestBtn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			_sendOldTestBtn.setFont(Application.getUIRenderData().getButtonFont());
	        _sendOldTestBtn.setToolTipText("Test to OLD System");

	        _sendOldTestBtn.addSelectionListener(new ConsoleEditorSaveSelectionAdapter(_editor));
	        _sendOldTestBtn.addSelectionListener(new HandlerSelectionAdapter(_sendOldTestHandler));

	        _sendCh1Btn = new Button(editorButtonComposite, SWT.PUSH);
	        _sendCh1Btn.setText("Send 1");
	        _sendCh1Btn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			_sendCh1Btn.setFont(Application.getUIRenderData().getButtonFont());
	        _sendCh1Btn.setToolTipText("Send to Channel 1");

	        _sendCh1Btn.addSelectionListener(new ConsoleEditorSaveSelectionAdapter(_editor));
	        _sendCh1Btn.addSelectionListener(new HandlerSelectionAdapter(_sendCh1Handler));

	        _sendCh2Btn = new Button(editorButtonComposite, SWT.PUSH);
	        _sendCh2Btn.setText("Send 2");
	        _sendCh2Btn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			_sendCh2Btn.setFont(Application.getUIRenderData().getButtonFont());
	        _sendCh2Btn.setToolTipText("Send to Channel 2");

	        _sendCh2Btn.addSelectionListener(new ConsoleEditorSaveSelectionAdapter(_editor));
	        _sendCh2Btn.addSelectionListener(new HandlerSelectionAdapter(_sendCh2Handler));

	        _sendCh3Btn = new Button(editorButtonComposite, SWT.PUSH);
	        _sendCh3Btn.setText("Send 3");
	        _sendCh3Btn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			_sendCh3Btn.setFont(Application.getUIRenderData().getButtonFont());
	        _sendCh3Btn.setToolTipText("Send to Channel 3");

	        _sendCh3Btn.addSelectionListener(new ConsoleEditorSaveSelectionAdapter(_editor));
	        _sendCh3Btn.addSelectionListener(new HandlerSelectionAdapter(_sendCh3Handler));

	        _sendChTestBtn = new Button(editorButtonComposite, SWT.PUSH);
	        _sendChTestBtn.setText("Test");
	        _sendChTestBtn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			_sendChTestBtn.setFont(Application.getUIRenderData().getButtonFont());
	        _sendChTestBtn.setToolTipText("Send to Channel Test");

	        _sendChTestBtn.addSelectionListener(new ConsoleEditorSaveSelectionAdapter(_editor));
	        _sendChTestBtn.addSelectionListener(new HandlerSelectionAdapter(_sendChTestHandler));

			// In ADD mode only Test stays enabled and the other five are disabled; in any other
			// mode all six keep SWT's default enabled state.
			if (_mode.equals(EditorMode.ADD)) {
				_sendChTestBtn.setEnabled(true);
				_sendCh3Btn.setEnabled(false);
				_sendCh2Btn.setEnabled(false);
				_sendCh1Btn.setEnabled(false);
				_sendOldBtn.setEnabled(false);
				_sendOldTestBtn.setEnabled(false);
			}
		}

		/**
		 * Copies the DTO into the widgets, skipping each null field so that widget keeps its
		 * current text. It writes widgets made in createControl, so it must run after the
		 * constructor; the colour and team lists are filled whatever the DTO holds.
		 */
		protected void fillEditorData() {
			// Match round name
			if (_match != null) {
				if (_match.getRound() != null) {
					if (_match.getRound().getName() != null) {
						_roundNameTxt.setText(_match.getRound().getName());
					}
					if (_match.getRound().getName2() != null) {
						_roundNameTxt2.setText(_match.getRound().getName2());
					}
				}
				// Match Name
				if (_match.getName() != null) {
					_matchNameTxt.setText(_match.getName());
				}
				if (_match.getName2() != null) {
					_matchNameTxt2.setText(_match.getName2());
				}
				// Match date (optional)
				if (_match.getMatchDate() != null) {
					// Keeps the Date itself so the date dialog later opens on this day.
					_matchDatePicked = _match.getMatchDate();
					_matchDateTxt.setText(MATCH_DATE_FORMAT.format(_matchDatePicked));
				}
			    // Start Time
				if (_match.getMatchStartTime() != null) {
					_matchTimePicked = _match.getMatchStartTime();
					_matchStartTimeTxt.setText(MATCH_TIME_FORMAT.format(_matchTimePicked));
				}
			}

			// Offers every SendoutSportsScreenColour constant, in declaration order.
			_sendoutScreenColourComboViewer.setInput(SendoutSportsScreenColour.values());

			// A match without a colour shows BLUE; the DTO itself is not changed here.
			SendoutSportsScreenColour screenColour = _match.getSendoutScreenColour()==null ? DEFAULT_SCREEN_COLOUR : _match.getSendoutScreenColour();

			// Passing true asks the viewer to reveal the selected entry.
			_sendoutScreenColourComboViewer.setSelection(new StructuredSelection(screenColour), true);

			// Teams are fetched for the match's team type and the logged-on user, then sorted in
			// place with the name comparator.
			SportsTeamType currentType = _match.getSportsTeamType();
			UserDTO user = Application.getUser().getLoggedOnUserDto();
			List<SportsTeamDTO> teamsForType = Application.getServiceProxy().getSportsAdministrationService()
					.getSportsTeamsForTeamType(user, currentType);
			Collections.sort(teamsForType, new SportsTeamDTONameComparator(false));

			// Both viewers get the same sorted list object, so home and away offer the same teams
			// in the same order.
			_homeTeamComboViewer.setInput(teamsForType);
			_awayTeamComboViewer.setInput(teamsForType);

			if (_match.getComments() != null) {
				_comments.setText(_match.getComments());
			}
		}

		/**
		 * Wires user edits: a colour choice updates the DTO and marks the editor dirty, and a left
		 * click on the date or time text opens a picker dialog seeded with the current value or,
		 * if there is none, with now.
		 */
		protected void addFieldListeners() {
	        _sendoutScreenColourComboViewer.addPostSelectionChangedListener(new ISelectionChangedListener()
	        {
	            public void selectionChanged(SelectionChangedEvent event)
	            {
					// Need to set the editor as dirty.
			        _editor.setIsDirty(true);

					IStructuredSelection selection = (IStructuredSelection) event.getSelection();
					// The instanceof test also rejects an empty selection, because getFirstElement
					// then returns null.
					if (selection.getFirstElement() instanceof SendoutSportsScreenColour) {
						SendoutSportsScreenColour colour = (SendoutSportsScreenColour)selection.getFirstElement();
						_match.setSendoutSportsScreenColour(colour);
					}
	            }
	        });

	        _matchDateTxt.addMouseListener(new MouseAdapter() {

    			@Override
    			public void mouseDown(MouseEvent e) {
    				if (e.button==LEFT_MOUSE_CLICK)
	    			{
    					LocalDate date = null;
	    				// Seeds the dialog with the picked date, or with today in the default time
	    				// zone when none has been picked yet.
	    				if (_matchDatePicked != null)
	    				{
							date = new LocalDate(_matchDatePicked);
	    				}
	    				else
	    				{
	    					long millis = System.currentTimeMillis();
							date = new LocalDate(millis);
	    				}
						DateChooserDialog datePicker = new DateChooserDialog(Application.getShell(), date);
						datePicker.open();
						// Converts the chosen day to its midnight in the default time zone, so the
						// stored Date always has the time 00:00.
						_matchDatePicked = datePicker.getDate().toDateMidnight().toDate();
						_matchDateTxt.setText(MATCH_DATE_FORMAT.format(_matchDatePicked));
	    			}
    			}
	        });

	        _matchStartTimeTxt.addMouseListener(new MouseAdapter() {

    			@Override
    			public void mouseDown(MouseEvent e) {

    				// Only a left mouse-down opens the time dialog.
    				if (e.button == LEFT_MOUSE_CLICK) {

	    				LocalTime time = null;

	    				// Seeds the dialog with the picked time, or with the current time of day
	    				// when none has been picked yet.
	    				if (_matchTimePicked != null)
	    				{
							time = new LocalTime(_matchTimePicked);
	    				}
	    				else
	    				{
	    					long millis = System.currentTimeMillis();
							time = new LocalTime(millis);
	    				}

						TimePickerDialog timePicker = new TimePickerDialog(Application.getShell(), time);
						timePicker.open();
	    				// toDateTimeToday puts the chosen time on the current day, so 19:30
	    				// becomes today at 19:30 and the text shows "19:30".
	    				_matchTimePicked = timePicker.getTime().toDateTimeToday().toDate();
						_matchStartTimeTxt.setText(MATCH_TIME_FORMAT.format(_matchTimePicked));
	    			}
    			}
	        });

		}

		/**
		 * Called through the listener subscription made in the constructor; it closes this editor
		 * only when the requested match has the same id as the one shown here.
		 */
		@Override
		public void closeMatchEditor(MatchDTO match) {

			// Other editors get the same call, so the id test keeps each control from closing
			// editors for other matches.
			if (match.getId()==_match.getId()) {
				_log.debug("Closing the current editor for match {} as requested", _match.getName());
				// close Match editor
				_editorSite.getPage().closeEditor(_editor, false);
			}
		}
	}
