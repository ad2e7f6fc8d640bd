/*
 * Asks whether another greyhound starts from this box and lets the user pick reserve 9, reserve 10
 * or no reserve. The constructor's two flags decide which reserve buttons are enabled when the
 * contents are built. Picking 9 or 10 stores that number and closes with the OK return code, while
 * "No Reserve" closes with the cancel code and leaves the reserve null. Callers read getReserve
 * after open returns.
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
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class ScratchingReserveChooserDialog extends Dialog
{
    private Label                    _messageLabel;
    private Button                   _nineButton;
    private Button                   _tenButton;
    private Button                   _noReserveButton;
    private boolean                  _nineExists          = false;
    private boolean                  _tenExists           = false;
    /**
     * Numbers handed to setReserve by the 9 and 10 buttons; they match the button labels.
     */
    private static int               RESERVE_9            = 9;
    private static int               RESERVE_10           = 10;
    
    /**
     * Null stands for no reserve chosen; an Integer is used so that absence is distinct from any
     * box number.
     */
    private Integer                  _reserve             = null;

    public ScratchingReserveChooserDialog(Shell parentShell, boolean nineExists, boolean tenExists)
    {
        super(parentShell);
        _nineExists = nineExists;
        _tenExists = tenExists;
    }

    @Override
    protected void configureShell(Shell shell)
    {
        super.configureShell(shell);

        shell.setText("Scratching Reserves");
    }

    /**
     * Replaces the default contents, so the three buttons below are the only way to close the
     * dialog from its body.
     */
    @Override
    protected Control createContents(Composite parent)
    {
        Composite composite = new Composite(parent, SWT.NONE);
        {
            composite.setLayout(new GridLayout(1, false));
            {
                _messageLabel = new Label(composite, SWT.CENTER);
                {
                    GridData dialogLabelGridData = new GridData();
                    {
                        dialogLabelGridData.horizontalSpan = 2;
                    }
                    _messageLabel.setLayoutData(dialogLabelGridData);
                    _messageLabel.setText("Is another greyhound starting from this box?");
                }
            }
            
            
            Composite buttonComposite = new Composite(composite, SWT.NONE);
            // Three equal-width columns, one for each button.
            buttonComposite.setLayout(new GridLayout(3, true));
            {
                _nineButton = new Button(buttonComposite, SWT.PUSH | SWT.CENTER);
                {
                    _nineButton.setText("9");
                    _nineButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
                    _nineButton.setFocus();
                }
                _nineButton.addSelectionListener(new SelectionAdapter()
                {
                    @Override
                    public void widgetSelected(SelectionEvent e)
                    {
                        // The reserve is stored before okPressed so the value is already set when
                        // the dialog closes.
                        ScratchingReserveChooserDialog.this.setReserve(RESERVE_9);
                        okPressed();
                        close();
                    }
                });
                // Disabled when the caller reports that reserve 9 does not exist, so it can never
                // be returned in that case.
                _nineButton.setEnabled(_nineExists);
                
                
                _tenButton = new Button(buttonComposite, SWT.PUSH | SWT.CENTER);
                {
                    _tenButton.setText("10");
                    _tenButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
                    _tenButton.setFocus();
                }
                _tenButton.addSelectionListener(new SelectionAdapter()
                {
                    @Override
                    public void widgetSelected(SelectionEvent e)
                    {
                        ScratchingReserveChooserDialog.this.setReserve(RESERVE_10);
                        okPressed();
                        close();
                    }
                });
                // Disabled when the caller reports that reserve 10 does not exist.
                _tenButton.setEnabled(_tenExists);
                
                _noReserveButton = new Button(buttonComposite, SWT.PUSH | SWT.CENTER);
                {
                    _noReserveButton.setText("No Reserve");
                    _noReserveButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
                    _noReserveButton.setFocus();
                }
                _noReserveButton.addSelectionListener(new SelectionAdapter()
                {
                    @Override
                    public void widgetSelected(SelectionEvent e)
                    {
                        // cancelPressed sets the cancel return code; _reserve is never assigned on
                        // this path, so it stays null.
                        cancelPressed();
                        close();
                    }
                });
            }
        }

        return composite;
    }
    
    protected void setReserve(int value)
    {
        _reserve = value;
    }
    
    /**
     * Returns 9, 10, or null when "No Reserve" was chosen or the dialog closed some other way.
     */
    public Integer getReserve()
    {
        return _reserve;
    }
}
