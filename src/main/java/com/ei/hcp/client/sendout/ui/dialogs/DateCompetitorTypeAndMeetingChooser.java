package com.ei.hcp.client.sendout.ui.dialogs;

import com.ei.hcp.client.sendout.core.model.MeetingsForDateCache;
import com.ei.hcp.client.sendout.core.model.User;
import com.ei.hcp.client.sendout.ui.editors.generic.ComboBoxLabelProvider;
import com.ei.hcp.client.sendout.ui.editors.generic.ComboBoxListContentProvider;
import com.ei.hcp.remoting.dto.MeetingDTO;

import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.joda.time.LocalDate;

/**
 * Adds a meeting combo, filtered by both date and competitor type, to the widgets built by the
 * parent class.
 */
public class DateCompetitorTypeAndMeetingChooser extends DateAndCompetitorTypeChooser {

    /** The selected meeting. */
    protected MeetingDTO _meeting;

    /** The meeting combo viewer. */
    protected ComboViewer _meetingComboViewer;

    /** The logged on user (used in conjunction with the track security filter of the combo viewer). */
    protected User _user;

    /** The meetings for date cache. */
    protected MeetingsForDateCache _meetingsForDateCache;

    /**
     * Instantiates a new date competitor type and meeting chooser.
     *
     * @param parentShell the parent shell
     * @param initialDate the initial date
     * @param meetingsForDateCache the meetings for date cache
     * @param user the logged on user
     */
    public DateCompetitorTypeAndMeetingChooser(Shell parentShell, LocalDate initialDate, MeetingsForDateCache meetingsForDateCache, User user) {
        super(parentShell, initialDate);

        _meeting = null;
        _meetingsForDateCache = meetingsForDateCache;
        _user = user;
    }

    /**
     * Configure shell.
     *
     * @param shell the shell to configure
     *
     * @see org.eclipse.jface.window.Window#configureShell(org.eclipse.swt.widgets.Shell)
     */
    @Override
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        shell.setText("Date, Competitor Type, Meeting");
    }

    /**
     * Creates the contents.
     *
     * @param parent the parent
     * @return the control
     *
     * @see com.ei.hcp.client.sendout.ui.dialogs.DateAndCompetitorTypeChooser#createContents(org.eclipse.swt.widgets.Composite)
     */
    @Override
    protected Control createContents(Composite parent) {
        // The parent must build its widgets first: _mainComposite, _dateTime,
        // _competitorTypeComboViewer and _okButton are all used below.
        Control mainControl = super.createContents(parent);

        Combo meetingCombo = new Combo(super._mainComposite, SWT.DROP_DOWN | SWT.READ_ONLY);

        RowData meetingComboRowData = new RowData();
        meetingComboRowData.width = 150;
        meetingCombo.setLayoutData(meetingComboRowData);

        _meetingComboViewer = new ComboViewer(meetingCombo);
        _meetingComboViewer.setLabelProvider(new ComboBoxLabelProvider());
        _meetingComboViewer.setContentProvider(new ComboBoxListContentProvider());

        // Gets the meetings for the starting date and competitor type before the user has changed
        // either one.
        _meetingComboViewer.setInput(_meetingsForDateCache.getMeetingsForDateAndCompetitorType(_selectedDate, _competitorType));

        // Ensure we restrict the meetings in the dropdown based on which ones the logged on user is allowed to access.
        _meetingComboViewer.setFilters(new ViewerFilter[] { new UserTrackFilter(_user) });

        // This is added after the parent's own date listener, which is expected to update
        // _selectedDate first so the lookup uses the new date.
        _dateTime.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                // The combo is only reloaded once a competitor type has been chosen. The earlier
                // _meeting is cleared either way, since it may belong to the old date.
                if (_competitorType != null) {
                    _meetingComboViewer.setInput(_meetingsForDateCache.getMeetingsForDateAndCompetitorType(_selectedDate, _competitorType));
                }
                _meeting = null;
                _okButton.setEnabled(false);
            }
        });

        _competitorTypeComboViewer.addPostSelectionChangedListener(new ISelectionChangedListener() {
            public void selectionChanged(SelectionChangedEvent e) {
                // Unlike the date listener, this reload runs without a null check on
                // _competitorType.
                _meetingComboViewer.setInput(_meetingsForDateCache.getMeetingsForDateAndCompetitorType(_selectedDate, _competitorType));
                _meeting = null;
                _okButton.setEnabled(false);
            }
        });

        _meetingComboViewer.addPostSelectionChangedListener(new ISelectionChangedListener() {
            public void selectionChanged(SelectionChangedEvent e) {
                IStructuredSelection structuredSelection = ((IStructuredSelection) e.getSelection());
                // An empty selection fails this check; the reload listeners clear _meeting and
                // disable OK.
                if (structuredSelection.getFirstElement() instanceof MeetingDTO) {
                    _meeting = ((MeetingDTO) structuredSelection.getFirstElement());

                    _okButton.setFocus();
                    _okButton.setEnabled(true);
                }
            }
        });

        return mainControl;
    }

    /**
     * Gets the meeting.
     *
     * @return the meeting
     */
    public MeetingDTO getMeeting() {
        return _meeting;
    }
}
