/*
 * Lets the user change the overview text of one exotic meeting opportunity while its name is shown
 * read-only. createContents builds the form from the DTO passed to the constructor. A modify
 * listener copies each edit into _quaddieOverview and enables Edit, and Edit closes the dialog
 * through okPressed. After the dialog closes, the caller reads the new text with
 * getQuaddieOverview; nothing here writes the text back into the DTO.
 */
package com.ei.hcp.client.sendout.ui.dialogs;

import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.remoting.dto.ExoticMeetingOpportunityDTO;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class EditQuaddieDialog extends Dialog {
	private Label _quaddieNameLbl;
	private Text _quaddieOverviewTxt;
	/**
	 * Holds the edited text and stays null until the user changes the field, so getQuaddieOverview
	 * returns null if the dialog closes without an edit.
	 */
	private String _quaddieOverview;
	private Button _editBtn;
	private Button _cancelBtn;
	private ExoticMeetingOpportunityDTO _quaddie;
	
	/**
	 * Class constructor.
	 * 
	 * @param parentShell - The parent shell.
	 */
	public EditQuaddieDialog(Shell parentShell, ExoticMeetingOpportunityDTO quaddie) {
		super(parentShell);
		// Must be non-null, because createContents reads its name and overview without a check.
		_quaddie = quaddie;
	}
	
	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText("Edit Quaddie");
	}
	
	/**
	 * Replaces the whole dialog contents, so none of the dialog's default buttons appear; only the
	 * Edit and Cancel buttons built here close it, by calling okPressed or cancelPressed.
	 */
	protected Control createContents(Composite parent) {
		
		/**********************
		 * Main composite
		 **********************/
		Composite mainComposite = new Composite(parent, SWT.NONE);
		// Two columns pair each caption label with its value; the button row then takes the first
		// cell of the third row.
		GridLayout mainCompositeGridLayout = new GridLayout(2, false);
		mainCompositeGridLayout.marginWidth = 10;
		mainCompositeGridLayout.marginHeight = 10;
		mainComposite.setLayout(mainCompositeGridLayout);
		
		// ******************* Quaddie Name Field ******************
		// Quaddie Name Label
		Label nameLbl = new Label(mainComposite, SWT.LEFT);
		nameLbl.setText("Quaddie: ");
		nameLbl.setFont(Application.getUIRenderData().getDefaultFont());
		
		// Quaddie Name value
		_quaddieNameLbl = new Label(mainComposite, SWT.LEFT);
		_quaddieNameLbl.setText(_quaddie.getName());
		_quaddieNameLbl.setFont(Application.getUIRenderData().getDefaultFont());
		
		// ****************** Quaddie Overview Field ******************
		// Overview Label
		Label overviewLbl = new Label(mainComposite, SWT.LEFT);
		overviewLbl.setText("Overview: ");
		overviewLbl.setFont(Application.getUIRenderData().getDefaultFont());
		
		_quaddieOverviewTxt = new Text(mainComposite, SWT.SINGLE | SWT.BORDER | SWT.LEFT);
		GridData overviewTextData = new GridData(SWT.LEFT, SWT.TOP, true, false);
		overviewTextData.widthHint = 250;
		_quaddieOverviewTxt.setLayoutData(overviewTextData);
		_quaddieOverviewTxt.setFont(Application.getUIRenderData().getDefaultFont());
		// The field is filled before the modify listener is attached, so loading the current
		// overview neither enables Edit nor sets _quaddieOverview.
		_quaddieOverviewTxt.setText(_quaddie.getOverview());
		
		ModifyListener editOverviewTxt = new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				// This listener can use _editBtn even though the button is created further down,
				// because it first runs on an edit made after createContents has returned.
				_quaddieOverview = _quaddieOverviewTxt.getText();
				
				if (_quaddieOverview != null) {
					// Overview has been edited, allow save
					_editBtn.setEnabled(true);
				}
			}
		};
		_quaddieOverviewTxt.addModifyListener(editOverviewTxt);

		// ****************** Bottom Buttons **************************
		Composite buttonComposite = new Composite(mainComposite, SWT.NONE);
		// Equal-width columns give Edit and Cancel the same size.
		GridLayout buttonCompositeGridLayout = new GridLayout(2, true);
		buttonCompositeGridLayout.marginWidth = 0;
		buttonCompositeGridLayout.marginHeight = 0;
		buttonComposite.setLayout(buttonCompositeGridLayout);
		
		// ***************** Edit Button ******************
		_editBtn = new Button(buttonComposite, SWT.PUSH);
		_editBtn.setText("Edit");
		_editBtn.setToolTipText("Edit Quaddie");
		_editBtn.setFont(Application.getUIRenderData().getButtonFont());
		// Edit stays disabled until the first modify event, so an unchanged overview cannot be
		// saved.
		_editBtn.setEnabled(false);
		
		SelectionListener editSelectionListener = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// The null check is repeated here so that a click closes with OK only once an edit
				// has stored some text.
				if (_quaddieOverview != null) {
					// Overview has been edited, allow save
					okPressed();
				}
			}
		};
		_editBtn.addSelectionListener(editSelectionListener);
		
		// ****************** Cancel Button ******************
		_cancelBtn = new Button(buttonComposite, SWT.PUSH);
		_cancelBtn.setText("Cancel");
		_cancelBtn.setToolTipText("Cancel");
		_cancelBtn.setFont(Application.getUIRenderData().getButtonFont());
		_cancelBtn.setEnabled(true);
		
		SelectionListener cancelSelectionListener = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				cancelPressed();
			}
		};
		_cancelBtn.addSelectionListener(cancelSelectionListener);
		
		// Return the composite.
		return mainComposite;
	}
	
	public String getQuaddieOverview() {
		return _quaddieOverview;
	}

}
