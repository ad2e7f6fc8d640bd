/*
 * Extends the calendar dialog with a drop-down of competitor types and its own OK and Cancel
 * buttons. The combo lists CompetitorType values narrowed by CompetitorTypeFilter to the RACES
 * group and starts on the type stored under a preference key. Each later pick is written into
 * _competitorType. Callers read getDate and getCompetitorType after the dialog closes.
 */
package com.ei.hcp.client.sendout.ui.dialogs;

import com.ei.hcp.CompetitorType;
import com.ei.hcp.CompetitorTypeGroup;
import com.ei.hcp.client.sendout.ui.editors.generic.ComboBoxLabelProvider;
import com.ei.hcp.client.sendout.ui.editors.generic.ComboBoxListContentProvider;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.joda.time.LocalDate;

public class DateAndCompetitorTypeChooser extends ChooserDialog
{
    protected CompetitorType _competitorType;
    protected ComboViewer _competitorTypeComboViewer;
    
    protected Button _okButton;
    protected Button _cancelButton;

    public DateAndCompetitorTypeChooser(Shell parentShell,
                                        LocalDate initialDate)
    {
        super(parentShell, initialDate);
    }

    @Override
    protected void configureShell(Shell shell) 
    {
        super.configureShell(shell);
        shell.setText("Date, Competitor Type");
    }


    @Override
    protected Control createContents(Composite parent) 
    {
    	// Must run first: it creates the calendar and _mainComposite, which the combo below is
    	// added to.
    	Control mainControl = super.createContents(parent);
    	
		Combo competitorTypeCombo = new Combo(_mainComposite, SWT.DROP_DOWN | SWT.READ_ONLY);
		RowData competitorTypeComboRowData = new RowData();
		competitorTypeComboRowData.width = 150;
		competitorTypeCombo.setLayoutData(competitorTypeComboRowData);

		_competitorTypeComboViewer = new ComboViewer(competitorTypeCombo);
		_competitorTypeComboViewer.setLabelProvider(new ComboBoxLabelProvider());
		_competitorTypeComboViewer.setContentProvider(new ComboBoxListContentProvider());
		// Every enum value is given as input; the filter on the next line leaves only those in the
		// RACES group.
		_competitorTypeComboViewer.setInput(CompetitorType.values());
		_competitorTypeComboViewer.setFilters(new ViewerFilter[] {new CompetitorTypeFilter(CompetitorTypeGroup.RACES) });

		String defaultCompetitorType = null;

		// Looks up the stored type name, falling back to GREYHOUND's name when none is stored.
		defaultCompetitorType = Platform.getPreferencesService().get("prefs_meeting_selection_competitor_type",
																	  CompetitorType.GREYHOUND.name(),
																	  null);

		if (defaultCompetitorType != null) {
			// The stored string must match a constant name exactly, or Enum.valueOf throws
			// IllegalArgumentException. The field is assigned here directly because the selection
			// listener is only added below and does not see this initial selection.
			CompetitorType chosenType = Enum.valueOf(CompetitorType.class, defaultCompetitorType);
			_competitorTypeComboViewer.setSelection(new StructuredSelection(chosenType), true);
			_competitorType = chosenType;
		}

		// A post-selection listener; a selection whose first element is not a CompetitorType, such
		// as an empty one, leaves the previous type in place.
		_competitorTypeComboViewer.addPostSelectionChangedListener(new ISelectionChangedListener() {

			@Override
			public void selectionChanged(SelectionChangedEvent e) {

				IStructuredSelection structuredSelection = (IStructuredSelection) e.getSelection();

				if (structuredSelection.getFirstElement() instanceof CompetitorType) {
					_competitorType = (CompetitorType) structuredSelection.getFirstElement();
				}
			}
		});

       
        // Created in parent, not in _mainComposite, so the buttons sit outside the vertical row
        // holding the calendar and combo.
        Composite buttonComposite = new Composite(parent, SWT.NONE);
        
        GridLayout buttonCompositeGridLayout = new GridLayout(2, false);
        // Two columns, so OK and Cancel sit side by side with 20 pixels between them.
        buttonCompositeGridLayout.horizontalSpacing = 20;
        
        buttonComposite.setLayout(buttonCompositeGridLayout);
 
        _okButton = new Button(buttonComposite, SWT.PUSH | SWT.CENTER);
        _okButton.setText("OK");
        _okButton.setEnabled(false);
        
        GridData okButtonGridData = new GridData();
        okButtonGridData.horizontalAlignment = SWT.RIGHT;
        _okButton.setLayoutData(okButtonGridData);
        
        _okButton.addSelectionListener( new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent e)
            {
               okPressed();
               close();
            }
        });

        _cancelButton = new Button(buttonComposite, SWT.PUSH | SWT.CENTER);
        _cancelButton.setText("Cancel");
        // Cancel takes the initial keyboard focus.
        _cancelButton.setFocus();
        
        GridData cancelButtonGridData = new GridData();
        cancelButtonGridData.horizontalAlignment = SWT.RIGHT;
        _cancelButton.setLayoutData(cancelButtonGridData);
        
        _cancelButton.addSelectionListener( new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent e)
            {
               cancelPressed();
               close();
            }
        });

		return mainControl;
    }

    /**
     * Holds the preference default until the user picks another type.
     */
    public CompetitorType getCompetitorType()
    {
        return _competitorType;
    }
}
