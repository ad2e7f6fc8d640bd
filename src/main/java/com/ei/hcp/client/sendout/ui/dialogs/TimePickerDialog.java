/*
 * Shows a time-of-day picker seeded from a given LocalTime and hands back the chosen time. The
 * picker's listener rebuilds the time field from its hours, minutes and seconds on every change,
 * and the OK and Cancel buttons close the dialog with their return codes. getTime returns the
 * constructor's time unless the picker was changed. Cancelling does not restore the constructor's
 * time, so callers should check the return code of open before using getTime.
 */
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
import org.joda.time.LocalTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TimePickerDialog extends Dialog 
{
    private static Logger _log = LoggerFactory.getLogger(TimePickerDialog.class);

    /**
     * Kept apart from time only to seed the picker; a null time fails when the contents are built,
     * because its fields are read there.
     */
    private LocalTime initialTime;
    private LocalTime time;
    private DateTime timePicker;
    private Button okButton;
    private Button cancelButton;


    public TimePickerDialog(Shell parentShell, LocalTime time) 
    {
        super(parentShell);
        initialTime = time;
        this.time = time;
    }

    @Override
    protected Control createContents(Composite parent) 
    {
        Composite composite = new Composite(parent, SWT.NONE);
        {
            composite.setLayout(new GridLayout(1, false));
            {
                // SWT.MEDIUM shows hours, minutes and seconds, matching the three parts copied
                // into and out of the LocalTime.
                timePicker = new DateTime(composite, SWT.TIME | SWT.MEDIUM);
                {
                    timePicker.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
                    // Seeds each part from the initial time, e.g. 14:05:30 sets hours 14, minutes
                    // 5 and seconds 30.
                    timePicker.setHours(initialTime.getHourOfDay());
                    timePicker.setMinutes(initialTime.getMinuteOfHour());   
                    timePicker.setSeconds(initialTime.getSecondOfMinute());
                }
                timePicker.addSelectionListener(new SelectionAdapter() {
                    @Override
                    public void widgetSelected(SelectionEvent e) {

                        _log.debug("Chosen time hh:mm:ss = {}:{}:{}", 
                                timePicker.getHours(),
                                timePicker.getMinutes(),
                                timePicker.getSeconds());

                        // Builds a new LocalTime on every change; the picker keeps each part
                        // within its valid range, so the constructor receives legal values.
                        time = new LocalTime(
                                timePicker.getHours(),
                                timePicker.getMinutes(),
                                timePicker.getSeconds());
                    }
                });
            }
            Composite buttonComposite = new Composite(composite, SWT.NONE);
            buttonComposite.setLayout(new GridLayout(2, true));
            {
                okButton = new Button(buttonComposite, SWT.PUSH | SWT.CENTER);
                {
                    okButton.setText("OK");
                    okButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
                    okButton.setFocus();
                }
                okButton.addSelectionListener(new SelectionAdapter() {
                    @Override
                    public void widgetSelected(SelectionEvent e) {
                    // okPressed sets the OK return code, which callers use to tell a confirmed
                    // time from a cancelled one.
                    TimePickerDialog.this.okPressed();
                    close();
                    }
                }); 
                cancelButton = new Button(buttonComposite, SWT.PUSH | SWT.CENTER);
                {
                    cancelButton.setText("Cancel");
                    cancelButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
                }
                cancelButton.addSelectionListener(new SelectionAdapter() {
                    @Override
                    public void widgetSelected(SelectionEvent e) {
                        // Sets the cancel return code; the time field keeps any value picked
                        // before the cancel.
                        TimePickerDialog.this.cancelPressed();
                        close();
                    }
                });
            }
        }
        return composite;
    }

    /**
     * Returns the last time picked, or the constructor's time if the picker never changed.
     */
    public LocalTime getTime()
    {
        return time;
    }
}
