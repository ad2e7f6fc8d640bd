/*
 * Builds the shared SWT layout for editing one exotic meeting opportunity: a header of read-only
 * event fields, a screen colour combo, an editable overview line, an empty data area for
 * subclasses, and a tabbed panel of action buttons. The constructor stores the site, editor, mode
 * and DTO, creates one command handler per GUG action and per sendout channel, and only then
 * builds the widgets, because each button is wired to its handler as it is created. After
 * construction, fillEditorData copies the DTO's values into the widgets. A colour choice is
 * written through the exotics service at once, while the Save button asks the workbench page to
 * save the whole editor.
 */
package com.ei.hcp.client.sendout.ui.editors.exotics;

import com.ei.hcp.BooleanResultWithMessage;
import com.ei.hcp.CompetitorType;
import com.ei.hcp.SendoutChannel;
import com.ei.hcp.client.command.handler.AbstractUIHandler;
import com.ei.hcp.client.command.handler.CreateExoticsGuideHandler;
import com.ei.hcp.client.command.handler.ExoticsSendoutHandler;
import com.ei.hcp.client.command.handler.PreviewExoticsGuideHandler;
import com.ei.hcp.client.command.handler.UploadExoticsGuideHandler;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.application.UIRenderingData;
import com.ei.hcp.client.sendout.ui.editors.generic.ComboBoxLabelProvider;
import com.ei.hcp.client.sendout.ui.editors.generic.ComboBoxListContentProvider;
import com.ei.hcp.client.sendout.ui.util.ConsoleEditorSaveSelectionAdapter;
import com.ei.hcp.client.sendout.ui.util.EditorMode;
import com.ei.hcp.client.sendout.ui.util.HandlerSelectionAdapter;
import com.ei.hcp.remoting.dto.ExoticMeetingOpportunityDTO;
import com.ei.hcp.services.ISendoutScreenColour;

import java.text.SimpleDateFormat;

import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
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
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorSite;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ExoticsEditorControl {

	private static Logger _log = LoggerFactory.getLogger(ExoticsEditorControl.class);

	/**
	 * Kept so the Save button can reach the workbench page that owns the editor.
	 */
	protected IEditorSite _editorSite;
	/**
	 * Passed to the save call and to each ConsoleEditorSaveSelectionAdapter on the action buttons.
	 */
	protected ExoticsEditor _editor;
	protected EditorMode _mode;
	/**
	 * The same DTO instance is shared with every handler built in the constructor, so changes made
	 * here, such as a new screen colour id, are visible to them.
	 */
	protected ExoticMeetingOpportunityDTO _exotic;

	private Group _headerGroup;
	/**
	 * Protected so subclasses can add to the outer titled group built in createControl.
	 */
	protected Group _exoticsGroup;
	/**
	 * Created empty by createControl; subclasses add their own controls for the exotic's data
	 * here.
	 */
	protected Composite _exoticsDataComposite;

	protected Text _overviewTxt;
	protected Text _exoticsEventName;
	protected Text _exoticsEventDate;
	protected Text _exoticsEventType;

	/**
	 * Its post-selection listener saves the chosen colour through the exotics service.
	 */
	protected ComboViewer _exoticsScreenColourComboViewer;

	protected Button _createGugBtn;
	protected Button _previewGugBtn;
	protected Button _uploadGugBtn;
	protected Button _saveBtn;

	// Private handlers
	private AbstractUIHandler _createHandler;
	/**
	 * One handler per GUG action; each is bound to a button in createGUGButtons.
	 */
	private AbstractUIHandler _previewHandler;
	private AbstractUIHandler _uploadHandler;

	/**
	 * One handler per sendout channel, bound to the buttons in createSendButtons; these exist even
	 * when the user cannot send and the buttons are never built.
	 */
	private AbstractUIHandler _sendCh1Handler;
	private AbstractUIHandler _sendCh2Handler;
	private AbstractUIHandler _sendCh3Handler;
	private AbstractUIHandler _sendChPreviewHandler;
	private AbstractUIHandler _sendChTestHandler;

	/**
	 * Stay null when the user is not valid for sendout, because createSendButtons is then skipped.
	 */
	protected Button _sendChTestBtn;
	protected Button _sendChPreviewBtn;
	protected Button _sendCh3Btn;
	protected Button _sendCh2Btn;
	protected Button _sendCh1Btn;

	/**
	 * Formats the event date as day, short month name and four-digit year, e.g. a date in March
	 * 2024 shows as "05 Mar 2024" in the default locale.
	 */
	private SimpleDateFormat EXOTIC_DATE_FORMAT = new SimpleDateFormat("dd MMM yyyy");


	/**
	 * The group title shown is the mode's description, a space, then groupTitle.
	 */
	public ExoticsEditorControl(IEditorSite site, ExoticsEditor editor, Composite parent, EditorMode mode, ExoticMeetingOpportunityDTO exotic, String groupTitle) {

		_log.debug("Creating the ExoticsEditorControl");

		_editorSite = site;
		_editor = editor;
		this._mode = mode;
		_exotic = exotic;

		// All handlers must be built before createControl, because the button builders pass these
		// fields to HandlerSelectionAdapter; reversing the order would hand them null.
		_createHandler = new CreateExoticsGuideHandler(exotic);
		_previewHandler = new PreviewExoticsGuideHandler(exotic);
		_uploadHandler = new UploadExoticsGuideHandler(exotic);

		_sendCh1Handler = new ExoticsSendoutHandler(exotic, SendoutChannel.CHANNEL1);
		_sendCh2Handler = new ExoticsSendoutHandler(exotic, SendoutChannel.CHANNEL2);
		_sendCh3Handler = new ExoticsSendoutHandler(exotic, SendoutChannel.CHANNEL3);

		_sendChPreviewHandler = new ExoticsSendoutHandler(exotic, SendoutChannel.PREVIEW);
		_sendChTestHandler = new ExoticsSendoutHandler(exotic, SendoutChannel.TEST);

		createControl(parent, groupTitle);
	}

	/**
	 * Lays out the main composite in one column: the titled exotics group (header, sub-header,
	 * subclass data area) followed by a tab folder holding the action buttons.
	 */
	private void createControl(Composite parent, String groupTitle) {

		// Main composite
		Composite mainComposite = new Composite(parent, SWT.NONE);
		GridLayout mainCompositeGridLayout = new GridLayout(1, true);
		mainCompositeGridLayout.marginWidth = 10;
		mainCompositeGridLayout.marginHeight = 10;
		mainComposite.setLayout(mainCompositeGridLayout);

		_exoticsGroup = new Group(mainComposite, SWT.SHADOW_ETCHED_IN);
		// The horizontal alignment set by this style is overridden to FILL on the next line.
		GridData exoticGroupGridData = new GridData(GridData.HORIZONTAL_ALIGN_END);
		exoticGroupGridData.horizontalAlignment = GridData.FILL;
		exoticGroupGridData.verticalAlignment = GridData.CENTER;
		exoticGroupGridData.horizontalSpan = 1;
		// Preferred size hints for the group; GridLayout may still shrink or grow it with the
		// window.
		exoticGroupGridData.widthHint = 650;
		exoticGroupGridData.heightHint = 450;
		_exoticsGroup.setLayoutData(exoticGroupGridData);

		GridLayout matchGroupLayout = new GridLayout(1, false);
		matchGroupLayout.marginHeight = 10;
		matchGroupLayout.marginWidth = 10;
		_exoticsGroup.setLayout(matchGroupLayout);
		_exoticsGroup.setFont(Application.getUIRenderData().getBoldGroupHeaderFont());
		_exoticsGroup.setText(_mode.getDescription() + " " + groupTitle);

		// Header group inside the exotics group
		_headerGroup = new Group(_exoticsGroup, SWT.SHADOW_ETCHED_IN);
		GridData headerGroupGridData = new GridData(GridData.HORIZONTAL_ALIGN_END);
		headerGroupGridData.horizontalAlignment = GridData.FILL;
		headerGroupGridData.verticalAlignment = GridData.CENTER;
		headerGroupGridData.horizontalSpan = 1;
		_headerGroup.setLayoutData(headerGroupGridData);
		GridLayout headerGroupLayout = new GridLayout(1, false);
		headerGroupLayout.marginHeight = 10;
		headerGroupLayout.marginWidth = 10;
		_headerGroup.setLayout(headerGroupLayout);
		_headerGroup.setFont(Application.getUIRenderData().getBoldGroupHeaderFont());

		// Header layout
		// Composite to house the header text fields
		Composite headerComposite = new Composite(_headerGroup, SWT.NONE);
		// Two equal columns, so the four children fill two rows: name beside date, then type
		// beside the colour combo.
		GridLayout headerCompositeGridLayout = new GridLayout(2, true);
		headerCompositeGridLayout.marginWidth = 0;
		headerCompositeGridLayout.marginHeight = 0;
		headerComposite.setLayout(headerCompositeGridLayout);
		headerComposite.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, true, false));

		_exoticsEventName = new Text(headerComposite, SWT.LEFT | SWT.BORDER | SWT.SINGLE);
		GridData nameTextData = new GridData(SWT.LEFT, SWT.TOP, true, false);
		nameTextData.widthHint = 250;
		_exoticsEventName.setLayoutData(nameTextData);
		_exoticsEventName.setFont(Application.getUIRenderData().getDefaultFont());
		// Caps the name text at 150 characters.
		_exoticsEventName.setTextLimit(150);
		// Name, date and type are display-only; they are filled from the DTO and never written
		// back here.
		_exoticsEventName.setEditable(false);
		_exoticsEventName.setBackground(UIRenderingData.getWhiteColour());

		_exoticsEventDate = new Text(headerComposite, SWT.LEFT | SWT.BORDER | SWT.SINGLE);
		GridData dateTextData = new GridData(SWT.LEFT, SWT.TOP, true, false);
		dateTextData.widthHint = 150;
		_exoticsEventDate.setLayoutData(dateTextData);
		_exoticsEventDate.setFont(Application.getUIRenderData().getDefaultFont());
		_exoticsEventDate.setEditable(false);
		_exoticsEventDate.setBackground(UIRenderingData.getWhiteColour());

		_exoticsEventType = new Text(headerComposite, SWT.LEFT | SWT.BORDER | SWT.SINGLE);
		GridData typeTextData = new GridData(SWT.LEFT, SWT.TOP, true, false);
		typeTextData.widthHint = 250;
		_exoticsEventType.setLayoutData(typeTextData);
		_exoticsEventType.setFont(Application.getUIRenderData().getDefaultFont());
		_exoticsEventType.setEditable(false);


		// To align the screen colour correctly we will wrap it in a composite
		Composite comboComposite = new Composite(headerComposite, SWT.NONE);
		// A vertical RowLayout lets the combo keep its own fixed width of 100 instead of
		// stretching to the grid cell.
		RowLayout comboRowLayout = new RowLayout(SWT.VERTICAL);
		comboRowLayout.marginWidth  = 0;
		comboRowLayout.marginHeight = 0;
		comboComposite.setLayout(comboRowLayout);

		// READ_ONLY limits the user to the listed colours; free text cannot be typed.
		Combo exoticsScreenColourCombo = new Combo(comboComposite, SWT.DROP_DOWN | SWT.READ_ONLY);
		RowData comboRowData = new RowData();
		comboRowData.width = 100;
		exoticsScreenColourCombo.setFont(Application.getUIRenderData().getDefaultFont());
		exoticsScreenColourCombo.setLayoutData(comboRowData);

		_exoticsScreenColourComboViewer = new ComboViewer(exoticsScreenColourCombo);
		_exoticsScreenColourComboViewer.setLabelProvider(new ComboBoxLabelProvider());
		_exoticsScreenColourComboViewer.setContentProvider(new ComboBoxListContentProvider());
		// A post-selection listener fires after selection settles, so the service is not called
		// for each intermediate change.
		_exoticsScreenColourComboViewer.addPostSelectionChangedListener(new ISelectionChangedListener() {

			@Override
			public void selectionChanged(SelectionChangedEvent e) {

				// Anything other than a structured selection whose first element is a colour is
				// ignored, including an empty selection.
				if (e.getSelection() instanceof IStructuredSelection) {
					IStructuredSelection selection = (IStructuredSelection) e.getSelection();
					if (selection.getFirstElement() instanceof ISendoutScreenColour) {
						ISendoutScreenColour colour = (ISendoutScreenColour) selection.getFirstElement();
						_log.debug("Updating exotic meeting with new colour {}", colour.getDescription());
						// The colour is saved on the server straight away, independent of the
						// editor's Save button.
						BooleanResultWithMessage result = Application.getServiceProxy().getExoticsService().setSendoutScreenColourForExoticMeeting(_exotic.getId(), colour.getId());
						// The DTO takes the new colour id only on success; on failure it keeps the
						// old id while the combo still shows the new choice.
						if (result.isResultTrue()) {
							_exotic.setScreenColourId(colour.getId());
						}
					}
				}
			}
		});

		Composite subHeaderComposite = new Composite(_headerGroup, SWT.NONE);
		GridLayout subHeaderCompositeGridLayout = new GridLayout(1, true);
		subHeaderCompositeGridLayout.marginWidth = 0;
		subHeaderCompositeGridLayout.marginHeight = 0;
		subHeaderComposite.setLayout(subHeaderCompositeGridLayout);
		subHeaderComposite.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, true, false));

		_overviewTxt = new Text(subHeaderComposite, SWT.LEFT | SWT.BORDER | SWT.SINGLE);
		GridData overviewTextData = new GridData(SWT.LEFT, SWT.TOP, true, false);
		overviewTextData.widthHint = 420;
		_overviewTxt.setLayoutData(overviewTextData);
		_overviewTxt.setFont(Application.getUIRenderData().getDefaultFont());
		// Unlike the header fields this one is editable, limited to 200 characters.
		_overviewTxt.setTextLimit(200);

		// Left empty here; available to subclasses for their own exotic data controls
		_exoticsDataComposite = new Composite(_exoticsGroup, SWT.NONE);
		GridLayout exoticDataCompositeGridLayout = new GridLayout(1, false);
		exoticDataCompositeGridLayout.marginWidth = 10;
		exoticDataCompositeGridLayout.marginHeight = 10;
		_exoticsDataComposite.setLayout(exoticDataCompositeGridLayout);
		_exoticsDataComposite.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, true, false));

		// Folders for controls
		TabFolder controlsFolder = new TabFolder(mainComposite, SWT.NONE);
		GridData folderGridData = new GridData(GridData.FILL_HORIZONTAL);
		folderGridData.horizontalSpan = 2;
		controlsFolder.setFont(Application.getUIRenderData().getGroupHeaderFont());
		controlsFolder.setLayoutData(folderGridData);

		// Forms button panels
		// Composite panel to house all buttons and have 3 horizontal sections
		Composite buttonComposite = new Composite(controlsFolder, SWT.NONE);
		// Three equal columns hold the GUG, Sendout and Editor groups side by side.
		GridLayout buttonCompositeGridLayout = new GridLayout(3, true);
		buttonCompositeGridLayout.marginWidth = 10;
		buttonCompositeGridLayout.marginHeight = 10;
		buttonComposite.setLayout(buttonCompositeGridLayout);

		// Add buttons into a tab
		TabItem buttonTab = new TabItem(controlsFolder, SWT.NONE);
		buttonTab.setText("Controls");
		buttonTab.setControl(buttonComposite);

		// Add GUG specific
		createGUGButtons(buttonComposite);

		// If we can do sendout, create these buttons as well
		if (Application.getUser().isValidForSendout()) {
			createSendButtons(buttonComposite);
		}

		// Editor group
		Group editorGroup = new Group(buttonComposite, SWT.SHADOW_ETCHED_IN);
		GridData editorGroupGridData = new GridData();
		editorGroupGridData.horizontalAlignment = GridData.FILL;
		editorGroupGridData.verticalAlignment = GridData.BEGINNING;
		editorGroupGridData.horizontalSpan = 1;
		editorGroup.setLayoutData(editorGroupGridData);
		GridLayout gugGroupLayout = new GridLayout(1, true);
		gugGroupLayout.marginWidth = 0;
		gugGroupLayout.horizontalSpacing = 0;
		editorGroup.setLayout(gugGroupLayout);
		editorGroup.setForeground(Application.getUIRenderData().getControlMovieColour());
		editorGroup.setFont(Application.getUIRenderData().getGroupHeaderFont());
		editorGroup.setText("Editor");

		// Composite panel to house buttons
		Composite editorButtonComposite = new Composite(editorGroup, SWT.RIGHT);
		GridLayout editorButtonCompositeGridLayout = new GridLayout(1, true);
		editorButtonCompositeGridLayout.marginWidth = 5;
		editorButtonCompositeGridLayout.marginHeight = 5;
		editorButtonComposite.setLayout(editorButtonCompositeGridLayout);

		_saveBtn = new Button(editorButtonComposite, SWT.PUSH);
		_saveBtn.setText("Save");
		_saveBtn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		_saveBtn.setFont(Application.getUIRenderData().getButtonFont());
		_saveBtn.setToolTipText("Save exotic");
		SelectionListener saveSelectionListener = new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent event) {
				_log.debug("Saving exotic meeting data");
				// The second argument false saves without asking the user to confirm.
				_editorSite.getPage().saveEditor(_editor, false);
			}
		};
		_saveBtn.addSelectionListener(saveSelectionListener);
	}

	/**
	 * Builds the GUG group with Create, Preview and Upload buttons stacked one per row.
	 */
	private void createGUGButtons(Composite parent) {

		boolean enabled = true;

		Group gugGroup = new Group(parent, SWT.SHADOW_ETCHED_IN);
		GridData gugGroupGridData = new GridData();
		gugGroupGridData.horizontalAlignment = GridData.FILL;
		gugGroupGridData.verticalAlignment = GridData.BEGINNING;
		gugGroupGridData.horizontalSpan = 1;
		gugGroup.setLayoutData(gugGroupGridData);
		GridLayout gugGroupLayout = new GridLayout(1, true);
		gugGroupLayout.marginWidth = 0;
		gugGroupLayout.horizontalSpacing = 0;
		gugGroup.setLayout(gugGroupLayout);
		gugGroup.setForeground(Application.getUIRenderData().getControlMovieColour());
		gugGroup.setFont(Application.getUIRenderData().getGroupHeaderFont());
		gugGroup.setText("Gug");

		// Composite panel to house buttons
		Composite gugButtonComposite = new Composite(gugGroup, SWT.NONE);
		GridLayout gugButtonCompositeGridLayout = new GridLayout(1, true);
		gugButtonCompositeGridLayout.marginWidth = 5;
		gugButtonCompositeGridLayout.marginHeight = 5;
		gugButtonComposite.setLayout(gugButtonCompositeGridLayout);

		_createGugBtn = new Button(gugButtonComposite, SWT.PUSH);
		_createGugBtn.setText("Create GUG");
		_createGugBtn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		_createGugBtn.setFont(Application.getUIRenderData().getButtonFont());
		_createGugBtn.setToolTipText("Create GUG for exotic");
		// SWT notifies listeners in the order added, so the editor-save adapter always runs before
		// the handler on each button.
		_createGugBtn.addSelectionListener(new ConsoleEditorSaveSelectionAdapter(_editor));
		_createGugBtn.addSelectionListener(new HandlerSelectionAdapter(_createHandler));

		_previewGugBtn = new Button(gugButtonComposite, SWT.PUSH);
		_previewGugBtn.setText("Preview GUG");
		_previewGugBtn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		_previewGugBtn.setFont(Application.getUIRenderData().getButtonFont());
		_previewGugBtn.setToolTipText("Show GUG for exotic");
		_previewGugBtn.addSelectionListener(new ConsoleEditorSaveSelectionAdapter(_editor));
		_previewGugBtn.addSelectionListener(new HandlerSelectionAdapter(_previewHandler));

		_uploadGugBtn = new Button(gugButtonComposite, SWT.PUSH);
		_uploadGugBtn.setText("Upload GUG");
		_uploadGugBtn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		_uploadGugBtn.setFont(Application.getUIRenderData().getButtonFont());
		_uploadGugBtn.setToolTipText("Upload GUG for exotic");
		_uploadGugBtn.addSelectionListener(new ConsoleEditorSaveSelectionAdapter(_editor));
		_uploadGugBtn.addSelectionListener(new HandlerSelectionAdapter(_uploadHandler));

		// determine button enabled states
		_createGugBtn.setEnabled(enabled);
		_previewGugBtn.setEnabled(enabled);
		_uploadGugBtn.setEnabled(enabled);
	}

	/**
	 * Builds the Sendout group with Test, Preview and Send 3, 2 and 1 buttons stacked in that
	 * order, each bound to the handler for its channel.
	 */
	private void createSendButtons(Composite parent) {

		_exotic.getMeeting().getCompetitorType();
		// The local type is not read again in this method.
		CompetitorType type = CompetitorType.GREYHOUND;

		Group sendoutGroup = new Group(parent, SWT.SHADOW_ETCHED_IN);
		GridData sendoutGroupGridData = new GridData();
		sendoutGroupGridData.horizontalAlignment = GridData.FILL;
		sendoutGroupGridData.verticalAlignment = GridData.BEGINNING;
		sendoutGroupGridData.horizontalSpan = 1;
		sendoutGroup.setLayoutData(sendoutGroupGridData);
		GridLayout sendoutGroupLayout = new GridLayout(1, true);
		sendoutGroupLayout.marginWidth = 0;
		sendoutGroupLayout.horizontalSpacing = 0;
		sendoutGroup.setLayout(sendoutGroupLayout);
		sendoutGroup.setForeground(Application.getUIRenderData().getControlMovieColour());
		sendoutGroup.setFont(Application.getUIRenderData().getGroupHeaderFont());
		sendoutGroup.setText("Sendout");

		// Composite panel to house all the buttons
		Composite sendButtonComposite = new Composite(sendoutGroup, SWT.NONE);
		GridLayout sendButtonCompositeGridLayout = new GridLayout(1, true);
		sendButtonCompositeGridLayout.marginWidth = 5;
		sendButtonCompositeGridLayout.marginHeight = 5;
		sendButtonComposite.setLayout(sendButtonCompositeGridLayout);

		_sendChTestBtn = new Button(sendButtonComposite, SWT.PUSH);
		_sendChTestBtn.setText("Test");
		_sendChTestBtn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		_sendChTestBtn.setFont(Application.getUIRenderData().getButtonFont());
		_sendChTestBtn.setToolTipText("Send to Channel Test");
		_sendChTestBtn.addSelectionListener(new ConsoleEditorSaveSelectionAdapter(_editor));
		_sendChTestBtn.addSelectionListener(new HandlerSelectionAdapter(_sendChTestHandler));

		_sendChPreviewBtn = new Button(sendButtonComposite, SWT.PUSH);
		_sendChPreviewBtn.setText("Preview");
		_sendChPreviewBtn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		_sendChPreviewBtn.setFont(Application.getUIRenderData().getButtonFont());
		_sendChPreviewBtn.setToolTipText("Send to Channel Preview");
		_sendChPreviewBtn.addSelectionListener(new ConsoleEditorSaveSelectionAdapter(_editor));
		_sendChPreviewBtn.addSelectionListener(new HandlerSelectionAdapter(_sendChPreviewHandler));

		_sendCh3Btn = new Button(sendButtonComposite, SWT.PUSH);
		_sendCh3Btn.setText("Send 3");
		_sendCh3Btn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		_sendCh3Btn.setFont(Application.getUIRenderData().getButtonFont());
		_sendCh3Btn.setToolTipText("Send to Channel 3");
		_sendCh3Btn.addSelectionListener(new ConsoleEditorSaveSelectionAdapter(_editor));
		_sendCh3Btn.addSelectionListener(new HandlerSelectionAdapter(_sendCh3Handler));

		_sendCh2Btn = new Button(sendButtonComposite, SWT.PUSH);
		_sendCh2Btn.setText("Send 2");
		_sendCh2Btn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		_sendCh2Btn.setFont(Application.getUIRenderData().getButtonFont());
		_sendCh2Btn.setToolTipText("Send to Channel 2");
		_sendCh2Btn.addSelectionListener(new ConsoleEditorSaveSelectionAdapter(_editor));
		_sendCh2Btn.addSelectionListener(new HandlerSelectionAdapter(_sendCh2Handler));

		_sendCh1Btn = new Button(sendButtonComposite, SWT.PUSH);
		// The plain "Send" label is the Channel 1 button, as its tooltip and handler show.
		_sendCh1Btn.setText("Send");
		_sendCh1Btn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		_sendCh1Btn.setFont(Application.getUIRenderData().getButtonFont());
		_sendCh1Btn.setToolTipText("Send to Channel 1");
		// As with the GUG buttons, the editor-save adapter is added first and so runs before the
		// channel handler.
		_sendCh1Btn.addSelectionListener(new ConsoleEditorSaveSelectionAdapter(_editor));
		_sendCh1Btn.addSelectionListener(new HandlerSelectionAdapter(_sendCh1Handler));


		// Determine button enabled states
		_sendChTestBtn.setEnabled(true);
		_sendChPreviewBtn.setEnabled(true);
		_sendCh3Btn.setEnabled(true);
		_sendCh2Btn.setEnabled(true);
		_sendCh1Btn.setEnabled(true);
	}


	/**
	 * Must run after the constructor, because it writes into widgets that createControl builds;
	 * each DTO field is copied only when it is non-null, so a null field leaves its widget as it
	 * was.
	 */
	public void fillEditorData() {

		// The combo's choices come from the greyhound screen colour list.
		_exoticsScreenColourComboViewer.setInput(Application.getRenderData().getGreyhoundScreenColourChoices());

		// Add the event data
		if (_exotic != null) {

			if (_exotic.getName() != null) {
				_exoticsEventName.setText(_exotic.getName());
			}

			if (_exotic.getType() != null) {
				_exoticsEventType.setText(_exotic.getType().getDescription());
			}

			if (_exotic.getDate() != null) {
				_exoticsEventDate.setText(EXOTIC_DATE_FORMAT.format(_exotic.getDate()));
			}

			// The selection is set only when the id matches a known greyhound colour; an unknown
			// id leaves the combo unselected.
			if (_exotic.getScreenColourId() != null) {
				ISendoutScreenColour colour = Application.getRenderData().getGreyhoundSendoutScreenColourForId(_exotic.getScreenColourId());
				if (colour != null) {
					// JFace notifies selection listeners on a programmatic setSelection too, so
					// this can reach the listener above and write the same colour id back through
					// the service.
					_exoticsScreenColourComboViewer.setSelection(new StructuredSelection(colour), true);
				}
			}

			if (_exotic.getOverview() != null) {
				_overviewTxt.setText(_exotic.getOverview());
			}
		}
	}
}
