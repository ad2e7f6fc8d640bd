/*
 * Builds and runs an SWT/JFace form for adding or editing one venue, and copies what the user
 * entered back into the venue DTO when the editor saves. The constructor subscribes to sports
 * activity events, then builds the widgets, fills them from the venue and from a list of states
 * fetched from the sports administration service, and only then attaches listeners. Attaching the
 * listeners last keeps the initial setText and setSelection calls from marking the editor dirty.
 * The list of sports types shown for the venue is one shared list: the Add button and the
 * right-click Remove menu change it in place, and validation later merges it into the venue. The
 * save button asks the workbench page to save the editor; getAndValidateEditorData writes the
 * fields into the DTO and reports every problem in one warning dialog. closeEditorForVenue closes
 * this editor when an event names the same venue.
 */
package com.ei.hcp.client.sendout.ui.editors.sports;

import com.ei.hcp.SportsTeamType;
import com.ei.hcp.client.sendout.core.model.listener.ISportsVenueEditorListener;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.editors.IConsoleEditorControl;
import com.ei.hcp.client.sendout.ui.editors.generic.ComboBoxListContentProvider;
import com.ei.hcp.client.sendout.ui.util.EditorHelper;
import com.ei.hcp.client.sendout.ui.util.EditorMode;
import com.ei.hcp.remoting.dto.StateDTO;
import com.ei.hcp.remoting.dto.UserDTO;
import com.ei.hcp.remoting.dto.VenueDTO;

import java.util.ArrayList;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorSite;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Controls UI related to editing a sports venue
 */
public class SportsVenueEditorControl implements IConsoleEditorControl, ISportsVenueEditorListener {

	private static Logger _log = LoggerFactory.getLogger(SportsVenueEditorControl.class);

	/**
	 * Used to reach the workbench page, both to save and to close this editor.
	 */
	private IEditorSite _editorSite;
	/**
	 * Receives setIsDirty(true) from every field listener and is the editor that gets saved or
	 * closed.
	 */
	private SportsVenueEditor _editor;
	/**
	 * ADD or EDIT: sets the group title and the save button label, and only EDIT fills the text
	 * fields from the venue.
	 */
	private EditorMode _mode;

	/**
	 * Filled into the widgets at start and written back by getAndValidateEditorData; its id picks
	 * which editor closeEditorForVenue closes.
	 */
	private VenueDTO _venue;

	/**
	 * Offers every SportsTeamType value; the Add button copies the chosen one into the list below.
	 */
	private Combo _sportsTypeCombo;
	private ComboViewer _sportsTypeComboViewer;
	private Button _sportsTypeAddBtn;
	/**
	 * Shows the types currently assigned to the venue.
	 */
	private List _sportsTypeList;
	private ListViewer _sportsTypeListViewer;

	private Text _venueCodeTxt;
	private Text _venueDescriptionTxt;
	/**
	 * Read-only; it shows the time zone code of the selected state.
	 */
	private Text _venueTimeZoneTxt;

	private Combo _stateCombo;
	private ComboViewer _stateComboViewer;

	private Button _saveBtn;
	
	/**
	 * Starts as an empty list in the constructor and is replaced in fillEditorData by the list
	 * from _venue.getSportsTeamTypes(), which the list viewer shows and the add and remove
	 * handlers change.
	 */
	private java.util.List<SportsTeamType> _sportsTeamTypesForVenue;
	
	/**
	 * MouseEvent.button numbers buttons from 1, so 3 is normally the right button.
	 */
	private static int RIGHT_CLICK_BTN = 3;
	/**
	 * Applied with setTextLimit, so the field accepts at most 20 characters and the description at
	 * most 100.
	 */
	private static int CODE_MAX_SIZE = 20;
	private static int DESCRIPTION_MAX_SIZE = 100;

	/**
	 * Constructor
	 * 
	 * @param site
	 *            the site
	 * @param editor
	 *            the actual editor
	 * @param parent
	 *            the parent composite
	 * @param mode
	 *            the edit mode
	 * @param venue
	 *            the venue being edited
	 */
	public SportsVenueEditorControl(IEditorSite site, SportsVenueEditor editor, Composite parent, EditorMode mode,
			VenueDTO venue) {
		_editorSite = site;
		_editor = editor;
		_mode = mode;
		_venue = venue;
		// Placeholder only; fillEditorData replaces it before any listener can use it.
		_sportsTeamTypesForVenue = new ArrayList<SportsTeamType>(); 

		// Add self to listener
		Application.getSportsActivity().subscribeSportsVenueEditorListener(this);

		// Widgets must exist before fillEditorData sets their input and values.
		createEditor(parent, mode);
		fillEditorData();
		// Listeners go on last; if added earlier, filling the fields would fire them and mark a
		// freshly opened editor dirty.
		addFieldListeners();
	}

	/**
	 * Create the GUI elements
	 */
	private void createEditor(Composite parent, final EditorMode mode) {

		// Create the composite which will house the group
		Composite mainComposite = new Composite(parent, SWT.NONE);
		final GridLayout mainCompositeGridLayout = new GridLayout(1, true);
		mainCompositeGridLayout.marginWidth = 10;
		mainCompositeGridLayout.marginHeight = 10;
		mainComposite.setLayout(mainCompositeGridLayout);

		// Create another group
		Group venueGroup = new Group(mainComposite, SWT.SHADOW_ETCHED_IN);
		// horizontalAlignment is set to FILL next, which replaces the END alignment given here;
		// the hints ask for a 600 by 420 group.
		final GridData venueGroupGridData = new GridData(GridData.HORIZONTAL_ALIGN_END);
		venueGroupGridData.horizontalAlignment = SWT.FILL;
		venueGroupGridData.verticalAlignment = GridData.BEGINNING;
		venueGroupGridData.horizontalSpan = 1;
		venueGroupGridData.widthHint = 600;
		venueGroupGridData.heightHint = 420;
		venueGroup.setLayoutData(venueGroupGridData);
		final GridLayout venueGroupLayout = new GridLayout(1, true);
		venueGroupLayout.marginHeight = 10;
		venueGroupLayout.marginWidth = 10;
		venueGroup.setLayout(venueGroupLayout);
		venueGroup.setFont(Application.getUIRenderData().getBoldGroupHeaderFont());
		// Title comes from the mode, giving the mode's description followed by " Venue".
		venueGroup.setText(mode.getDescription() + " Venue");

		// Create composite that will house the "add" button and the sports
		// type combo
		Composite editTypeComposite = new Composite(venueGroup, SWT.NONE);
		// Three columns: the label, the combo wrapper and the Add button.
		GridLayout editTypeCompositeGridLayout = new GridLayout(3, false);
		editTypeCompositeGridLayout.marginWidth = 0;
		editTypeCompositeGridLayout.marginHeight = 0;
		editTypeComposite.setLayout(editTypeCompositeGridLayout);

		// Create label and set layout on this it will be the same for all the labels for this form
		final GridData labelGridData = new GridData(GridData.FILL_HORIZONTAL);
		// The same GridData object is reused for every label on the form, so all labels share this
		// 100 pixel width hint.
		labelGridData.widthHint = 100;
		Label sportsTypeLabel = new Label(editTypeComposite, SWT.LEFT);
		sportsTypeLabel.setText("Type: ");
		sportsTypeLabel.setLayoutData(labelGridData);
		sportsTypeLabel.setFont(Application.getUIRenderData().getDefaultFont());

		// Create a composite with its own row layout to hold the combo box
		Composite sportsTypeComboComposite = new Composite(editTypeComposite, SWT.NONE);
		// A wrapper with a RowLayout lets the combo's width be fixed through RowData at 200.
		final RowLayout sportsTypeComboRowLayout = new RowLayout(SWT.VERTICAL);
		sportsTypeComboRowLayout.marginWidth = 0;
		sportsTypeComboRowLayout.marginHeight = 0;
		sportsTypeComboComposite.setLayout(sportsTypeComboRowLayout);

		// READ_ONLY stops free text, so only the listed enum values can be picked.
		_sportsTypeCombo = new Combo(sportsTypeComboComposite, SWT.DROP_DOWN | SWT.READ_ONLY);
		RowData sportsTypeComboRowData = new RowData();
		sportsTypeComboRowData.width = 200;
		_sportsTypeCombo.setFont(Application.getUIRenderData().getDefaultFont());
		_sportsTypeCombo.setLayoutData(sportsTypeComboRowData);
		_sportsTypeComboViewer = new ComboViewer(_sportsTypeCombo);
		_sportsTypeComboViewer.setLabelProvider(new SportsLabelProvider());
		// Content is supplied later through setInput in fillEditorData.
		_sportsTypeComboViewer.setContentProvider(new ComboBoxListContentProvider());

		// Create an 'add' button
		_sportsTypeAddBtn = new Button(editTypeComposite, SWT.PUSH);
		_sportsTypeAddBtn.setText("Add");
		_sportsTypeAddBtn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		_sportsTypeAddBtn.setFont(Application.getUIRenderData().getButtonFont());
		_sportsTypeAddBtn.setToolTipText("Add another sports type");

		// Create the composite that will hold the main editor controls 
		Composite editComposite = new Composite(venueGroup, SWT.NONE);
		// Two columns, so each label is followed by its field on the same row.
		GridLayout editCompositeGridLayout = new GridLayout(2, false);
		editCompositeGridLayout.marginWidth = 0;
		editCompositeGridLayout.marginHeight = 0;
		editComposite.setLayout(editCompositeGridLayout);

		// Create label for list of sports types
		Label sportsTypesLabel = new Label(editComposite, SWT.LEFT);
		sportsTypesLabel.setText("Types: ");
		sportsTypesLabel.setLayoutData(labelGridData);
		sportsTypesLabel.setFont(Application.getUIRenderData().getDefaultFont());
		
		// Create a composite with its own row layout to hold the list
		Composite sportsTypeListComposite = new Composite(editComposite, SWT.NONE);
		final RowLayout sportsTypeListRowLayout = new RowLayout(SWT.VERTICAL);
		sportsTypeListRowLayout.marginWidth = 0;
		sportsTypeListRowLayout.marginHeight = 0;
		sportsTypeListComposite.setLayout(sportsTypeListRowLayout);

		// Create list for sports type
		_sportsTypeList = new List(sportsTypeListComposite, SWT.SINGLE | SWT.BORDER | SWT.V_SCROLL);
		RowData sportsTypeListRowData = new RowData();
		sportsTypeListRowData.width = 150;
		sportsTypeListRowData.height = 100;
		_sportsTypeList.setFont(Application.getUIRenderData().getDefaultFont());
		_sportsTypeList.setLayoutData(sportsTypeListRowData);
		_sportsTypeListViewer = new ListViewer(_sportsTypeList);
		_sportsTypeListViewer.setLabelProvider(new SportsLabelProvider());
		_sportsTypeListViewer.setContentProvider(new ComboBoxListContentProvider());

		// Create label for venue code
		Label venueCodeLabel = new Label(editComposite, SWT.LEFT);
		venueCodeLabel.setText("Code: ");
		venueCodeLabel.setLayoutData(labelGridData);
		venueCodeLabel.setFont(Application.getUIRenderData().getDefaultFont());

		// Create code text
		_venueCodeTxt = new Text(editComposite, SWT.BORDER | SWT.SINGLE | SWT.LEFT);
		// Style 0 gives default alignment; only the 250 pixel width hint is set.
		final GridData venueCodeTextData = new GridData(SWT.NONE);
		venueCodeTextData.widthHint = 250;
		_venueCodeTxt.setLayoutData(venueCodeTextData);
		_venueCodeTxt.setFont(Application.getUIRenderData().getDefaultFont());
		_venueCodeTxt.setTextLimit(CODE_MAX_SIZE);

		// Create label for venue description
		Label venueDescLabel = new Label(editComposite, SWT.LEFT);
		venueDescLabel.setText("Description: ");
		venueDescLabel.setLayoutData(labelGridData);
		venueDescLabel.setFont(Application.getUIRenderData().getDefaultFont());

		// Create description text
		_venueDescriptionTxt = new Text(editComposite, SWT.BORDER | SWT.SINGLE | SWT.LEFT);
		final GridData venueDescTextData = new GridData(SWT.NONE);
		venueDescTextData.widthHint = 250;
		_venueDescriptionTxt.setLayoutData(venueDescTextData);
		_venueDescriptionTxt.setFont(Application.getUIRenderData().getDefaultFont());
		_venueDescriptionTxt.setTextLimit(DESCRIPTION_MAX_SIZE);

		// Create label for time zone
		Label venueTimeZoneLabel = new Label(editComposite, SWT.LEFT);
		venueTimeZoneLabel.setText("Time Zone: ");
		venueTimeZoneLabel.setLayoutData(labelGridData);
		venueTimeZoneLabel.setFont(Application.getUIRenderData().getDefaultFont());

		// Create time zone text
		_venueTimeZoneTxt = new Text(editComposite, SWT.BORDER | SWT.SINGLE | SWT.LEFT);
		final GridData venueTimeZoneTextData = new GridData(SWT.NONE);
		venueTimeZoneTextData.widthHint = 250;
		_venueTimeZoneTxt.setLayoutData(venueTimeZoneTextData);
		_venueTimeZoneTxt.setFont(Application.getUIRenderData().getDefaultFont());
		// Not editable; only the state selection changes it, in fillEditorData and in the state
		// listener.
		_venueTimeZoneTxt.setEditable(false);

		// Create label and combo for required associated state
		Label venueStateLabel = new Label(editComposite, SWT.LEFT);
		venueStateLabel.setText("State: ");
		venueStateLabel.setLayoutData(labelGridData);
		venueStateLabel.setFont(Application.getUIRenderData().getDefaultFont());
		
		// Create a composite with its own row layout to hold the combo box
		Composite stateComboComposite = new Composite(editComposite, SWT.NONE);
		final RowLayout stateComboRowLayout = new RowLayout(SWT.VERTICAL);
		stateComboRowLayout.marginWidth = 0;
		stateComboRowLayout.marginHeight = 0;
		stateComboComposite.setLayout(stateComboRowLayout);
		_stateCombo = new Combo(stateComboComposite, SWT.DROP_DOWN | SWT.READ_ONLY);
		RowData stateComboRowData = new RowData();
		stateComboRowData.width = 200;
		_stateCombo.setFont(Application.getUIRenderData().getDefaultFont());
		_stateCombo.setLayoutData(stateComboRowData);
		// Its input is the state list fetched in fillEditorData; the chosen StateDTO becomes the
		// venue's state on save.
		_stateComboViewer = new ComboViewer(_stateCombo);
		_stateComboViewer.setLabelProvider(new SportsLabelProvider());
		_stateComboViewer.setContentProvider(new ComboBoxListContentProvider());

		// Create tab folder
		TabFolder controlsFolder = new TabFolder(venueGroup, SWT.NONE);
		final GridData folderGridData = new GridData(GridData.FILL_HORIZONTAL);
		folderGridData.horizontalSpan = 2;
		controlsFolder.setFont(Application.getUIRenderData().getGroupHeaderFont());
		controlsFolder.setLayoutData(folderGridData);

		// Create the composite which will house the group
		Composite buttonComposite = new Composite(controlsFolder, SWT.NONE);
		final GridLayout buttonCompositeGridLayout = new GridLayout(1, true);
		buttonCompositeGridLayout.marginWidth = 10;
		buttonCompositeGridLayout.marginHeight = 10;
		buttonComposite.setLayout(buttonCompositeGridLayout);

		// Create a group which will house the editor buttons
		Group editorGroup = new Group(buttonComposite, SWT.SHADOW_ETCHED_IN);
		final GridData editorGroupGridData = new GridData();
		editorGroupGridData.horizontalAlignment = SWT.FILL;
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

		Composite editorButtonComposite = new Composite(editorGroup, SWT.RIGHT);
		GridLayout editorButtonCompositeGridLayout = new GridLayout(1, true);
		editorButtonCompositeGridLayout.marginWidth = 5;
		editorButtonCompositeGridLayout.marginHeight = 5;
		editorButtonComposite.setLayout(editorButtonCompositeGridLayout);

		// The tab item is what makes buttonComposite visible inside the folder.
		TabItem buttonTab = new TabItem(controlsFolder, SWT.NONE);
		buttonTab.setText("Controls");
		buttonTab.setControl(buttonComposite);

		// Save button
		_saveBtn = new Button(editorButtonComposite, SWT.PUSH);
		// The label reads "Add" for a new venue and "Save" in every other mode.
		_saveBtn.setText(_mode.equals(EditorMode.ADD) ? "Add" : "Save");
		_saveBtn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		_saveBtn.setFont(Application.getUIRenderData().getButtonFont());
		_saveBtn.setToolTipText("Save Venue");
		SelectionListener saveBtnListener = new SelectionAdapter() {
			public void widgetSelected(org.eclipse.swt.events.SelectionEvent event) {
				_log.debug("Saving venue information");
				// The false argument saves without asking the user to confirm first.
				_editorSite.getPage().saveEditor(_editor, false);
			}
		};
		_saveBtn.addSelectionListener(saveBtnListener);

	}

	public void refreshEditorData() {
	}

	/**
	 * Fill in the data in the fields
	 */
	private void fillEditorData() {

		// Set all the combo boxes
		_sportsTypeComboViewer.setInput(SportsTeamType.values());

		UserDTO user = Application.getUser().getLoggedOnUserDto();
		// Runs a service call while the control is being built; an exception from it leaves
		// fillEditorData and the constructor unfinished.
		java.util.List<StateDTO> states = Application.getServiceProxy().getSportsAdministrationService().getStates(user);
		_stateComboViewer.setInput(states);
		
		// Set all the active list boxes
		_sportsTeamTypesForVenue = _venue.getSportsTeamTypes();
		// The viewer shows the venue's own list, so later add and remove calls followed by
		// refresh() update what is shown.
		_sportsTypeListViewer.setInput(_sportsTeamTypesForVenue);

		// Set the values for the other fields
		if (_mode.equals(EditorMode.EDIT)) {
			// Each value is checked for null because SWT's Text.setText rejects a null argument.
			if (_venue.getCode() != null) {
				_venueCodeTxt.setText(_venue.getCode());
			}
			if (_venue.getDescription() != null) {
				_venueDescriptionTxt.setText(_venue.getDescription());
			}
			if (_venue.getState() != null) {
				_stateComboViewer.setSelection(new StructuredSelection(_venue.getState()), true);
				// Set directly here because the state listener that normally fills the time zone
				// is not attached yet.
				_venueTimeZoneTxt.setText(_venue.getState().getTimeZoneCode());
			}
		}

	}

	/**
	 * Listen to field changes to set dirty
	 */
	private void addFieldListeners() {

		// Any keystroke in code or description marks the editor dirty; the time zone field has no
		// listener because the user cannot type in it.
		_venueCodeTxt.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				_editor.setIsDirty(true);
			}
		});
		_venueDescriptionTxt.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				_editor.setIsDirty(true);
			}
		});

		// Fires after the selection settles; choosing a state both marks the editor dirty and
		// shows that state's time zone code.
		_stateComboViewer.addPostSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				_editor.setIsDirty(true);
				IStructuredSelection selection = (IStructuredSelection) event.getSelection();
				// The instanceof test also handles an empty selection, where getFirstElement
				// returns null.
				if (selection.getFirstElement() instanceof StateDTO) {
					StateDTO state = (StateDTO) selection.getFirstElement();
					_venueTimeZoneTxt.setText(state.getTimeZoneCode());
				}
			}
		});

		SelectionListener addSportsTypeBtnListener = new SelectionAdapter() {
			public void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {
				// Reads whatever the type combo shows when the button is clicked; with nothing
				// chosen the click does nothing.
				IStructuredSelection selection = (IStructuredSelection) _sportsTypeComboViewer.getSelection();
				if (selection.getFirstElement() instanceof SportsTeamType) {
					_log.debug("Found sports team type");
					SportsTeamType newType = (SportsTeamType) selection.getFirstElement();
					// A type already in the list is ignored, and the editor is not marked dirty.
					if (!_sportsTeamTypesForVenue.contains(newType)) {
						_log.debug("Type not in list so adding");
						_sportsTeamTypesForVenue.add(newType);
						// refresh() re-reads the same list object, so the new type appears without
						// a new input.
						_sportsTypeListViewer.refresh();
						_editor.setIsDirty(true);
					}
				}
			};
		};
		_sportsTypeAddBtn.addSelectionListener(addSportsTypeBtnListener);

		// Only mouseDown does anything; double-click and mouse-up are left empty.
		_sportsTypeList.addMouseListener(new MouseListener() {

			@Override
			public void mouseDoubleClick(MouseEvent e) {
			}

			@Override
			public void mouseDown(MouseEvent e) {
				// The menu opens only for a right click while a type is selected; otherwise
				// nothing happens.
				if (e.button == RIGHT_CLICK_BTN) {
					ISelection selection = _sportsTypeListViewer.getSelection();
					if (!selection.isEmpty()) {
						// A fresh popup menu is built on each right click.
						Menu removeVenueMenu = new Menu(_sportsTypeList.getShell(), SWT.POP_UP);
						MenuItem removeItem = new MenuItem(removeVenueMenu, SWT.PUSH);
						removeItem.setText("Remove");
						SelectionListener itemSelection = new SelectionAdapter() {
							public void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {
								// Reads the selection again when the item is chosen, since it is
								// looked up then and not when the menu opened.
								IStructuredSelection selection = (IStructuredSelection) _sportsTypeListViewer.getSelection();
								if (selection.getFirstElement() instanceof SportsTeamType) {
									SportsTeamType type = (SportsTeamType) selection.getFirstElement();
									// List.remove(Object) drops the first equal entry, then the
									// viewer redraws and the editor is marked dirty.
									_sportsTeamTypesForVenue.remove(type);
									_sportsTypeListViewer.refresh();
									_editor.setIsDirty(true);
								}
							}
						};
						removeItem.addSelectionListener(itemSelection);
						// Mouse coordinates are relative to the list; toDisplay converts them to
						// screen coordinates for the menu location.
						Point pt = new Point(e.x, e.y);
						pt = _sportsTypeList.toDisplay(pt);
						removeVenueMenu.setLocation(pt.x, pt.y);
						removeVenueMenu.setVisible(true);
					}
				}
			}

			@Override
			public void mouseUp(MouseEvent e) {
			}

		});

	}

	@Override
	public boolean getAndValidateEditorData() {

		// All checks run even after one fails, so the dialog lists every problem at once.
		boolean valid = true;
		StringBuilder validateMessage = new StringBuilder();
		validateMessage.append("Unable to save due to:\n\n");

		// By this point the set types field should have the correct data in it so just set on
		// the
		// venue object
		if (EditorHelper.validateText(_venueCodeTxt)) {
			_venue.setCode(_venueCodeTxt.getText());
		} else {
			validateMessage.append("You must specify a code\n");
			valid = false;
		}
		if (EditorHelper.validateText(_venueDescriptionTxt)) {
			_venue.setDescription(_venueDescriptionTxt.getText());
		} else {
			validateMessage.append("You must specify a description\n");
			valid = false;
		}
		// The loop only adds types the venue lacks, checked with contains so none is added twice;
		// it never removes a type from the venue.
		if (_sportsTeamTypesForVenue != null) {
			for (SportsTeamType type : _sportsTeamTypesForVenue) {
				if (!_venue.getSportsTeamTypes().contains(type)) {
					_venue.addSportsTeamType(type);
				}
			}
		}
		// A state picked in the combo always wins, and its time zone code is also stored as the
		// venue's time zone id.
		if (!_stateComboViewer.getSelection().isEmpty()) {
			IStructuredSelection selection = (IStructuredSelection) _stateComboViewer.getSelection();
			if (selection.getFirstElement() instanceof StateDTO) {
				StateDTO state = (StateDTO) selection.getFirstElement();
				_venue.setState(state);
				_venue.setTimeZoneId(state.getTimeZoneCode());
			}
		} else {
			// With no state picked, the check fails only if the venue has no state yet; an edited
			// venue that already has one passes.
			if (_venue.getState() == null) {
				validateMessage.append("You must specify a state\n");
				valid = false;
			}
		}

		// If validation failed show a popup dialog
		if (!valid) {
			// A modal warning with a single OK button; open() blocks until the user closes it.
			String[] buttonLabels = { "OK" };
			MessageDialog dialog = new MessageDialog(Application.getShell(), "Saving Venue", null,
					validateMessage.toString(), MessageDialog.WARNING, buttonLabels, 1);
			dialog.open();
		}

		// True only when every check passed; fields that passed are already written into _venue
		// even when this returns false.
		return valid;
	}

	@Override
	public void closeEditorForVenue(VenueDTO venue) {
		// Only the editor whose venue id matches the event closes; the false argument closes it
		// without a save prompt.
		if (_venue.getId() == venue.getId()) {
			_log.debug("Listener has requested we close this editor");
			_editorSite.getPage().closeEditor(_editor, false);
		}
	}

}
