/*
 * Asks for a code of up to three characters, in Add mode when the constructor gets null and in
 * Edit mode otherwise. The field starts empty in both modes. Save stays disabled until the field
 * holds text, and pressing Save copies the text into _code and closes with OK, after which getCode
 * returns it.
 */
package com.ei.hcp.client.sendout.ui.dialogs;

import com.ei.hcp.client.sendout.ui.application.Application;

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

public class EditTrackCodeDialog extends Dialog {

	/**
	 * A null value here is what selects Add mode for the button text and tooltip.
	 */
	private String _code = null;
	
	private Text _codeTxt;
	
	private Button _saveBtn;
	
	/**
	 * Class constructor.
	 * 
	 * @param parentShell - The parent shell.
	 */
	protected EditTrackCodeDialog(Shell parentShell, String code) {
		super(parentShell);
		_code = code;
	}
	
	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText("Add/Edit Code");
	}
	
	/**
	 * Replaces the whole dialog contents, so Save is the only button and there is no Cancel
	 * button.
	 */
	protected Control createContents(Composite parent) {
		Composite mainComposite = new Composite(parent, SWT.NONE);
		// Two columns: the label and text field fill the first row, and Save sits alone in the
		// first cell of the second row.
		GridLayout mainCompositeGridLayout = new GridLayout(2, false);
		mainCompositeGridLayout.marginWidth = 10;
		mainCompositeGridLayout.marginHeight = 10;
		mainComposite.setLayout(mainCompositeGridLayout);
		
		Label codeLbl = new Label(mainComposite, SWT.LEFT);
		codeLbl.setText("Code:");
		codeLbl.setFont(Application.getUIRenderData().getDefaultFont());

		_codeTxt = new Text(mainComposite, SWT.SINGLE | SWT.BORDER | SWT.LEFT);
		GridData codeTextData = new GridData(SWT.LEFT, SWT.TOP, true, false);
		codeTextData.widthHint = 100;
		_codeTxt.setLayoutData(codeTextData);
		_codeTxt.setFont(Application.getUIRenderData().getDefaultFont());
		// Typing stops at three characters, so entering ABCD leaves ABC in the field.
		_codeTxt.setTextLimit(3);

		_saveBtn = new Button(mainComposite, SWT.PUSH);
		_saveBtn.setText(_code == null ? "Add" : "Edit");
		_saveBtn.setToolTipText(_code == null ? "Add Code" : "Edit Code");
		_saveBtn.setFont(Application.getUIRenderData().getButtonFont());
		// Save starts disabled and is enabled once the field holds text; saving copies the field
		// text into _code.
		_saveBtn.setEnabled(false);
		_codeTxt.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				// Checked again on every change, so clearing the field disables Save again.
				_saveBtn.setEnabled(_codeTxt.getText().length() > 0);
			}
		});
		
		SelectionListener saveSelectionListener = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Checked again at click time, so _code is never overwritten with an empty string.
				if (_codeTxt.getText().length() > 0) {
					// Only save when a code is set.
					_code = _codeTxt.getText();
					okPressed();
				}
			}
		};
		_saveBtn.addSelectionListener(saveSelectionListener);
		
		return mainComposite;
	}
	
	/**
	 * Returns the code saved in the dialog, or the code given to the constructor if none was saved.
	 */
	public String getCode() {
		return this._code;
	}
}
