/*
 * Adds a multi-select meeting list to the inherited date and competitor-type dialog and collects
 * the meetings the user picks. The list's input comes from MeetingsForDateCache for the current
 * date and competitor type, and a UserTrackFilter narrows it to the user's tracks. Changing the
 * date or the competitor type reloads the input. Each list selection rebuilds the _meetings set,
 * which getMeetings copies out after the dialog closes. createContents relies on the parent
 * building _mainComposite, _dateTime, _competitorTypeComboViewer and _okButton first.
 */
package com.ei.hcp.client.sendout.ui.dialogs;

import com.ei.hcp.client.sendout.core.model.MeetingsForDateCache;
import com.ei.hcp.client.sendout.core.model.User;
import com.ei.hcp.client.sendout.ui.editors.generic.ComboBoxLabelProvider;
import com.ei.hcp.client.sendout.ui.editors.generic.ComboBoxListContentProvider;
import com.ei.hcp.remoting.dto.MeetingDTO;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.joda.time.LocalDate;

public class DateCompetitorTypeAndMultiMeetingChooser
	extends DateAndCompetitorTypeChooser
{
	
	protected ListViewer _meetingsListViewer;

	protected MeetingsForDateCache _meetingsForDateCache;
	
	protected User _user;
	
	/**
	 * Meetings currently selected in the list, held in a HashSet so each meeting is stored once.
	 */
	protected Set<MeetingDTO>_meetings;
	
	//
	// Public methods
	//
	public DateCompetitorTypeAndMultiMeetingChooser(
			final Shell parentShell, 
			LocalDate initialDate, 
			MeetingsForDateCache meetingsForDateCache,
			User user) 
	{
		super(parentShell, initialDate);
		_meetingsForDateCache = meetingsForDateCache;
		_user = user;
		// Starts empty, so getMeetings returns an empty list if the user never selects a meeting.
		_meetings = new HashSet<MeetingDTO>();
	}
	
	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText("Date, Competitor Type, Meetings");
	}

	@Override
	protected Control createContents(Composite parent) {
		// The parent has to build its controls first, because the list goes into the inherited
		// _mainComposite and the listeners below attach to the inherited date and type controls.
		Control mainControl = super.createContents(parent);
		
        //
        // Add meeting selection controls
        //
		List meetingList = new List(_mainComposite, SWT.MULTI | SWT.V_SCROLL | SWT.BORDER);
		RowData meetingRowData = new RowData();
		meetingRowData.width = 150;
		meetingList.setLayoutData(meetingRowData);
		_meetingsListViewer = new ListViewer(meetingList);
		_meetingsListViewer.setLabelProvider(new ComboBoxLabelProvider());
		_meetingsListViewer.setContentProvider(new ComboBoxListContentProvider());
		// The first load uses the date and the preset competitor type. The
		// filter below then hides meetings outside the user's tracks.
		_meetingsListViewer.setInput(_meetingsForDateCache.getMeetingsForDateAndCompetitorType(_selectedDate, _competitorType));
		_meetingsListViewer.setFilters(new ViewerFilter[] { new UserTrackFilter(_user) } );
       
		// Reloads the meetings for the new date, but only while a competitor type is set, so the
		// cache is never asked for a null type from here.
		_dateTime.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (_competitorType != null) {
					_meetingsListViewer.setInput(_meetingsForDateCache.getMeetingsForDateAndCompetitorType(_selectedDate, _competitorType));
				}
			}
		});
		_competitorTypeComboViewer.addPostSelectionChangedListener(new ISelectionChangedListener() {
			
			@Override
			public void selectionChanged(SelectionChangedEvent e)
			{
				_meetingsListViewer.setInput(_meetingsForDateCache.getMeetingsForDateAndCompetitorType(_selectedDate, _competitorType));
			}
		});
		_meetingsListViewer.addPostSelectionChangedListener(new ISelectionChangedListener() {
			
			@Override
			public void selectionChanged(SelectionChangedEvent e)
			{
				IStructuredSelection structuredSelection = (IStructuredSelection)e.getSelection();
				// Clearing first makes the set match the current selection exactly, so meetings
				// the user deselected drop out.
				_meetings.clear();
				if (structuredSelection != null) {
					for (Object element : structuredSelection.toArray()) {
						// Only MeetingDTO elements are kept, and anything else in the selection is
						// ignored.
						if(element instanceof MeetingDTO) {
							_meetings.add((MeetingDTO)element);
						}
					}
					// OK is enabled and focused once at least one meeting is picked. For example,
					// selecting two meetings gives a set of size 2 and enables OK.
					if (_meetings.size() > 0) {
						_okButton.setFocus();
						_okButton.setEnabled(true);
					}
				}
			}
		});
		return mainControl;
	}
	
	public java.util.List<MeetingDTO> getMeetings() {
		// Returns a new list copied from the set, so callers cannot change the dialog's own set.
		// Its order follows HashSet iteration, not the order of the list on screen.
		return new ArrayList<MeetingDTO>(_meetings);
	}

}
