/*
 * A criteria dialog for a FoxPro import, in which the user picks a meeting date and chooses
 * between importing all meetings and importing one track's meeting. createContents builds the
 * widgets and then wires the listeners. The read-only date field opens a date chooser, the
 * single-meeting radio enables the track list, and the list is filled from the import service for
 * the chosen date. The listeners share the fields _selectedMeetingDate, _isSingleSelection and
 * _selectedTrack, which callers read through the public getters once the dialog has closed. Import
 * closes the dialog with OK only after validate passes, and Cancel closes it with the cancel code.
 */
package com.ei.hcp.client.sendout.ui.dialogs;

import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.application.UIRenderingData;
import com.ei.hcp.client.sendout.ui.editors.generic.ComboBoxLabelProvider;
import com.ei.hcp.client.sendout.ui.editors.generic.ComboBoxListContentProvider;
import com.ei.hcp.remoting.dto.TrackDTO;
import com.ei.remoting.IRemotingResponse;

import java.text.SimpleDateFormat;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.joda.time.LocalDate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ImportFoxProDataDialog extends Dialog {

	private static Logger _log = LoggerFactory.getLogger(ImportFoxProDataDialog.class);

	/**
	 * This is the value SWT puts in MouseEvent.button for the primary (left) mouse button.
	 */
	private static int LEFT_MOUSE_CLICK = 1;

	private Button _allMeetingsChk;
	private Button _singleMeetingChk;
	private Text _meetingDateTxt;
	private List _trackList;
	private ListViewer _trackListViewer;
	private Button _importBtn;
	private Button _cancelBtn;

	/**
	 * This starts false even though neither radio is selected at first, so until the user chooses
	 * a mode, validation treats the dialog as all-meetings mode and does not require a track.
	 */
	private boolean _isSingleSelection = false;
	private TrackDTO _selectedTrack;
	private LocalDate _selectedMeetingDate;

	/**
	 * Used only to display the chosen date as day, abbreviated month name and four-digit year.
	 * With no locale given, the month name follows the default locale.
	 */
	private SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd MMM yyyy");

	public ImportFoxProDataDialog(Shell parentShell) {
		super(parentShell);
		_log.debug("Opening the import foxpro data dialog");
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText("Import FoxPro Data Criteria");
	}

	/**
	 * Overriding createContents replaces the standard dialog area and button bar, so the Import
	 * and Cancel buttons built here take the place of the usual OK and Cancel buttons.
	 */
	@Override
	protected Control createContents(Composite parent) {
		// top level composite
		Composite mainComposite = new Composite(parent, SWT.NONE);
		GridLayout mainCompositeGridLayout = new GridLayout(1, true);
		mainCompositeGridLayout.marginWidth = 10;
		mainCompositeGridLayout.marginHeight = 10;
		mainComposite.setLayout(mainCompositeGridLayout);
		GridData mainCompositeGridData = new GridData(GridData.HORIZONTAL_ALIGN_END);
		mainCompositeGridData.horizontalAlignment = GridData.FILL;
		mainCompositeGridData.verticalAlignment = GridData.BEGINNING;
		mainCompositeGridData.horizontalSpan = 1;
		mainCompositeGridData.widthHint = 250;
		mainCompositeGridData.heightHint = 420;
		mainComposite.setLayoutData(mainCompositeGridData);

		// input composite
		Composite inputComposite = new Composite(mainComposite, SWT.NONE);
		GridLayout inputCompositeGridLayout = new GridLayout(2, false);
		inputCompositeGridLayout.marginWidth = 10;
		inputCompositeGridLayout.marginHeight = 10;
		inputComposite.setLayout(inputCompositeGridLayout);

		Label dateLbl = new Label(inputComposite, SWT.LEFT);
		dateLbl.setText("Date");
		dateLbl.setFont(Application.getUIRenderData().getDefaultFont());

		_meetingDateTxt = new Text(inputComposite, SWT.LEFT | SWT.BORDER | SWT.SINGLE);
		GridData dateTextData = new GridData(SWT.LEFT, SWT.TOP, true, false);
		dateTextData.widthHint = 100;
		_meetingDateTxt.setLayoutData(dateTextData);
		_meetingDateTxt.setFont(Application.getUIRenderData().getDefaultFont());
		_meetingDateTxt.setTextLimit(100);
		// Because the field is not editable, a date can only be entered through the chooser opened
		// by a left click. The white background keeps it from looking disabled.
		_meetingDateTxt.setEditable(false);
		_meetingDateTxt.setBackground(UIRenderingData.getWhiteColour());

		Label allMeetingsLbl = new Label(inputComposite, SWT.LEFT);
		allMeetingsLbl.setText("All Meetings");
		allMeetingsLbl.setFont(Application.getUIRenderData().getDefaultFont());

		// Both radios share inputComposite, so SWT makes them mutually exclusive. Each radio's
		// caption sits in a separate label in the first column of the two-column grid.
		_allMeetingsChk = new Button(inputComposite, SWT.RADIO);
		_allMeetingsChk.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		_allMeetingsChk.setToolTipText("Import all meetings");

		Label singleMeetingLbl = new Label(inputComposite, SWT.LEFT);
		singleMeetingLbl.setText("Single Meeting");
		singleMeetingLbl.setFont(Application.getUIRenderData().getDefaultFont());

		_singleMeetingChk = new Button(inputComposite, SWT.RADIO);
		_singleMeetingChk.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		_singleMeetingChk.setToolTipText("Import a single meeting");

		// track list composite
		Composite trackListComposite = new Composite(mainComposite, SWT.NONE);
		RowLayout trackListRowLayout = new RowLayout(SWT.VERTICAL);
		trackListRowLayout.marginWidth = 0;
		trackListRowLayout.marginHeight = 0;
		trackListComposite.setLayout(trackListRowLayout);

		// A single-selection list whose enabled state is toggled by the radio listeners and whose
		// contents come only from updateTrackList.
		_trackList = new List(trackListComposite, SWT.SINGLE | SWT.BORDER | SWT.V_SCROLL);
		RowData trackRowData = new RowData();
		trackRowData.width = 200;
		trackRowData.height = 250;
		_trackList.setFont(Application.getUIRenderData().getDefaultFont());
		_trackList.setLayoutData(trackRowData);

		_trackListViewer = new ListViewer(_trackList);
		_trackListViewer.setLabelProvider(new ComboBoxLabelProvider());
		_trackListViewer.setContentProvider(new ComboBoxListContentProvider());
		// With null input the list stays empty until a date has been picked in single-meeting
		// mode.
		_trackListViewer.setInput(null);

		// button composite
		Composite buttonComposite = new Composite(mainComposite, SWT.NONE);
		buttonComposite.setLayout(new GridLayout(2, false));

		_importBtn = new Button(buttonComposite, SWT.PUSH);
		_importBtn.setText("Import");
		_importBtn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		_importBtn.setFont(Application.getUIRenderData().getButtonFont());
		_importBtn.setToolTipText("Import foxpro data");

		_cancelBtn = new Button(buttonComposite, SWT.PUSH);
		_cancelBtn.setText("Cancel");
		_cancelBtn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		_cancelBtn.setFont(Application.getUIRenderData().getButtonFont());
		_cancelBtn.setToolTipText("Cancel Import");

		// add field listeners
		addFieldListeners();
		return mainComposite;
	}
	
	/**
	 * Validate settings before closing the dialog
	 */
	private boolean validate() {
		// Every problem is collected into one message instead of stopping at the first. For
		// example, in single-meeting mode with neither a date nor a track chosen, both lines are
		// listed. In all-meetings mode only the date is required.
		boolean valid = true;
		StringBuilder message = new StringBuilder("Import criteria invalid:\n\n");
		if (_selectedMeetingDate == null) {
			message.append("You must select a meeting date\n");
			valid = false;
		}
		if (_isSingleSelection && _selectedTrack == null) {
			message.append("You must select a track\n");
			valid = false;
		}
		if (!valid) {
			String[] dialogButtonLabels = { "OK" };
			MessageDialog dialog = new MessageDialog(Application.getShell(), "Import FoxPro", null, message.toString(),
			    MessageDialog.WARNING, dialogButtonLabels, 1);
			dialog.open();
		}
		return valid;
    }

	private void addFieldListeners() {
		_meetingDateTxt.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				// left mouse click
				if (e.button == LEFT_MOUSE_CLICK) {
					// The chooser opens on the previously picked date, or on today's date if none
					// has been picked yet.
					LocalDate date = null;
					if (_selectedMeetingDate != null) {
						date = _selectedMeetingDate;
					} else {
						date = new LocalDate(System.currentTimeMillis());
					}

					DateChooserDialog datePicker = new DateChooserDialog(Application.getShell(), date);
					datePicker.open();

					_selectedMeetingDate = datePicker.getDate();
					_meetingDateTxt.setText(DATE_FORMAT.format(_selectedMeetingDate.toDateMidnight().toDate()));

					// Changing the date in single-meeting mode reloads the tracks, which also
					// clears any track chosen for the earlier date.
					if (_isSingleSelection) {
						updateTrackList(_selectedMeetingDate);
					}
				}
			}
		});

		_allMeetingsChk.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				// Switching to all-meetings mode disables the list but keeps its contents and
				// _selectedTrack; validation then stops requiring a track.
				_isSingleSelection = false;
				_trackList.setEnabled(false);
			}
		});

		_singleMeetingChk.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				_isSingleSelection = true;
				_trackList.setEnabled(true);
				// The getSelection check skips the reload when this listener runs for a button
				// that is not selected. A reload also needs a date to have been picked first.
				if (_singleMeetingChk.getSelection() && _selectedMeetingDate != null) {
					updateTrackList(_selectedMeetingDate);
				}
			}
		});

		// Empty selections are ignored, so clearing the list's selection does not reset
		// _selectedTrack; only updateTrackList clears it.
		_trackListViewer.addPostSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				IStructuredSelection structuredSelection = (IStructuredSelection)event.getSelection();
				if (structuredSelection.getFirstElement() instanceof TrackDTO) {
					_selectedTrack = (TrackDTO)structuredSelection.getFirstElement();
					_log.debug("Track: {} has been selected", _selectedTrack.getDescription());
				}
			}
		});

		_importBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				// okPressed runs only when validation passes, so after OK the getters return a
				// date and, in single-meeting mode, a track.
				if (validate()) {
					okPressed();
				}
			}
		});

		_cancelBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				cancelPressed();
			}
		});
	}

	/**
	 * Clears the chosen track, asks the import service to refresh its track data, and only then
	 * fetches the tracks for the given date.
	 */
	private void updateTrackList(LocalDate date) {
		// a track chosen for an earlier date no longer applies
		_selectedTrack = null;
		// refresh track data before reading
		IRemotingResponse respose = Application.getServiceProxy().getFoxproImportService().refreshTrackData();
		// A null or unsuccessful refresh response empties the list and shows the same message as
		// when no tracks are found.
		if (respose != null && respose.isSuccess()) {
			java.util.List<TrackDTO> tracks = Application.getServiceProxy().getFoxproImportService().getTracksForMeetingDate(date);
			_trackListViewer.setInput(tracks);
			// An empty result is still set as the input, so the list is cleared and the message is
			// shown as well.
			if (tracks == null || tracks.size() == 0) {
				ErrorDisplay.show("No data exists for meeting date", "Import FoxPro");
			}
		} else {
			_trackListViewer.setInput(null);
			ErrorDisplay.show("No data exists for meeting date", "Import FoxPro");
		}
	}

	/**
	 * These getters are meant to be read after the dialog has closed; their values reflect the
	 * last state the listeners left.
	 */
	public boolean isSingleSelection() {
		return _isSingleSelection;
	}

	public TrackDTO getSelectedTrack() {
		return _selectedTrack;
	}

	public LocalDate getSelectedMeetingDate() {
		return _selectedMeetingDate;
	}

}
