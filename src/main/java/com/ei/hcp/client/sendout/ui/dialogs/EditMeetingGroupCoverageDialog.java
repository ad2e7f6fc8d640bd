package com.ei.hcp.client.sendout.ui.dialogs;

import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.remoting.dto.MeetingDTO;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog that edits one meeting's covered flag. The caller reads the result through
 * IsCoveredSelected() once the dialog closes; the meeting itself is never changed here.
 */
public class EditMeetingGroupCoverageDialog extends Dialog 
{
	/**
	 * Declare widgets and global variables
	 */
	private Label _editCoverageLbl;
	private Button _editCoverageBtn;
	/**
	 * Stays false when no meeting is passed in, so a null meeting reads as not covered unless the
	 * user ticks the box.
	 */
	private boolean _isCoveredSelected = false;
	
	private Button _okBtn;
	private Button _cancelBtn;
	
	private MeetingDTO _meeting;
	
	/**
	 * Class constructor.
	 * 
	 * @param parentShell - The parent shell.
	 */
	public EditMeetingGroupCoverageDialog(Shell parentShell, MeetingDTO meeting) 
	{
		super(parentShell);
		_meeting = meeting;
	}
	
	@Override
	protected void configureShell(Shell shell) 
	{
		super.configureShell(shell);
		shell.setText("Edit Is Covered");
	}
	
	protected Control createContents(Composite parent) 
	{
		/**********************
		 * Main composite
		 **********************/
		Composite mainComposite = new Composite(parent, SWT.NONE);
		GridLayout mainCompositeGridLayout = new GridLayout(1, false);
		mainCompositeGridLayout.marginWidth = 10;
		mainCompositeGridLayout.marginHeight = 10;
		mainComposite.setLayout(mainCompositeGridLayout);
		
		/************************************
		 * 		Is Covered composite
		 * 		Will contain all the data
		 * 		used to edit the covered data
		 *************************************/
		Composite coveredComposite = new Composite(mainComposite, SWT.NONE);
		GridLayout coveredGridLayout = new GridLayout(2, false);
		coveredGridLayout.marginWidth = 10;
		coveredGridLayout.marginHeight = 10;
		coveredComposite.setLayout(coveredGridLayout);
		
		// Label used to describe what the check box below is for
		_editCoverageLbl = new Label(coveredComposite, SWT.LEFT);
		_editCoverageLbl.setText("Is Covered ?: ");
		_editCoverageLbl.setFont(Application.getUIRenderData().getDefaultFont());
		
		// Check box use to set is covered
		_editCoverageBtn = new Button(coveredComposite, SWT.CHECK);
		_editCoverageBtn.setText("");
		_editCoverageBtn.setToolTipText("Set Is Covered");
		_editCoverageBtn.setFont(Application.getUIRenderData().getButtonFont());
		
		// Set the check box based on the isCovered value of the passed in meeting
		if (_meeting != null) {
			// The box and the cached flag are both set from isCoveredScreen(), so OK pressed with
			// no clicks returns the meeting's current value.
			_editCoverageBtn.setSelection(_meeting.isCoveredScreen());
			
			// Set isCoveredSelected to be the current isCovered value
			_isCoveredSelected = _meeting.isCoveredScreen();
		}

		// The flag is kept in a field because the check box is disposed once the dialog closes and
		// can no longer be read.
		SelectionListener editSelectionListener = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				_isCoveredSelected = _editCoverageBtn.getSelection();
			}
		};
		
		_editCoverageBtn.addSelectionListener(editSelectionListener);
		
		/**********************
		 * 		Button 
		 * 		composite
		 **********************/
		Composite buttonComposite = new Composite(mainComposite, SWT.LEFT);
		GridLayout buttonCompositeGridLayout = new GridLayout(2, false);
		buttonCompositeGridLayout.marginWidth = 10;
		buttonCompositeGridLayout.marginHeight = 10;
		buttonComposite.setLayout(buttonCompositeGridLayout);
		
		// ***************** OK Button ******************
		_okBtn = new Button(buttonComposite, SWT.PUSH);
		_okBtn.setText("OK");
		_okBtn.setToolTipText("OK");
		_okBtn.setFont(Application.getUIRenderData().getButtonFont());
		_okBtn.setEnabled(true);
				
		SelectionListener okSelectionListener = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				okPressed();
			}
		};
		_okBtn.addSelectionListener(okSelectionListener);
		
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
		
		// Return the composite
		return mainComposite;
	}
	
	/**
	 * Used to return whether the is covered check box is checked or not
	 */
	public boolean IsCoveredSelected() 
	{
		// Holds the last box state, whether the dialog ended with OK or Cancel, so the caller must
		// check the return code of open().
		return _isCoveredSelected;
	}
}
