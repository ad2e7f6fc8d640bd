package com.ei.hcp.client.sendout.ui.dialogs;

import com.ei.hcp.client.sendout.core.model.MeetingsForDateCache;
import com.ei.hcp.client.sendout.core.model.User;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.editors.generic.ComboBoxLabelProvider;
import com.ei.hcp.client.sendout.ui.editors.generic.ComboBoxListContentProvider;
import com.ei.hcp.remoting.dto.MeetingDTO;
import com.ei.hcp.remoting.dto.RaceDTO;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.joda.time.LocalDate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This dialog allows the user optionally to choose from a list of meetings
 * for a racing date.
 *
 * The modes of the dialog change how it is drawn and should be one of:
 *
 * DATE_ONLY: just a date chooser.<br>
 * MEETING_ONLY: a single combo with a list of meetings for the initial date and choice of which
 * meeting.<br>
 * DATE_AND_MEETING: a date chooser with a single meetings display.<br>
 * DATE_AND_MULTI_MEETING: a date chooser with a single multi-select meetings display.<br>
 * DATE_MEETING_AND_RACES: a date chooser, a single meetings display and a single races display.<br>
 *
 *
 */
public class DateAndMeetingChooserDialog extends Dialog {
    /**
     * Chooses which widgets createContents builds and which selections can enable OK; getMeetings
     * and getSelectedRace return null outside their own mode.
     */
    public enum Mode { DATE_ONLY, MEETING_ONLY, DATE_AND_MEETING, DATE_AND_MULTI_MEETING, DATE_MEETING_AND_RACES };

    private final Logger log = LoggerFactory.getLogger(this.getClass());

    /**
     * Kept apart from selectedDate so the calendar always opens on the date given to the
     * constructor, even after the user picks another one.
     */
    private LocalDate initialDate;

    /** The selected date. */
    private LocalDate selectedDate;

    /** The selected meeting. */
    private MeetingDTO selectedMeeting;

    /** Multiple selected meetings, if allowed. */
    private Set<MeetingDTO> selectedMeetings;

    /** The selected race. */
    private RaceDTO selectedRace;

    /** The date control. */
    private DateTime dateTime;

    /** The OK button. */
    private Button okButton;

    /** The Cancel button. */
    private Button cancelButton;

    /** The mode we are currently in (the dialog allows different sets of choices.. */
    private Mode mode;

    /**
     * Supplies the meetings for whatever date is selected; it is asked again each time the
     * calendar changes.
     */
    private MeetingsForDateCache meetingsForDateCache;

    /** The meeting combo viewer. */
    private ComboViewer meetingComboViewer;

    /**
     * Created only in DATE_AND_MULTI_MEETING, where it replaces the single meeting combo; null in
     * every other mode.
     */
    private ListViewer meetingsListViewer;

    /** The races combo viewer. */
    private ComboViewer racesComboViewer;

    /** The logged on user (used in conjunction with the track security filter of the combo viewer). */
    private User user;

    /**
     * Instantiates a new date chooser dialog with the initial date set to the given date
     * and the ability to select a meeting.
     *
     * @param parentShell the parent shell
     * @param initialDate the initial date
     * @param mode the mode
     * @param meetingsForDateCache the meetings for date cache
     * @param user the logged on user
     */
    public DateAndMeetingChooserDialog(Shell parentShell, LocalDate initialDate, Mode mode, MeetingsForDateCache meetingsForDateCache, User user) {
        super(parentShell);

        this.initialDate = initialDate;
        // Starts equal to the initial date so getDate returns a value even if the user never
        // touches the calendar.
        selectedDate = initialDate;

        this.mode = mode;
        this.meetingsForDateCache = meetingsForDateCache;
        this.user = user;

        // Created up front so getMeetings never has to deal with a null set; it stays empty unless
        // the multi-select list is used.
        selectedMeetings = new HashSet<MeetingDTO>();
    }

    /**
     * Creates the contents.
     *
     * @param parent the parent
     * @return the control
     * @see org.eclipse.jface.window.Window#createContents(org.eclipse.swt.widgets.Composite)
     */
    @Override
    protected Control createContents(Composite parent) {
        // Stacks the date, meetings, races and buttons vertically.

        Composite mainComposite = new Composite(parent, SWT.NONE);

        RowLayout mainCompositeRowLayout = new RowLayout(SWT.VERTICAL);
        mainCompositeRowLayout.marginWidth = 10;
        mainCompositeRowLayout.marginHeight = 10;
        mainComposite.setLayout(mainCompositeRowLayout);

        // MEETING_ONLY builds no calendar, so dateTime stays null and the meetings are always
        // those for the initial date.
        if (mode != Mode.MEETING_ONLY) {
            dateTime = new DateTime(mainComposite, SWT.CALENDAR);

            // Substract 1 because the Joda month starts at 1 (not 0) but the SWT
            // widget starts from Jan=0.
            dateTime.setDate(initialDate.getYear(), initialDate.getMonthOfYear() - 1, initialDate.getDayOfMonth());

            dateTime.addSelectionListener(new SelectionAdapter() {
                @Override
                public void widgetSelected(SelectionEvent e) {
                    // Converts the SWT zero-based month back to Joda, for example SWT month 2 with
                    // day 5 becomes 5 March.
                    selectedDate = new LocalDate(dateTime.getYear(), dateTime.getMonth() + 1, dateTime.getDay());

                    if (mode != Mode.DATE_ONLY) {
                        if (mode == Mode.DATE_AND_MULTI_MEETING) {
                            // Only one of the two meeting viewers exists in a given mode, so the
                            // branch must match the widget that createContents built.
                            meetingsListViewer.setInput(meetingsForDateCache.getMeetingsForDate(selectedDate));
                        } else {
                            meetingComboViewer.setInput(meetingsForDateCache.getMeetingsForDate(selectedDate));
                        }
                        if (mode == Mode.DATE_MEETING_AND_RACES) {
                            // Clear down the races combo.
                            racesComboViewer.setInput(null);
                        }
                    }

                    log.debug("Selected date: {}", selectedDate);
                    // A new date makes any earlier meeting or race choice out of date, so OK stays
                    // disabled until a fresh selection is made. The selected fields themselves are
                    // not cleared here.
                    if (mode == Mode.DATE_AND_MEETING || mode == Mode.DATE_AND_MULTI_MEETING || mode == Mode.DATE_MEETING_AND_RACES) {
                        cancelButton.setFocus();
                        okButton.setEnabled(false);
                    }
                }
            });
        }

        // The single meeting combo is built in MEETING_ONLY, DATE_AND_MEETING and
        // DATE_MEETING_AND_RACES.
        if (mode != Mode.DATE_ONLY && mode != Mode.DATE_AND_MULTI_MEETING) {
            Combo meetingCombo = new Combo(mainComposite, SWT.DROP_DOWN | SWT.READ_ONLY);
            RowData meetingComboRowData = new RowData();
            meetingComboRowData.width = 200;
            meetingCombo.setLayoutData(meetingComboRowData);

            meetingComboViewer = new ComboViewer(meetingCombo);
            meetingComboViewer.setLabelProvider(new ComboBoxLabelProvider());
            meetingComboViewer.setContentProvider(new ComboBoxListContentProvider());
            meetingComboViewer.setInput(meetingsForDateCache.getMeetingsForDate(selectedDate));
            // Hides the meetings whose track the logged-on user may not access.
            meetingComboViewer.setFilters(new ViewerFilter[] { new UserTrackFilter(user) });

            meetingComboViewer.addPostSelectionChangedListener(new ISelectionChangedListener() {
                @Override
                public void selectionChanged(SelectionChangedEvent e) {
                    try {
                        IStructuredSelection structuredSelection = ((IStructuredSelection) e.getSelection());
                        // An empty selection has no first element, so it fails this check and
                        // leaves the previous selectedMeeting as it was.
                        if (structuredSelection.getFirstElement() instanceof MeetingDTO) {
                            selectedMeeting = (MeetingDTO) structuredSelection.getFirstElement();
                            log.debug("Selected meeting: {}", selectedMeeting);
                            // In race mode OK waits for a race choice; a meeting alone is not
                            // enough.
                            if (mode != Mode.DATE_MEETING_AND_RACES) {
                                okButton.setFocus();
                                okButton.setEnabled(true);
                            }
                            if (mode == Mode.DATE_MEETING_AND_RACES) {
                                // Calls the race service for every meeting change. A failure there
                                // is caught below and only printed, so the races combo keeps its
                                // old content.
                                selectedRace = null;
                                okButton.setEnabled(false);
                                racesComboViewer.setInput(Application.getServiceProxy().getRaceService().getRacesForMeeting(Application.getUser().getLoggedOnUserDto(), selectedMeeting.getId()));
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        }

        if (mode == Mode.DATE_AND_MULTI_MEETING) {
            List meetingList = new List(mainComposite, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL);

            RowData meetingRowData = new RowData();
            meetingRowData.width = 150;
            meetingList.setLayoutData(meetingRowData);

            meetingsListViewer = new ListViewer(meetingList);
            meetingsListViewer.setLabelProvider(new ComboBoxLabelProvider());
            meetingsListViewer.setContentProvider(new ComboBoxListContentProvider());
            meetingsListViewer.setInput(meetingsForDateCache.getMeetingsForDate(selectedDate));
            meetingsListViewer.setFilters(new ViewerFilter[] { new UserTrackFilter(user) });

            meetingsListViewer.addPostSelectionChangedListener(new ISelectionChangedListener() {
                @Override
                public void selectionChanged(SelectionChangedEvent e) {
                    try {
                        IStructuredSelection structuredSelection = ((IStructuredSelection) e.getSelection());
                        
                        // Rebuilt from the whole selection each time, so meetings the user
                        // deselects are dropped.
                        selectedMeetings.clear();
                        for (Object obj : structuredSelection.toArray()) {
                            if (obj instanceof MeetingDTO) {
                                selectedMeetings.add((MeetingDTO) obj);
                                log.debug("Selected meeting added: {}", (MeetingDTO) obj);
                                // Deselecting everything adds nothing, so OK stays in whatever
                                // state it was already in.
                                okButton.setFocus();
                                okButton.setEnabled(true);
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        }
        else if (mode == Mode.DATE_MEETING_AND_RACES) {
            Combo racesCombo = new Combo(mainComposite, SWT.DROP_DOWN | SWT.READ_ONLY);

            RowData racesComboRowData = new RowData();
            racesComboRowData.width = 200;
            racesCombo.setLayoutData(racesComboRowData);

            racesComboViewer = new ComboViewer(racesCombo);
            racesComboViewer.setLabelProvider(new ComboBoxLabelProvider());
            racesComboViewer.setContentProvider(new ComboBoxListContentProvider());
            // Stays empty until a meeting is picked and loads its races.
            racesComboViewer.setInput(null);

            racesComboViewer.addPostSelectionChangedListener(new ISelectionChangedListener() {
                @Override
                public void selectionChanged(SelectionChangedEvent e) {
                    try {
                        IStructuredSelection structuredSelection = ((IStructuredSelection) e.getSelection());
                        if (structuredSelection.getFirstElement() instanceof RaceDTO) {
                            selectedRace = (RaceDTO) structuredSelection.getFirstElement();
                            log.debug("Selected race: {}", selectedRace);
                            okButton.setFocus();
                            okButton.setEnabled(true);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        }

        Composite buttonComposite = new Composite(mainComposite, SWT.NONE);

        GridLayout buttonCompositeGridLayout = new GridLayout(2, false);
        buttonCompositeGridLayout.horizontalSpacing = 20;
        buttonComposite.setLayout(buttonCompositeGridLayout);

        okButton = new Button(buttonComposite, SWT.PUSH | SWT.CENTER);
        okButton.setText("OK");
        // Only DATE_ONLY can be accepted straight away, because the initial date is already a
        // complete answer; the other modes need a selection first.
        if (mode == Mode.DATE_ONLY) {
            okButton.setEnabled(true);
            okButton.setFocus();
        } else {
            okButton.setEnabled(false);
        }
        GridData okButtonGridData = new GridData();
        okButtonGridData.horizontalAlignment = GridData.END;
        okButton.setLayoutData(okButtonGridData);
        okButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                okPressed();
                // okPressed already closes the dialog in JFace, so close here normally finds the
                // shell gone and does nothing.
                close();
            }
        });

        cancelButton = new Button(buttonComposite, SWT.PUSH | SWT.CENTER);
        cancelButton.setText("Cancel");
        // Gives Cancel the initial focus when OK starts out disabled.
        if (mode != Mode.DATE_ONLY) {
            cancelButton.setFocus();
        }

        GridData cancelButtonGridData = new GridData();
        cancelButtonGridData.horizontalAlignment = GridData.END;
        cancelButton.setLayoutData(cancelButtonGridData);
        cancelButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                cancelPressed();
                close();
            }
        });

        return mainComposite;
    }

    /**
     * Gets the date.
     *
     * @return the date
     */
    public LocalDate getDate() {
        return selectedDate;
    }

    /**
     * Gets the meeting.
     *
     * @return the meeting
     */
    public MeetingDTO getMeeting() {
        // This value can come from an earlier date when the user changes the date after choosing a
        // meeting.
        return selectedMeeting;
    }

    /**
     * Returns the current list of selected meetings if this
     * is an instance of the dialog created as a multi select
     * chooser.
     * 
     * @return the selected meetings or null if the dialog
     *             was not created in multi select mode.
     */
    public java.util.List<MeetingDTO> getMeetings() {
        if (mode != Mode.DATE_AND_MULTI_MEETING) {
            log.debug("Date and Meeting chooser not created as a multi select chooser");
            return null;
        }

        // Copied into a new list, so callers cannot change the dialog's own set.
        java.util.List<MeetingDTO> meetingsList = new ArrayList<MeetingDTO>();
        meetingsList.addAll(selectedMeetings);
        return meetingsList;
    }

    /**
     * Gets the selected race.
     * 
     * @return the selected race or null if the meeting and races combos were not used.
     */
    public RaceDTO getSelectedRace() {
        if (mode != Mode.DATE_MEETING_AND_RACES) {
            log.debug("Date and meeting chooser not created as a date with races chooser");
            return null;
        }

        return selectedRace;
    }
}
