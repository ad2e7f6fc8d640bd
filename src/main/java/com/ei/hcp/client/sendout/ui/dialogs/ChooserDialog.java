/*
 * A calendar dialog that starts at a given date and records the user's last pick as a Joda
 * LocalDate, returned by getDate. Subclasses add their own widgets to _mainComposite after calling
 * this createContents.
 */
package com.ei.hcp.client.sendout.ui.dialogs;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Shell;
import org.joda.time.LocalDate;

public class ChooserDialog extends Dialog 
{

    protected LocalDate _initialDate;
    protected LocalDate _selectedDate;
    
    protected DateTime _dateTime;

    /**
     * Set by createContents; subclasses add their controls here after the super call.
     */
    protected Composite _mainComposite=null;

    /**
     * initialDate must not be null, since createContents reads its year, month and day.
     */
    protected ChooserDialog(Shell parentShell, LocalDate initialDate) 
    {
        super(parentShell);
        _initialDate = initialDate;
        // Seeded with the initial date so getDate returns it if the user never changes the
        // calendar.
        _selectedDate = initialDate;
    }

    @Override
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        shell.setText("Date");
    }

    @Override
    protected Control createContents(Composite parent) 
    {
        _mainComposite = new Composite(parent, SWT.NONE);
        
        RowLayout mainCompositeRowLayout = new RowLayout(SWT.VERTICAL);
        mainCompositeRowLayout.marginWidth = 10;
        mainCompositeRowLayout.marginHeight = 10;

        _mainComposite.setLayout(mainCompositeRowLayout);
        
        _dateTime = new  DateTime(_mainComposite, SWT.CALENDAR);
        // Year, month and day are set together so that the date fields are applied in one step.
        // SWT months are zero-based, Joda months are one-based
        _dateTime.setDate(_initialDate.getYear(),
                          _initialDate.getMonthOfYear() - 1,
                          _initialDate.getDayOfMonth());
        
        _dateTime.addSelectionListener(new SelectionAdapter()
        {
			@Override
			public void widgetSelected(SelectionEvent e) 
			{
				// Rebuilt from all three calendar fields on each selection; for example, SWT month
				// 11 with day 25 becomes Joda month 12, day 25.
				_selectedDate = new LocalDate((_dateTime.getYear()),
										 	  (_dateTime.getMonth()+1),
									      	  (_dateTime.getDay()) );
			}
		});
        
        return _mainComposite;
    }

    
    public LocalDate getDate()
    {
        return _selectedDate;
    }
}
