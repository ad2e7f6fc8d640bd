/*
 * A JFace dialog that asks for a date range and a competitor type. Two SWT calendars hold the
 * 'from' and 'to' dates. Their listeners convert each pick into a Joda LocalDate, and a combo
 * restricted to the RACES competitor-type group sets _competitorType. The combo's starting
 * selection comes from a platform preference. The OK button starts disabled, and a type selection
 * in the combo enables it. Callers read the results through the three getters once the dialog
 * closes.
 */
package com.ei.hcp.client.sendout.ui.dialogs;

import com.ei.hcp.CompetitorType;
import com.ei.hcp.CompetitorTypeGroup;
import com.ei.hcp.client.sendout.ui.editors.generic.ComboBoxLabelProvider;
import com.ei.hcp.client.sendout.ui.editors.generic.ComboBoxListContentProvider;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.joda.time.LocalDate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DateRangeSelectionDialog extends Dialog {
	/**
	 * The logger is built from getClass, so a subclass logs under its own class name.
	 */
	private final Logger log = LoggerFactory.getLogger(getClass());

    private LocalDate initialFromDate;
    private LocalDate initialToDate;
    private LocalDate selectedFromDate;
    private LocalDate selectedToDate;
    /**
     * Set from the preference default while the contents are built, and replaced by whatever the
     * user then picks in the combo.
     */
    private CompetitorType _competitorType;
    
    private ComboViewer _competitorTypeComboViewer;
    private DateTime fromDateTime;
    private DateTime toDateTime;
    private Button okButton;
    
    /**
     * Constructs a dialog to choose a date range and a competitor type
     * @param parentShell the parent of the dialog.
     * @param initialFromDate the initial date to display in the first date control, also the initially selected 'from' date
     * @param initialToDate the initial date to display in the second date control, also the initially selected 'to' date
     */
	public DateRangeSelectionDialog(final Shell parentShell, final LocalDate initialFromDate, final LocalDate initialToDate) {
		super(parentShell);
		this.initialFromDate = initialFromDate;
		this.initialToDate = initialToDate;
		// The selected dates start as the initial ones, so getFromDate and getToDate return them
		// if the user never touches a calendar.
		this.selectedFromDate = initialFromDate;
		this.selectedToDate = initialToDate;
	}
	
	@Override
	protected void configureShell(final Shell shell) {
		super.configureShell(shell);
		shell.setText("Date Range, Competitor Type");
	}

	@Override
	protected Control createContents(final Composite parent) {
		// Replaces the dialog's whole default contents, so the OK button built below is the only
		// button the dialog shows.
		Composite mainComposite = new Composite(parent, SWT.NONE);
		RowLayout mainCompositeRowLayout = new RowLayout(SWT.VERTICAL);
		mainCompositeRowLayout.marginWidth = 10;
		mainCompositeRowLayout.marginHeight = 10;
		mainCompositeRowLayout.spacing = 10;
		mainComposite.setLayout(mainCompositeRowLayout);

        //
        // Add date selection controls
        //
		Composite dateSelectionComposite = new Composite(mainComposite, SWT.NONE);
		// Two equal columns. The two labels fill the first row and the two calendars fill the
		// second, so each label sits above its calendar.
		GridLayout dateSelectionGridLayout = new GridLayout(2, true);
		dateSelectionComposite.setLayout(dateSelectionGridLayout);
		Label fromDateLabel = new Label(dateSelectionComposite, SWT.NONE);
		fromDateLabel.setText("From:");
		Label toDateLabel = new Label(dateSelectionComposite, SWT.NONE);
		toDateLabel.setText("To:");
		fromDateTime = new DateTime(dateSelectionComposite, SWT.CALENDAR);
		// SWT months count from 0 and Joda months from 1. For example, 15 March is getMonthOfYear
		// 3, passed to setDate as 2.
		fromDateTime.setDate(initialFromDate.getYear(), initialFromDate.getMonthOfYear()-1, initialFromDate.getDayOfMonth());
		fromDateTime.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Converts back by adding 1. A calendar month of 11 becomes December, month 12.
				selectedFromDate = new LocalDate(fromDateTime.getYear(), fromDateTime.getMonth()+1, fromDateTime.getDay());
				log.debug("Selected 'from' date: {}", selectedFromDate);
			}
		});
		toDateTime = new DateTime(dateSelectionComposite, SWT.CALENDAR);
		toDateTime.setDate(initialToDate.getYear(), initialToDate.getMonthOfYear()-1, initialToDate.getDayOfMonth());
		toDateTime.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				selectedToDate = new LocalDate(toDateTime.getYear(), toDateTime.getMonth()+1, toDateTime.getDay());
				log.debug("Selected 'to' date: {}", selectedToDate);
			}
		});

        //
        // Add competitor type selection controls
        //
		Combo competitorTypeCombo = new Combo(mainComposite, SWT.DROP_DOWN | SWT.READ_ONLY);
		RowData competitorTypeComboRowData = new RowData();
		competitorTypeComboRowData.width = 150;
		competitorTypeCombo.setLayoutData(competitorTypeComboRowData);
		_competitorTypeComboViewer = new ComboViewer(competitorTypeCombo);
		_competitorTypeComboViewer.setLabelProvider(new ComboBoxLabelProvider());
		_competitorTypeComboViewer.setContentProvider(new ComboBoxListContentProvider());
		_competitorTypeComboViewer.setInput(CompetitorType.values());
		// Only competitor types in the RACES group are shown, even though the input holds every
		// CompetitorType value.
		_competitorTypeComboViewer.setFilters(new ViewerFilter[] { new CompetitorTypeFilter(CompetitorTypeGroup.RACES) } );
		_competitorTypeComboViewer.addPostSelectionChangedListener(new ISelectionChangedListener() {
			
			@Override
			public void selectionChanged(final SelectionChangedEvent e) {
				final IStructuredSelection structuredSelection = (IStructuredSelection) e.getSelection();
				// The instanceof test ignores empty selections, so only a real type updates
				// _competitorType and enables OK.
				if (structuredSelection.getFirstElement() instanceof CompetitorType) {
					_competitorType = (CompetitorType) structuredSelection.getFirstElement();       
					okButton.setEnabled(true);
				}
			}
		});
        
		
        //
        // Add buttons
        //
		Composite buttonComposite = new Composite(mainComposite, SWT.NONE);
		RowLayout buttonLayout = new RowLayout(4);
		buttonComposite.setLayout(buttonLayout);
		okButton = new Button(buttonComposite, SWT.PUSH | SWT.CENTER);
		okButton.setText("OK");
		// Stays disabled until a competitor type is selected in the combo.
		okButton.setEnabled(false);
		okButton.setFocus();
		okButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// okPressed sets the dialog's OK return code, which callers can check before
				// reading the getters.
				okPressed();
				close();
			}
		});


		String defaultCompetitorType = null;
		// Reads the stored default competitor-type name and falls back to GREYHOUND's name when no
		// preference is stored.
		defaultCompetitorType = Platform.getPreferencesService().get("prefs_meeting_selection_competitor_type", CompetitorType.GREYHOUND.name(), null);

		if (defaultCompetitorType != null) {
			// valueOf throws IllegalArgumentException if the stored string is not the exact name
			// of a CompetitorType constant.
			CompetitorType chosenType = CompetitorType.valueOf(defaultCompetitorType);
			// Selects and reveals the default in the combo, and also sets the field directly so
			// getCompetitorType has a value without any user action.
			_competitorTypeComboViewer.setSelection(new StructuredSelection(chosenType), true);
			this._competitorType = chosenType;
		}
		
		return mainComposite;
	}

	public LocalDate getFromDate() {
		return selectedFromDate;
	}
	
	public LocalDate getToDate() {
		return selectedToDate;
	}
	
	public CompetitorType getCompetitorType() {
		return _competitorType;
	}
}
