package com.ei.hcp.client.sendout.ui.dialogs;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Shell;
import org.joda.time.LocalDate;

/**
 * This dialog allows the user to pick a racing date.
 *
 */
public class DateChooserDialog extends Dialog {

    /** The selected date. */
    private LocalDate selectedDate;

    /** The initial date. */
    private LocalDate initialDate;

    /** The date control. */
    private DateTime dateTime;

    /** The OK button. */
    private Button okButton;

    /** The Cancel button. */
    private Button cancelButton;

    /**
     * Instantiates a new date chooser dialog with the initial date set to the given date.
     * 
     * @param parentShell the parent shell
     * @param initialDate the initial date
     */
    public DateChooserDialog(Shell parentShell, LocalDate initialDate) {
        super(parentShell);

        this.initialDate = initialDate;
        // Starts equal to the initial date so getDate returns something useful if the user clicks
        // OK without picking a date.
        this.selectedDate = initialDate;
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
        Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayout(new GridLayout(1, false));
                
        dateTime = new DateTime(composite, SWT.CALENDAR | SWT.MEDIUM);
        dateTime.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        
        // Substract 1 because the Joda month starts at 1 (not 0) but the SWT
        // widget starts from Jan=0.
        dateTime.setDate(this.initialDate.getYear(), this.initialDate.getMonthOfYear() - 1,
                this.initialDate.getDayOfMonth());
        
        dateTime.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                // Adds 1 back to convert to Joda, for example SWT month 11 with day 25 becomes 25
                // December.
                selectedDate = new LocalDate(dateTime.getYear(), dateTime.getMonth() + 1, dateTime.getDay());
            }
        });
        
        Composite buttonComposite = new Composite(composite, SWT.NONE);
        buttonComposite.setLayout(new GridLayout(2, true));
        
        okButton = new Button(buttonComposite, SWT.PUSH | SWT.CENTER);
        okButton.setText("OK");
        okButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        // OK can be pressed at once because the initial date is already a valid choice.
        okButton.setFocus();
        okButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                okPressed();
                close();
            }
        });
        
        cancelButton = new Button(buttonComposite, SWT.PUSH | SWT.CENTER);
        cancelButton.setText("Cancel");
        cancelButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        cancelButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                cancelPressed();
                close();
            }
        });
                
        return composite;
    }

    /**
     * Gets the date.
     * 
     * @return the date
     */
    public LocalDate getDate() {
        return selectedDate;
    }
}
