package com.ei.hcp.client.sendout.ui.editors.sports;

import com.ei.hcp.SendoutChannel;
import com.ei.hcp.client.command.handler.AbstractUIHandler;
import com.ei.hcp.client.command.handler.CreateSportsGuideHandler;
import com.ei.hcp.client.command.handler.PreviewSportsGuideHandler;
import com.ei.hcp.client.command.handler.SportsRoundSendoutHandler;
import com.ei.hcp.client.command.handler.UploadSportsGuideHandler;
import com.ei.hcp.client.sendout.core.model.listener.ISportsRoundEditorListener;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.dialogs.DateChooserDialog;
import com.ei.hcp.client.sendout.ui.editors.IConsoleEditorControl;
import com.ei.hcp.client.sendout.ui.util.ConsoleEditorSaveSelectionAdapter;
import com.ei.hcp.client.sendout.ui.util.EditorHelper;
import com.ei.hcp.client.sendout.ui.util.EditorMode;
import com.ei.hcp.client.sendout.ui.util.HandlerSelectionAdapter;
import com.ei.hcp.remoting.dto.SportsRoundDTO;
import com.ei.hcp.sendout.SendoutSportsScreenColour;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorSite;
import org.joda.time.LocalDate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Class SportsRoundEditorControl is responsible for creating all of the controls for a
 * {@link SportsRoundEditor}. The controls manage all the GUI elements and interactions for the
 * editor form.
 */
public class SportsRoundEditorControl
		implements IConsoleEditorControl, ISportsRoundEditorListener {

	/** The _log. */
	private static Logger _log = LoggerFactory.getLogger(SportsRoundEditorControl.class);

	/** The _editor site, used for part communication. */
	private IEditorSite _editorSite;

	/** The _editor that these controls belong to. */
	private SportsRoundEditor _editor;

	/** The _mode, ADD / EDIT. */
	private EditorMode _mode;

	/** The _round that is being edited. */
	private SportsRoundDTO _round;

	/** The _sports type text. */
	private Text _sportsTypeText;

	/** The _round name text. */
	private Text _roundNameText;

	/** The _round name2 text. */
	private Text _roundName2Text;

	/** The _round valid to date. */
	private Date _roundValidToDate = null;

	/** The _round valid to text. */
	private Text _roundValidToText;

	/** The _create gug btn. */
	private Button _createGugBtn;

	/** The _preview gug btn. */
	private Button _previewGugBtn;

	/** The _upload gug btn. */
	private Button _uploadGugBtn;

	/** The _create handler. */
	private AbstractUIHandler _createHandler;

	/** The _preview handler. */
	private AbstractUIHandler _previewHandler;

	/** The _upload handler. */
	private AbstractUIHandler _uploadHandler;

	/** The _send ch1 handler. */
	private AbstractUIHandler _sendCh1Handler;

	/** The _send ch2 handler. */
	private AbstractUIHandler _sendCh2Handler;

	/** The _send ch3 handler. */
	private AbstractUIHandler _sendCh3Handler;

	/** The _send ch test handler. */
	private AbstractUIHandler _sendChTestHandler;

	/** The _send ch test button. */
	protected Button _sendChTestBtn;

	/** The _send ch3 button. */
	protected Button _sendCh3Btn;

	/** The _send ch2 button. */
	protected Button _sendCh2Btn;

	/** The _send ch1 button. */
	protected Button _sendCh1Btn;

	/** The _save button. */
	private Button _saveBtn;

	/** The DATE formatter. */
	private SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd MMM yyyy");

	/** The name max size. */
	private static int NAME_MAX_SIZE = 100;

	/** The left mouse click button number. */
	private static int LEFT_MOUSE_CLICK = 1;

	/** The default screen colour. */
	private static SendoutSportsScreenColour DEFAULT_SCREEN_COLOUR = SendoutSportsScreenColour.BLUE;

	/**
	 * Instantiates a new sports round editor control.
	 *
	 * @param site is the site
	 * @param editor for the activity
	 * @param parent is the parent composite
	 * @param mode is the editor mode
	 * @param round is the SportsRoundDTO
	 *
	 */
	public SportsRoundEditorControl(final IEditorSite site, final SportsRoundEditor editor,
		final Composite parent, final EditorMode mode, final SportsRoundDTO round) {
		super();
		_editorSite = site;
		_editor = editor;
		_mode = mode;
		_round = round;

		// register ourself
		Application.getSportsActivity().subscribeSportsRoundEditorListener(this);

		// The send handlers are built here rather than beside their buttons so that they exist
		// even when the user may not send out and the send buttons are never created. Each one is
		// bound to this round instance and to a fixed channel.
		_sendCh1Handler = new SportsRoundSendoutHandler(round, SendoutChannel.CHANNEL1);
		_sendCh2Handler = new SportsRoundSendoutHandler(round, SendoutChannel.CHANNEL2);
		_sendCh3Handler = new SportsRoundSendoutHandler(round, SendoutChannel.CHANNEL3);
		_sendChTestHandler = new SportsRoundSendoutHandler(round, SendoutChannel.TEST);

		// Creating the widgets must come before fillEditor, which writes into the text fields, and
		// both must come before addFieldListeners. Otherwise the initial setText calls would fire
		// the modify listeners and mark a freshly opened editor dirty.
		createEditor(parent, mode);
		fillEditor();

		// Listeners are attached last so that only edits made by the user set the dirty flag.
		addFieldListeners();
	}

	/**
	 * Creates the editor content.
	 *
	 * @param parent the parent
	 * @param mode the mode
	 */
	private void createEditor(final Composite parent, final EditorMode mode) {
		// create the main composite
		final Composite mainComposite = new Composite(parent, SWT.NONE);
		final GridLayout mainCompositeGridLayout = new GridLayout(1, true);
		mainCompositeGridLayout.marginWidth = 10;
		mainCompositeGridLayout.marginHeight = 10;

		mainComposite.setLayout(mainCompositeGridLayout);

		// create a composite for our round details
		final Group roundGroup = new Group(mainComposite, SWT.SHADOW_ETCHED_IN);
		final GridData roundGroupGridData = new GridData(GridData.HORIZONTAL_ALIGN_END);
		roundGroupGridData.horizontalAlignment = GridData.FILL;
		roundGroupGridData.verticalAlignment = GridData.BEGINNING;
		roundGroupGridData.horizontalSpan = 1;
		roundGroupGridData.widthHint = 600;
		roundGroupGridData.heightHint = 400;

		roundGroup.setLayoutData(roundGroupGridData);

		// initialise the group level layout do this after the composite is created but
		// before the first child
		final GridLayout searchGroupLayout = new GridLayout(1, false);
		searchGroupLayout.marginHeight = 10;
		searchGroupLayout.marginWidth = 10;

		roundGroup.setLayout(searchGroupLayout);
		roundGroup.setFont(Application.getUIRenderData().getBoldGroupHeaderFont());
		roundGroup.setText(mode.getDescription() + " Round");

		// create composite for our fields
		final Composite editComposite = new Composite(roundGroup, SWT.NONE);
		final GridLayout editCompositeGridLayout = new GridLayout(2, false);
		editCompositeGridLayout.marginWidth = 10;
		editCompositeGridLayout.marginHeight = 10;

		editComposite.setLayout(editCompositeGridLayout);

		// create our fields
		final Label sportsTypeLabel = new Label(editComposite, SWT.LEFT);
		sportsTypeLabel.setText("Type: ");
		sportsTypeLabel.setFont(Application.getUIRenderData().getDefaultFont());

		_sportsTypeText = new Text(editComposite, SWT.BORDER | SWT.SINGLE | SWT.LEFT);
		final GridData sportsTypeTextData = new GridData(SWT.NONE);
		sportsTypeTextData.widthHint = 250;

		_sportsTypeText.setLayoutData(sportsTypeTextData);
		_sportsTypeText.setFont(Application.getUIRenderData().getDefaultFont());
		_sportsTypeText.setEditable(false);

		final Label nameLabel = new Label(editComposite, SWT.LEFT);
		nameLabel.setText("Name (old): ");
		nameLabel.setFont(Application.getUIRenderData().getDefaultFont());

		_roundNameText = new Text(editComposite, SWT.BORDER | SWT.SINGLE | SWT.LEFT);
		final GridData roundNameTextData = new GridData(SWT.NONE);
		roundNameTextData.widthHint = 250;

		_roundNameText.setLayoutData(roundNameTextData);
		_roundNameText.setFont(Application.getUIRenderData().getDefaultFont());
		_roundNameText.setTextLimit(NAME_MAX_SIZE);

		final Label name2Label = new Label(editComposite, SWT.LEFT);
		name2Label.setText("Name (new): ");
		name2Label.setFont(Application.getUIRenderData().getDefaultFont());

		_roundName2Text = new Text(editComposite, SWT.BORDER | SWT.SINGLE | SWT.LEFT);
		final GridData roundName2TextData = new GridData(SWT.NONE);
		roundName2TextData.widthHint = 250;

		_roundName2Text.setLayoutData(roundName2TextData);
		_roundName2Text.setFont(Application.getUIRenderData().getDefaultFont());
		_roundName2Text.setTextLimit(NAME_MAX_SIZE);

		final Label validToLabel = new Label(editComposite, SWT.LEFT);
		validToLabel.setText("Valid To: ");
		validToLabel.setFont(Application.getUIRenderData().getDefaultFont());

		_roundValidToText = new Text(editComposite, SWT.BORDER | SWT.SINGLE | SWT.LEFT);
		final GridData roundValidToTextData = new GridData(SWT.NONE);
		roundValidToTextData.widthHint = 100;

		_roundValidToText.setLayoutData(roundValidToTextData);
		_roundValidToText.setFont(Application.getUIRenderData().getDefaultFont());
		_roundValidToText.setEditable(false);

		// create our tabbed window for our controls
		final TabFolder controlsFolder = new TabFolder(roundGroup, SWT.NULL);
		final GridData folderGridData = new GridData(GridData.FILL_HORIZONTAL);
		folderGridData.horizontalSpan = 2;

		controlsFolder.setFont(Application.getUIRenderData().getGroupHeaderFont());
		controlsFolder.setLayoutData(folderGridData);

		// create composite for our buttons
		final Composite buttonComposite = new Composite(controlsFolder, SWT.NONE);
		final GridLayout buttonCompositeGridLayout = new GridLayout(3, false);
		buttonCompositeGridLayout.marginWidth = 10;
		buttonCompositeGridLayout.marginHeight = 10;

		buttonComposite.setLayout(buttonCompositeGridLayout);

		// add a tab to the folder for our buttons
		final TabItem buttonTab = new TabItem(controlsFolder, SWT.NULL);
		buttonTab.setText("Controls");
		buttonTab.setControl(buttonComposite);

		// create the gug buttons
		createGUGButtons(buttonComposite);

		// create the send buttons
		if (Application.getUser().isValidForSendout()) {
			createSendButtons(buttonComposite);
		}

		// create our group for the editor buttons
		final Group editorGroup = new Group(buttonComposite, SWT.SHADOW_ETCHED_IN);
		final GridData editorGroupGridData = new GridData();
		editorGroupGridData.horizontalAlignment = GridData.FILL;
		editorGroupGridData.verticalAlignment = GridData.BEGINNING;
		editorGroupGridData.horizontalSpan = 1;

		editorGroup.setLayoutData(editorGroupGridData);

		// initialise our groups layout
		final GridLayout gugGroupLayout = new GridLayout(1, true);
		gugGroupLayout.marginWidth = 0;
		gugGroupLayout.horizontalSpacing = 0;

		editorGroup.setLayout(gugGroupLayout);
		editorGroup.setForeground(Application.getUIRenderData().getControlMovieColour());
		editorGroup.setFont(Application.getUIRenderData().getGroupHeaderFont());
		editorGroup.setText("Editor");

		// create a composite for the editor buttons
		final Composite editorButtonComposite = new Composite(editorGroup, SWT.RIGHT);
		final GridLayout editorButtonCompositeGridLayout = new GridLayout(1, true);
		editorButtonCompositeGridLayout.marginWidth = 5;
		editorButtonCompositeGridLayout.marginHeight = 5;

		editorButtonComposite.setLayout(editorButtonCompositeGridLayout);

		_saveBtn = new Button(editorButtonComposite, SWT.PUSH);
		_saveBtn.setText(this._mode.equals(EditorMode.ADD) ? "Add" : "Save");
		_saveBtn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		_saveBtn.setFont(Application.getUIRenderData().getButtonFont());
		_saveBtn.setToolTipText("Save round");

		final SelectionListener saveSelectionListener = new SelectionAdapter() {

			@Override
			public void widgetSelected(final SelectionEvent event) {
				_log.debug("Saving sports round data");

				// save the editor
				SportsRoundEditorControl.this._editorSite.getPage().saveEditor(
					SportsRoundEditorControl.this._editor, false);
			}
		};

		_saveBtn.addSelectionListener(saveSelectionListener);
	}

	/**
	 * Creates gug buttons.
	 *
	 * @param parent composite
	 */
	private void createGUGButtons(final Composite parent) {
		// create our group for the gug buttons
		final Group gugGroup = new Group(parent, SWT.SHADOW_ETCHED_IN);
		final GridData gugGroupGridData = new GridData();
		gugGroupGridData.horizontalAlignment = GridData.FILL;
		gugGroupGridData.verticalAlignment = GridData.BEGINNING;
		gugGroupGridData.horizontalSpan = 1;

		gugGroup.setLayoutData(gugGroupGridData);

		// initialise our groups layout
		final GridLayout gugGroupLayout = new GridLayout(1, true);
		gugGroupLayout.marginWidth = 0;
		gugGroupLayout.horizontalSpacing = 0;

		gugGroup.setLayout(gugGroupLayout);
		gugGroup.setForeground(Application.getUIRenderData().getControlMovieColour());
		gugGroup.setFont(Application.getUIRenderData().getGroupHeaderFont());
		gugGroup.setText("Gug");

		// create a composite for the gug buttons
		final Composite gugButtonComposite = new Composite(gugGroup, SWT.NONE);
		final GridLayout gugButtonCompositeGridLayout = new GridLayout(1, true);
		gugButtonCompositeGridLayout.marginWidth = 5;
		gugButtonCompositeGridLayout.marginHeight = 5;

		gugButtonComposite.setLayout(gugButtonCompositeGridLayout);

		// add the create gug button
		_createGugBtn = new Button(gugButtonComposite, SWT.PUSH);
		_createGugBtn.setText("Create GUG");
		_createGugBtn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		_createGugBtn.setFont(Application.getUIRenderData().getButtonFont());
		_createGugBtn.setToolTipText("Create GUG for round");

		// create our handler
		_createHandler = new CreateSportsGuideHandler(_round);

		// register the selection listener with the gug button
		final SelectionListener createGugSelectionListener =
			new ConsoleEditorSaveSelectionAdapter(_editor);
		// This save adapter is added before the handler adapter, so a click saves the editor first
		// and then runs the create handler. The handler therefore sees the data as saved. Keep
		// this order when adding listeners.
		_createGugBtn.addSelectionListener(createGugSelectionListener);

		// register the handler with the gug button
		_createGugBtn.addSelectionListener(new HandlerSelectionAdapter(_createHandler));

		// add the preview gug button
		_previewGugBtn = new Button(gugButtonComposite, SWT.PUSH);
		_previewGugBtn.setText("Preview GUG");
		_previewGugBtn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		_previewGugBtn.setFont(Application.getUIRenderData().getButtonFont());
		_previewGugBtn.setToolTipText("Show GUG for round");

		// create our handler
		_previewHandler = new PreviewSportsGuideHandler(_round);

		// register the handler with the gug button
		_previewGugBtn.addSelectionListener(new HandlerSelectionAdapter(_previewHandler));

		// add the upload gug button
		_uploadGugBtn = new Button(gugButtonComposite, SWT.PUSH);
		_uploadGugBtn.setText("Upload GUG");
		_uploadGugBtn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		_uploadGugBtn.setFont(Application.getUIRenderData().getButtonFont());
		_uploadGugBtn.setToolTipText("Upload GUG for round");

		// create our handler
		_uploadHandler = new UploadSportsGuideHandler(_round);

		// register the selection listener with the gug button
		final SelectionListener uploadGugSelectionListener =
			new ConsoleEditorSaveSelectionAdapter(_editor);
		// As with create, the editor is saved before the upload handler runs, because the save
		// adapter is registered first.
		_uploadGugBtn.addSelectionListener(uploadGugSelectionListener);

		// register the handler with the gug button
		_uploadGugBtn.addSelectionListener(new HandlerSelectionAdapter(_uploadHandler));

		// In ADD mode the round has not been stored yet, so the guide actions stay disabled until
		// it has been saved once.
		if (_mode.equals(EditorMode.ADD)) {
			// disable the buttons
			_createGugBtn.setEnabled(false);
			_previewGugBtn.setEnabled(false);
			_uploadGugBtn.setEnabled(false);
		}
	}

	/**
	 * Creates sendout buttons.
	 *
	 * @param parent composite
	 */
	private void createSendButtons(final Composite parent) {
		// create our group for the sendout buttons
		final Group sendoutGroup = new Group(parent, SWT.SHADOW_ETCHED_IN);
		final GridData sendoutGroupGridData = new GridData();
		sendoutGroupGridData.horizontalAlignment = GridData.FILL;
		sendoutGroupGridData.verticalAlignment = GridData.BEGINNING;
		sendoutGroupGridData.horizontalSpan = 1;

		sendoutGroup.setLayoutData(sendoutGroupGridData);

		// initialise our groups layout
		final GridLayout sendoutGroupLayout = new GridLayout(1, true);
		sendoutGroupLayout.marginWidth = 0;
		sendoutGroupLayout.horizontalSpacing = 0;

		sendoutGroup.setLayout(sendoutGroupLayout);
		sendoutGroup.setForeground(Application.getUIRenderData().getControlMovieColour());
		sendoutGroup.setFont(Application.getUIRenderData().getGroupHeaderFont());
		sendoutGroup.setText("Sendout");

		// create a composite for the sendout buttons
		final Composite sendButtonComposite = new Composite(sendoutGroup, SWT.NONE);
		final GridLayout sendButtonCompositeGridLayout = new GridLayout(3, true);
		sendButtonCompositeGridLayout.marginWidth = 5;
		sendButtonCompositeGridLayout.marginHeight = 5;

		sendButtonComposite.setLayout(sendButtonCompositeGridLayout);

		// add the send ch1 button
		_sendCh1Btn = new Button(sendButtonComposite, SWT.PUSH);
		_sendCh1Btn.setText("Send 1 + OLD");
		_sendCh1Btn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		_sendCh1Btn.setFont(Application.getUIRenderData().getButtonFont());
		_sendCh1Btn.setToolTipText("Send to Channel 1");

		// register the selection listener with the send button
		final SelectionListener sendCh1SelectionListener =
			new ConsoleEditorSaveSelectionAdapter(_editor);
		// Each send button saves the editor before its sendout handler runs, because the save
		// adapter is registered ahead of the handler adapter.
		_sendCh1Btn.addSelectionListener(sendCh1SelectionListener);

		// register the handler with the send button
		_sendCh1Btn.addSelectionListener(new HandlerSelectionAdapter(_sendCh1Handler));

		// add the send ch2 button
		_sendCh2Btn = new Button(sendButtonComposite, SWT.PUSH);
		_sendCh2Btn.setText("Send 2");
		_sendCh2Btn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		_sendCh2Btn.setFont(Application.getUIRenderData().getButtonFont());
		_sendCh2Btn.setToolTipText("Send to Channel 2");

		// register the selection listener with the send button
		final SelectionListener sendCh2SelectionListener =
			new ConsoleEditorSaveSelectionAdapter(_editor);
		_sendCh2Btn.addSelectionListener(sendCh2SelectionListener);

		// register the handler with the send button
		_sendCh2Btn.addSelectionListener(new HandlerSelectionAdapter(_sendCh2Handler));

		// add the send ch3 button
		_sendCh3Btn = new Button(sendButtonComposite, SWT.PUSH);
		_sendCh3Btn.setText("Send 3");
		_sendCh3Btn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		_sendCh3Btn.setFont(Application.getUIRenderData().getButtonFont());
		_sendCh3Btn.setToolTipText("Send to Channel 3");

		// register the selection listener with the send button
		final SelectionListener sendCh3SelectionListener =
			new ConsoleEditorSaveSelectionAdapter(_editor);
		_sendCh3Btn.addSelectionListener(sendCh3SelectionListener);

		// register the handler with the send button
		_sendCh3Btn.addSelectionListener(new HandlerSelectionAdapter(_sendCh3Handler));

		// add the send test button
		_sendChTestBtn = new Button(sendButtonComposite, SWT.PUSH);
		_sendChTestBtn.setText("Test");
		_sendChTestBtn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		_sendChTestBtn.setFont(Application.getUIRenderData().getButtonFont());
		_sendChTestBtn.setToolTipText("Send to Channel Test");

		// register the selection listener with the send button
		final SelectionListener sendChTestSelectionListener =
			new ConsoleEditorSaveSelectionAdapter(_editor);
		_sendChTestBtn.addSelectionListener(sendChTestSelectionListener);

		// register the handler with the send button
		_sendChTestBtn.addSelectionListener(new HandlerSelectionAdapter(_sendChTestHandler));

		// A round being added may only be sent to the TEST channel. Channels 1 to 3 stay disabled
		// in this mode.
		if (_mode.equals(EditorMode.ADD)) {
			// only allow TEST sendout on ADD
			_sendChTestBtn.setEnabled(true);

			// disable the remaining send out buttons
			_sendCh3Btn.setEnabled(false);
			_sendCh2Btn.setEnabled(false);
			_sendCh1Btn.setEnabled(false);
		}
	}

	/**
	 * Fill editor with round data.
	 */
	private void fillEditor() {
		// In both modes the type field is filled from the round, so _round and its sports team
		// type must not be null even when adding.
		_sportsTypeText.setText(_round.getSportsTeamType().getDescription());

		// Names and the date are filled only in EDIT mode. In ADD mode the fields stay empty, and
		// _roundValidToDate stays null until a date is picked.
		if (_mode.equals(EditorMode.EDIT)) {
			_roundNameText.setText(_round.getName());
			_roundName2Text.setText(_round.getName2());

			if (_round.getValidFromDate() != null) {
				// The "Valid To" field shows and edits the round's valid-from date. Reading and
				// saving both use getValidFromDate/setValidFromDate, so the two always stay in
				// step.
				_roundValidToText.setText(DATE_FORMAT.format(_round.getValidFromDate()));
				_roundValidToDate = _round.getValidFromDate();
			}
		}
	}

	/**
	 * Register listeners for various actions in the UI.
	 */
	private void addFieldListeners() {
		_roundNameText.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(final ModifyEvent e) {
				_editor.setIsDirty(true);
			}
		});

		_roundName2Text.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(final ModifyEvent e) {
				_editor.setIsDirty(true);
			}
		});

		_roundValidToText.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(final MouseEvent e) {
				// Only button 1 opens the picker. Other mouse buttons neither open it nor mark the
				// editor dirty.
				if (e.button == LEFT_MOUSE_CLICK) {
					// The editor is marked dirty before the dialog opens, so even a click that
					// leaves the date unchanged makes the editor dirty.
					_editor.setIsDirty(true);

					LocalDate date = null;
					if (_roundValidToDate != null) {
						date = new LocalDate(_roundValidToDate);
					}
					else {
						// With no date chosen yet, the picker starts on today's date.
						date = new LocalDate(System.currentTimeMillis());
					}

					final DateChooserDialog datePicker =
						new DateChooserDialog(Application.getShell(), date);

					datePicker.open();

					// The picked date is cut to midnight of that day, so the stored Date has no
					// time part. For example, 14:30 on 3 Mar 2015 becomes 00:00 on 3 Mar 2015.
					_roundValidToDate = datePicker.getDate().toDateMidnight().toDate();

					_roundValidToText.setText(DATE_FORMAT.format(_roundValidToDate));
				}
			}
		});
	}

	/**
	 * Gets and validates editor data.
	 *
	 * @return true, if successful
	 */
	@Override
	public boolean getAndValidateEditorData() {
		boolean valid = true;

		final StringBuilder validateMessage = new StringBuilder();
		validateMessage.append("Unable to save due to:\n\n");

		// Both name fields are validated and every failure is added to one message. The user
		// therefore sees all problems at once instead of one per save attempt.
		final boolean validName = EditorHelper.validateText(_roundNameText);

		if (validName) {
			// Valid fields are copied into _round even when another field fails. After a failed
			// save the DTO may already hold some of the new values.
			_round.setName(_roundNameText.getText());
		}
		else {
			validateMessage.append("You must enter a valid name (old)\n");
			valid = false;
		}

		final boolean validName2 = EditorHelper.validateText(_roundName2Text);

		if (validName2) {
			_round.setName2(_roundName2Text.getText());
		}
		else {
			validateMessage.append("You must enter a valid name (new)\n");
			valid = false;
		}

		// A null date leaves the round's existing valid-from date unchanged instead of clearing
		// it.
		if (_roundValidToDate != null) {
			_round.setValidFromDate(_roundValidToDate);
		}

		// display the invalid fields
		if (!valid) {
			final String[] buttonLabels = new String[] { "OK" };

			final MessageDialog dialog = new MessageDialog(Application.getShell(),
				"Saving Round", null, validateMessage.toString(), MessageDialog.WARNING,
				buttonLabels, 1);

			dialog.open();
		}

		return valid;
	}

	/**
	 * Closes an instance of the round editor.
	 *
	 * @param round is the {@link SportsRoundDTO}
	 */
	@Override
	public void closeRoundEditor(final SportsRoundDTO round) {
		// if the message is for myself then close the
		// round editor.
		if (round.getId() == _round.getId()) {
			_log.debug("Closing the round editor for round {}", round);
			_editorSite.getPage().closeEditor(_editor, false);
		}
	}

	/**
	 * Refresh editor data (does nothing for round editors).
	 */
	public void refreshEditorData() {
	}
}
