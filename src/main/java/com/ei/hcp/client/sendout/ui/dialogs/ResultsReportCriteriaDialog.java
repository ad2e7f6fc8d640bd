/*
 * Builds a criteria form for a race results report. It collects a "Slow" flag, a year-to-date
 * flag, a results location picked from every RaceResultsLocation value, and an optional set of
 * tracks to filter by. Each widget's listener copies its state into a private field as the user
 * acts, and the public getters read those fields once the dialog has closed. The track list is
 * filled by a race-service call for the logged-on user while the contents are built. OK stays
 * disabled until a location is selected, and the track list is enabled only while the "Limit:" box
 * is ticked.
 */
package com.ei.hcp.client.sendout.ui.dialogs;

import com.ei.hcp.RaceResultsLocation;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.remoting.dto.TrackDTO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.Viewer;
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
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResultsReportCriteriaDialog extends Dialog
{
    private final Logger _log = LoggerFactory.getLogger(getClass());

    /**
     * Starts false and changes only through the "Slow:" check box listener, so it matches the box
     * even if the user never touches it.
     */
    private boolean                  _forceRefresh        = false;
    private boolean                  _yearToDate          = false;
    private boolean                  _limitTracks         = false;
    /**
     * Stays null until the user picks an entry in the location combo, so getRaceResultLocation
     * returns null if the dialog closes before any pick.
     */
    private RaceResultsLocation      _resultsLocation;
    /**
     * Rebuilt from scratch on every track selection change rather than added to; being a set, it
     * never holds the same track twice.
     */
    private Set<TrackDTO>            _tracksToFilter      = new HashSet<>();

    private Label                    _dialogLabel;
    private Button                   _forceRefreshCheck;
    private Button                   _yearToDateCheck;
    private Button                   _limitTracksCheck;
    private ComboViewer              _resultsLocationTypeViewer;
    private ListViewer               _tracksToFilterByViewer;
    /**
     * Referenced by the location and track listeners, which can only fire after this button is
     * created near the end of createContents.
     */
    private Button                   _okButton;
    private Button                   _cancelButton;

    public ResultsReportCriteriaDialog(Shell parentShell)
    {
        super(parentShell);
    }

    @Override
    protected void configureShell(Shell shell)
    {
        super.configureShell(shell);

        shell.setText("Results Report Criteria");
    }

    /**
     * Replaces the whole default JFace contents, so there is no standard button bar; the OK and
     * Cancel buttons built below call okPressed and cancelPressed themselves.
     */
    @Override
    protected Control createContents(Composite parent)
    {
        Composite composite = new Composite(parent, SWT.NONE);
        {
            composite.setLayout(new GridLayout(1, false));
            {
                _dialogLabel = new Label(composite, SWT.CENTER);
                {
                    GridData dialogLabelGridData = new GridData();
                    {
                        dialogLabelGridData.horizontalSpan = 2;
                    }
                    _dialogLabel.setLayoutData(dialogLabelGridData);
                    _dialogLabel.setText("Please choose the report criteria");
                }
            }

            Composite forceRefreshComposite = new Composite(parent, SWT.NONE);
            {
                RowLayout forceRefreshCompositeRowLayout = new RowLayout(SWT.HORIZONTAL);
                forceRefreshComposite.setLayout(forceRefreshCompositeRowLayout);

                Label forceRefreshCompositeLabel = new Label(forceRefreshComposite, SWT.LEFT);
                {
                    forceRefreshCompositeLabel.setText("Slow:");
                }

                _forceRefreshCheck = new Button(forceRefreshComposite, SWT.CHECK);
                // Set explicitly to false so the box matches the field's starting value.
                _forceRefreshCheck.setSelection(false);

                SelectionListener forceRefreshCheckButtonSelectionListener = new SelectionAdapter()
                {
                    @Override
                    public void widgetSelected(SelectionEvent event)
                    {
                        // Reading the box after each toggle keeps the field equal to its checked
                        // state, e.g. two clicks leave it false again.
                        _forceRefresh = _forceRefreshCheck.getSelection();
                    }
                };
                _forceRefreshCheck.addSelectionListener(forceRefreshCheckButtonSelectionListener);
            }

            Composite yearToDateComposite = new Composite(parent, SWT.NONE);
            {
                RowLayout yearToDateCompositeRowLayout = new RowLayout(SWT.HORIZONTAL);
                yearToDateComposite.setLayout(yearToDateCompositeRowLayout);

                Label yearToDateCompositeLabel = new Label(yearToDateComposite, SWT.LEFT);
                {
                    yearToDateCompositeLabel.setText("Y-T-D:");
                }

                _yearToDateCheck = new Button(yearToDateComposite, SWT.CHECK);
                _yearToDateCheck.setSelection(false);

                SelectionListener _yearToDateCheckButtonSelectionListener = new SelectionAdapter()
                {
                    @Override
                    public void widgetSelected(SelectionEvent event)
                    {
                        _yearToDate = _yearToDateCheck.getSelection();
                    }
                };
                _yearToDateCheck.addSelectionListener(_yearToDateCheckButtonSelectionListener);
            }

            Composite resultsLocationComposite = new Composite(parent, SWT.NONE);
            {
                RowLayout resultsLocationCompositeRowLayout = new RowLayout(SWT.HORIZONTAL);
                resultsLocationComposite.setLayout(resultsLocationCompositeRowLayout);

                Label resultsLocationCompositeLabel = new Label(resultsLocationComposite, SWT.LEFT);
                {
                    resultsLocationCompositeLabel.setText("Results for:    ");
                }

                // READ_ONLY lets the user choose only among the listed enum values, with no free
                // text.
                Combo resultsLocationCombo = new Combo(resultsLocationComposite, SWT.DROP_DOWN | SWT.READ_ONLY);
                {
                    RowData resultsLocationComboRowData = new RowData();
                    {
                        resultsLocationComboRowData.width = 200;
                    }
                    resultsLocationCombo.setLayoutData(resultsLocationComboRowData);
                }
                _resultsLocationTypeViewer = new ComboViewer(resultsLocationCombo);
                {
                    _resultsLocationTypeViewer.setLabelProvider(new ResultsReportCriteriaComboBoxLabelProvider());
                    _resultsLocationTypeViewer.setContentProvider(new ResultsReportCriteriaComboBoxContentProvider());

                    // The content provider below only unpacks a Collection, so the enum constants
                    // are copied into a list in their declaration order.
                    List<RaceResultsLocation> raceResultsLocationList = new ArrayList<>();
                    {
                    for (RaceResultsLocation resultsLocation : RaceResultsLocation.values())
                        raceResultsLocationList.add(resultsLocation);
                    }
                    _resultsLocationTypeViewer.setInput(raceResultsLocationList);
                    _resultsLocationTypeViewer.addPostSelectionChangedListener(new ISelectionChangedListener()
                    {
                        @Override
                        public void selectionChanged(SelectionChangedEvent e)
                        {
                            IStructuredSelection structuredSelection = (IStructuredSelection) e.getSelection();
                            // An empty selection has a null first element, which fails the
                            // instanceof test and disables OK; _resultsLocation then keeps its
                            // previous value.
                            if (structuredSelection.getFirstElement() instanceof RaceResultsLocation)
                            {
                                _resultsLocation = (RaceResultsLocation) structuredSelection.getFirstElement();
                                _okButton.setEnabled(true);
                            }
                            else
                                _okButton.setEnabled(false);
                        }
                    });
                }
            }

            Composite limitTracksComposite = new Composite(parent, SWT.NONE);
            {
                RowLayout limitTracksCompositeRowLayout = new RowLayout(SWT.HORIZONTAL);
                limitTracksComposite.setLayout(limitTracksCompositeRowLayout);

                Label limitTracksCompositeLabel = new Label(limitTracksComposite, SWT.LEFT);
                {
                    limitTracksCompositeLabel.setText("Limit:");
                }

                _limitTracksCheck = new Button(limitTracksComposite, SWT.CHECK);
                _limitTracksCheck.setSelection(false);

                SelectionListener limitTracksCheckButtonSelectionListener = new SelectionAdapter()
                {
                    @Override
                    public void widgetSelected(SelectionEvent event)
                    {
                        _limitTracks = _limitTracksCheck.getSelection();
                        // Unticking the box disables the list but does not clear _tracksToFilter,
                        // so callers should check limitTracks before using getTracksToFilterBy.
                        _tracksToFilterByViewer.getList().setEnabled(_limitTracks);
                    }
                };
                _limitTracksCheck.addSelectionListener(limitTracksCheckButtonSelectionListener);
            }

            Composite tracksToFilterComposite = new Composite(parent, SWT.NONE);
            {
                RowLayout tracksToFilterCompositeRowLayout = new RowLayout(SWT.HORIZONTAL);
                tracksToFilterComposite.setLayout(tracksToFilterCompositeRowLayout);

                Label tracksToFilterCompositeLabel = new Label(tracksToFilterComposite, SWT.LEFT);
                {
                    tracksToFilterCompositeLabel.setText("Filter by:       ");
                }

                // SWT.MULTI allows several tracks to be highlighted at once, and V_SCROLL lets a
                // long track list fit the fixed 200 by 200 area.
                org.eclipse.swt.widgets.List tracksList = new org.eclipse.swt.widgets.List(tracksToFilterComposite, SWT.V_SCROLL | SWT.BORDER
                        | SWT.MULTI);
                {
                    RowData tracksListRowData = new RowData();
                    {
                        tracksListRowData.width = 200;
                        tracksListRowData.height = 200;
                    }
                    tracksList.setLayoutData(tracksListRowData);
                }
                _tracksToFilterByViewer = new ListViewer(tracksList);
                {
                    _tracksToFilterByViewer.setLabelProvider(new ResultsReportCriteriaComboBoxLabelProvider());
                    _tracksToFilterByViewer.setContentProvider(new ResultsReportCriteriaComboBoxContentProvider());

                    // Runs a service call for the logged-on user on the UI thread while the dialog
                    // is being built; only a Collection result is unpacked into list items.
                    _tracksToFilterByViewer.setInput(Application.getServiceProxy().getRaceService()
                            .getAllTracks(Application.getUser().getLoggedOnUserDto()));
                    _tracksToFilterByViewer.addPostSelectionChangedListener(new ISelectionChangedListener()
                    {
                        @Override
                        public void selectionChanged(SelectionChangedEvent e)
                        {
                            try
                            {

                                IStructuredSelection structuredSelection = (IStructuredSelection) e.getSelection();

                                // Clearing and refilling from the whole current selection keeps
                                // the set equal to what is highlighted; selecting tracks A and B
                                // and then deselecting A leaves only B.
                                _tracksToFilter.clear();
                                for (Object element : structuredSelection.toArray())
                                {
                                    if (element instanceof TrackDTO)
                                    {
                                        _tracksToFilter.add((TrackDTO) element);

                                        _log.debug("Selected track for filter added: {}", (TrackDTO) element);

                                        // Moves focus to OK after each track is added, so Enter
                                        // can confirm the choice.
                                        _okButton.setFocus();
                                    }
                                }
                            }
                            catch (Exception ex)
                            {
                                // Any failure is only printed to standard error, and the set keeps
                                // whatever tracks were added before it.
                                ex.printStackTrace();
                            }
                        }
                    });
                }
                // Starts the list in step with _limitTracks, which is false at this point, so the
                // list opens disabled.
                _tracksToFilterByViewer.getList().setEnabled(_limitTracks);
            }

            Composite buttonComposite = new Composite(parent, SWT.NONE);
            // Two equal-width columns hold OK and Cancel side by side.
            buttonComposite.setLayout(new GridLayout(2, true));
            {
                _okButton = new Button(buttonComposite, SWT.PUSH | SWT.CENTER);
                {
                    _okButton.setText("OK");
                    _okButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
                    // Enabled only by the location listener once a RaceResultsLocation is
                    // selected.
                    _okButton.setEnabled(false);
                }
                _okButton.addSelectionListener(new SelectionAdapter()
                {
                    @Override
                    public void widgetSelected(SelectionEvent e)
                    {
                        // okPressed sets the OK return code and closes the dialog, leaving the
                        // fields for the caller to read.
                        okPressed();
                    }
                });
                _cancelButton = new Button(buttonComposite, SWT.PUSH | SWT.CENTER);
                {
                    _cancelButton.setText("Cancel");
                    _cancelButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
                    // Asks for focus on Cancel, so the keyboard default is not to run the report.
                    _cancelButton.setFocus();
                }
                _cancelButton.addSelectionListener(new SelectionAdapter()
                {
                    @Override
                    public void widgetSelected(SelectionEvent e)
                    {
                        cancelPressed();
                    }
                });
            }
        }

        return composite;
    }

    public boolean isForceRefresh()
    {
        return _forceRefresh;
    }

    public boolean includeYearToDate()
    {
        return _yearToDate;
    }

    public RaceResultsLocation getRaceResultLocation()
    {
        return _resultsLocation;
    }

    public boolean limitTracks()
    {
        return _limitTracks;
    }

    /**
     * Returns a new list each time, so callers cannot change the dialog's set; the order follows
     * HashSet iteration, not the list's display order.
     */
    public List<TrackDTO> getTracksToFilterBy()
    {
        return new ArrayList<>(_tracksToFilter);
    }

    /**
     * Shared by the location combo and the track list: SCREEN shows as "On-Screen", FORM as
     * "Form", a TrackDTO shows its description, and any other enum value or object shows an empty
     * string.
     */
    private class ResultsReportCriteriaComboBoxLabelProvider extends LabelProvider
    {
        @Override
        public String getText(Object element)
        {
            if (element instanceof RaceResultsLocation)
            {
                RaceResultsLocation resultsLocation = (RaceResultsLocation) element;

                switch (resultsLocation)
                {
                    case SCREEN:
                        return "On-Screen";
                    case FORM:
                        return "Form";
                    default:
                        return "";
                }
            }
            else if (element instanceof TrackDTO)
            {
                TrackDTO track = (TrackDTO) element;

                return track.getDescription();
            }
            else
                return "";
        }
    }

    /**
     * Shared by both viewers; a Collection input is turned into an array of its elements, and any
     * other input gives null.
     */
    private class ResultsReportCriteriaComboBoxContentProvider implements IStructuredContentProvider
    {
        @Override
        public Object[] getElements(Object inputElement)
        {
            if (inputElement instanceof Collection<?>)
            {
                return ((Collection<?>) inputElement).toArray();
            }
            else
            {
                return null;
            }
        }

        /**
         * Empty because the provider holds no resources or listeners.
         */
        @Override
        public void dispose()
        {
        }

        /**
         * Empty because elements are read fresh from the input on each getElements call, so there
         * is nothing to update when the input changes.
         */
        @Override
        public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
        {
        }
    }
}
