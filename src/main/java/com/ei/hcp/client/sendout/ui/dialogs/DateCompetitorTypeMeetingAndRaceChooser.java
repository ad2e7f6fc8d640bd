/*
 * Adds a race combo to the inherited date, competitor type and single-meeting dialog, and records
 * the race the user picks. The combo starts empty. Picking a meeting loads that meeting's races
 * from the remote race service. Changing the date, the competitor type or the meeting clears _race
 * and disables OK. Picking a race sets _race and enables OK, and callers read the result through
 * getRace. createContents depends on the parent having built _mainComposite, _dateTime,
 * _competitorTypeComboViewer, _meetingComboViewer and _okButton.
 */
package com.ei.hcp.client.sendout.ui.dialogs;

import com.ei.hcp.client.sendout.core.model.MeetingsForDateCache;
import com.ei.hcp.client.sendout.core.model.User;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.editors.generic.ComboBoxLabelProvider;
import com.ei.hcp.client.sendout.ui.editors.generic.ComboBoxListContentProvider;
import com.ei.hcp.remoting.dto.RaceDTO;

import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.joda.time.LocalDate;

public class DateCompetitorTypeMeetingAndRaceChooser
	extends DateCompetitorTypeAndMeetingChooser
{
	/**
	 * The chosen race. It is null until a race is picked and goes back to null whenever the date,
	 * competitor type or meeting changes.
	 */
	protected RaceDTO _race = null;
	
	protected ComboViewer _racesComboViewer;

	//
	// Public methods
	//
	public DateCompetitorTypeMeetingAndRaceChooser(
			final Shell parentShell, 
			LocalDate initialDate, 
			MeetingsForDateCache meetingsForDateCache,
			User user) 
	{
		super(parentShell, initialDate, meetingsForDateCache, user);
	}
	
	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText("Date, Competitor Type, Meeting, Race");
	}

	@Override
	protected Control createContents(Composite parent) {
		// The parent's controls must exist before the race combo is added to _mainComposite and
		// before listeners attach to the inherited viewers.
		Control mainControl = super.createContents(parent);
		//
        // Add race selection controls
        //
		Combo racesCombo = new Combo(_mainComposite, SWT.DROP_DOWN | SWT.READ_ONLY);
		RowData racesComboRowData = new RowData();
		racesComboRowData.width = 150;
		racesCombo.setLayoutData(racesComboRowData);
		_racesComboViewer = new ComboViewer(racesCombo);
		_racesComboViewer.setLabelProvider(new ComboBoxLabelProvider());
		_racesComboViewer.setContentProvider(new ComboBoxListContentProvider());
		// A null input leaves the race combo empty until a meeting is chosen.
		_racesComboViewer.setInput(null);
        
		// Changing the date or competitor type clears the race list, since the earlier meeting may
		// no longer apply. _race is reset as well.
		_dateTime.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				_racesComboViewer.setInput(null);
				_race = null;
				_okButton.setEnabled(false);
			}
		});
		_competitorTypeComboViewer.addPostSelectionChangedListener(new ISelectionChangedListener() {
			
			@Override
			public void selectionChanged(SelectionChangedEvent e)
			{
				_racesComboViewer.setInput(null);
				_race = null;
				_okButton.setEnabled(false);
			}
		});
		// A new meeting clears any earlier race and disables OK. It then fetches that meeting's
		// races for the logged-on user, using the inherited _meeting's id.
		_meetingComboViewer.addPostSelectionChangedListener(new ISelectionChangedListener() {
			
			@Override
			public void selectionChanged(SelectionChangedEvent e)
			{
				_race = null;
				_okButton.setEnabled(false);
				_racesComboViewer.setInput(
						Application.getServiceProxy().getRaceService().getRacesForMeeting(Application.getUser().getLoggedOnUserDto(), _meeting.getId()));
			}
		});
		_racesComboViewer.addPostSelectionChangedListener(new ISelectionChangedListener() {
			
			@Override
			public void selectionChanged(SelectionChangedEvent e)
			{
				IStructuredSelection structuredSelection = (IStructuredSelection)e.getSelection();
				// The instanceof test skips empty selections, such as the one left when the input
				// is reset to null, so _race and OK change only for a real race.
				if (structuredSelection.getFirstElement() instanceof RaceDTO) {
					_race = (RaceDTO)structuredSelection.getFirstElement();
					_okButton.setFocus();
					_okButton.setEnabled(true);
				}
			}
		});
		return mainControl;
	}
	
	public RaceDTO getRace() {
		// Null if the dialog closed without a race being chosen.
		return _race;
	}

}
