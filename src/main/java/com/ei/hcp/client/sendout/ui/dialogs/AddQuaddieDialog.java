/*
 * A JFace dialog that collects four leg race numbers and a free-text overview for a quaddie,
 * building its own widgets and buttons in createContents. Each leg text gets three modify
 * listeners, added in this order: NumericFieldModifyListener, a parser that stores the text as an
 * Integer or null, and the shared validateListener. The validateListener enables Add only once all
 * four legs hold numbers. Typing into leg 1 while legs 2 to 4 are all unset fills them with the
 * next three race numbers. After the dialog closes, callers read the results through the getters,
 * which return the last parsed values.
 */
package com.ei.hcp.client.sendout.ui.dialogs;

import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.util.NumericFieldModifyListener;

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

public class AddQuaddieDialog extends Dialog {

	private Text					_firstLegRaceNumberTxt;
	private Text					_secondLegRaceNumberTxt;
	private Text					_thirdLegRaceNumberTxt;
	private Text					_fourthLegRaceNumberTxt;

	private Text					_quaddieOverviewTxt;

	private Button					_addBtn;
	private Button					_cancelBtn;

	/**
	 * Parsed leg values, each null whenever its text is empty or not a valid int; the Add button
	 * and the getters depend on these rather than on the text widgets.
	 */
	private Integer					_firstLegRaceNumber;
	private Integer					_secondLegRaceNumber;
	private Integer					_thirdLegRaceNumber;
	private Integer					_fourthLegRaceNumber;
	/**
	 * Starts empty so getQuaddieOverview returns an empty string, not null, when the user never
	 * types an overview.
	 */
	private String					_quaddieOverview = "";

	public AddQuaddieDialog(Shell parentShell) {
		super(parentShell);
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText("Add Quaddie");
	}

	/**
	 * Overrides Dialog's default contents, so the Add and Cancel buttons built below take the
	 * place of the standard OK and Cancel bar.
	 */
	protected Control createContents(Composite parent) 
	{
		final Composite mainComposite = new Composite(parent, SWT.NONE);

		GridLayout mainCompositeGridLayout = new GridLayout(1, false);
		mainCompositeGridLayout.marginWidth = 10;
		mainCompositeGridLayout.marginHeight = 10;
		mainComposite.setLayout(mainCompositeGridLayout);
		
		// Shared by all four leg texts and added after each leg's parser. SWT notifies modify
		// listeners in the order they were added, so this check always sees the leg field already
		// updated.
		ModifyListener validateListener = new ModifyListener(){

			public void modifyText(ModifyEvent e) 
			{
				if(_firstLegRaceNumber != null && _secondLegRaceNumber != null &&
				   _thirdLegRaceNumber != null && _fourthLegRaceNumber != null) 
				{
					_addBtn.setEnabled(true);
				}
				else
				{
					_addBtn.setEnabled(false);
				}
				
			}};

		GridData legNumberTextData = new GridData(SWT.LEFT, SWT.TOP, true, false);
		// Narrow width hint for short race numbers; the same GridData object is reused for all
		// four leg texts.
		legNumberTextData.widthHint = 20;
		
		Composite legComposite = new Composite(mainComposite, SWT.NONE);
		// Eight columns hold the four label and text pairs on a single row.
		GridLayout legCompositeGridLayout = new GridLayout(8, false);
		legCompositeGridLayout.marginWidth = 0;
		legCompositeGridLayout.marginHeight = 0;
		legComposite.setLayout(legCompositeGridLayout);

		Label leg1Lbl = new Label(legComposite, SWT.LEFT);
		leg1Lbl.setText("Leg 1:");
		leg1Lbl.setFont(Application.getUIRenderData().getDefaultFont());

		_firstLegRaceNumberTxt = new Text(legComposite, SWT.SINGLE|SWT.BORDER|SWT.LEFT);
		_firstLegRaceNumberTxt.setLayoutData(legNumberTextData);
		_firstLegRaceNumberTxt.setFont(Application.getUIRenderData().getDefaultFont());

		_firstLegRaceNumberTxt.addModifyListener(new NumericFieldModifyListener());
		
		
		ModifyListener editLeg1 = new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				
				try {
					// Empty text or a number beyond int range throws NumberFormatException, which
					// clears the field to null, so validateListener then disables Add.
					_firstLegRaceNumber = Integer.valueOf(_firstLegRaceNumberTxt.getText());
				}catch(NumberFormatException e1) {
					_firstLegRaceNumber = null;
				}


				// Pre-fill the remaining legs with consecutive race numbers while they are still empty
				if (_firstLegRaceNumber != null && _secondLegRaceNumber == null && _thirdLegRaceNumber == null && _fourthLegRaceNumber == null) {
					// Each setText below fires that leg's own listeners, so the leg fields and the
					// Add state update at once; for example, typing 5 fills legs 2, 3 and 4 with
					// 6, 7 and 8. Once any of those legs holds a number, later edits to leg 1
					// (such as going on to type 51) leave them alone.
					int next = _firstLegRaceNumber;
					_secondLegRaceNumberTxt.setText(String.valueOf(++next));
					_thirdLegRaceNumberTxt.setText(String.valueOf(++next));
					_fourthLegRaceNumberTxt.setText(String.valueOf(++next));
				}

			}
		};

		_firstLegRaceNumberTxt.addModifyListener(editLeg1);
		_firstLegRaceNumberTxt.addModifyListener(validateListener);

		Label leg2Lbl = new Label(legComposite, SWT.LEFT);
		leg2Lbl.setText("Leg 2:");
		leg2Lbl.setFont(Application.getUIRenderData().getDefaultFont());

		_secondLegRaceNumberTxt = new Text(legComposite, SWT.SINGLE|SWT.BORDER|SWT.LEFT);
		_secondLegRaceNumberTxt.setLayoutData(legNumberTextData);
		_secondLegRaceNumberTxt.setFont(Application.getUIRenderData().getDefaultFont());

		_secondLegRaceNumberTxt.addModifyListener(new NumericFieldModifyListener());
		
		
		ModifyListener editLeg2 = new ModifyListener(){

			@Override
			public void modifyText(ModifyEvent e) {

				try {
					// Same parsing rule as leg 1 but without any pre-fill; validateListener runs
					// right after.
					_secondLegRaceNumber = Integer.valueOf(_secondLegRaceNumberTxt.getText());
				}catch(NumberFormatException e1) {
					_secondLegRaceNumber = null;
				}

			}};

		_secondLegRaceNumberTxt.addModifyListener(editLeg2);
		_secondLegRaceNumberTxt.addModifyListener(validateListener);

		Label leg3Lbl = new Label(legComposite, SWT.LEFT);
		leg3Lbl.setText("Leg 3:");
		leg3Lbl.setFont(Application.getUIRenderData().getDefaultFont());

		_thirdLegRaceNumberTxt = new Text(legComposite, SWT.SINGLE|SWT.BORDER|SWT.LEFT);
		_thirdLegRaceNumberTxt.setLayoutData(legNumberTextData);
		_thirdLegRaceNumberTxt.setFont(Application.getUIRenderData().getDefaultFont());

		_thirdLegRaceNumberTxt.addModifyListener(new NumericFieldModifyListener());
		
		ModifyListener editLeg3 = new ModifyListener(){

			@Override
			public void modifyText(ModifyEvent e) {

				try {
					_thirdLegRaceNumber = Integer.valueOf(_thirdLegRaceNumberTxt.getText());
				}catch(NumberFormatException e1) {
					_thirdLegRaceNumber = null;
				}

			}};

		_thirdLegRaceNumberTxt.addModifyListener(editLeg3);
		_thirdLegRaceNumberTxt.addModifyListener(validateListener);


		Label leg4Lbl = new Label(legComposite, SWT.LEFT);
		leg4Lbl.setText("Leg 4:");
		leg4Lbl.setFont(Application.getUIRenderData().getDefaultFont());

		_fourthLegRaceNumberTxt = new Text(legComposite, SWT.SINGLE|SWT.BORDER|SWT.LEFT);
		_fourthLegRaceNumberTxt.setLayoutData(legNumberTextData);
		_fourthLegRaceNumberTxt.setFont(Application.getUIRenderData().getDefaultFont());
		
		_fourthLegRaceNumberTxt.addModifyListener(new NumericFieldModifyListener());
		
		ModifyListener editLeg4 = new ModifyListener(){

			@Override
			public void modifyText(ModifyEvent e) {

				try {
					_fourthLegRaceNumber = Integer.valueOf(_fourthLegRaceNumberTxt.getText());
				}catch(NumberFormatException e1) {
					_fourthLegRaceNumber = null;
				}

			}};

		_fourthLegRaceNumberTxt.addModifyListener(editLeg4);
		_fourthLegRaceNumberTxt.addModifyListener(validateListener);


		// Second row: a two-column label and text pair for the optional overview, which takes no
		// part in enabling Add.
		Composite overviewComposite = new Composite(mainComposite, SWT.NONE);
		GridLayout overviewCompositeGridLayout = new GridLayout(2, false);
		overviewCompositeGridLayout.marginWidth = 0;
		overviewCompositeGridLayout.marginHeight = 0;
		overviewComposite.setLayout(overviewCompositeGridLayout);

		Label quaddieOverviewLabel = new Label(overviewComposite, SWT.LEFT);
		quaddieOverviewLabel.setText("Quaddie Overview:");
		quaddieOverviewLabel.setFont(Application.getUIRenderData().getDefaultFont());

		_quaddieOverviewTxt = new Text(overviewComposite, SWT.SINGLE|SWT.BORDER|SWT.LEFT);
		GridData overviewTextData = new GridData(SWT.LEFT, SWT.TOP, true, false);
		overviewTextData.widthHint = 250;
		_quaddieOverviewTxt.setLayoutData(overviewTextData);
		_quaddieOverviewTxt.setFont(Application.getUIRenderData().getDefaultFont());
		
		ModifyListener editOverviewTxt = new ModifyListener(){

			@Override
			public void modifyText(ModifyEvent e) {
				// Copied on every change, so the field holds the final text when the dialog
				// closes.
				_quaddieOverview = _quaddieOverviewTxt.getText();
			}};
		
		_quaddieOverviewTxt.addModifyListener(editOverviewTxt);

		Composite buttonComposite = new Composite(mainComposite, SWT.NONE);

		// Two equal-width columns place Add and Cancel side by side.
		GridLayout buttonCompositeGridLayout = new GridLayout(2, true);
		buttonCompositeGridLayout.marginWidth = 0;
		buttonCompositeGridLayout.marginHeight = 0;
		buttonComposite.setLayout(buttonCompositeGridLayout);

		_addBtn = new Button(buttonComposite, SWT.PUSH);
		_addBtn.setText("Add");
		_addBtn.setToolTipText("Add Quaddie");
		_addBtn.setFont(Application.getUIRenderData().getButtonFont());
		// Stays disabled until validateListener sees all four legs parsed.
		_addBtn.setEnabled(false);

		SelectionListener addSelectionListener = new SelectionAdapter() 
		{
			@Override
			public void widgetSelected(SelectionEvent e) 
			{

				// Add is only enabled while leg 1 is non-null, so this unboxing always has a
				// value. A leg 1 of zero or below keeps the dialog open, and legs 2 to 4 are not
				// range-checked. okPressed sets the OK return code and closes the dialog.
				if( _firstLegRaceNumber > 0)
				{
					okPressed();
				}
				
			}
		};

		_addBtn.addSelectionListener(addSelectionListener);

		_cancelBtn = new Button(buttonComposite, SWT.PUSH);
		_cancelBtn.setText("Cancel");
		_cancelBtn.setToolTipText("Cancel");
		_cancelBtn.setFont(Application.getUIRenderData().getButtonFont());
		_cancelBtn.setEnabled(true);

		SelectionListener cancelSelectionListener = new SelectionAdapter() 
		{
			@Override
			public void widgetSelected(SelectionEvent e) 
			{
				// Sets the CANCEL return code and closes; the leg fields keep whatever was last
				// parsed.
				cancelPressed();
			}
		};

		_cancelBtn.addSelectionListener(cancelSelectionListener);

		return mainComposite;
	}

	/**
	 * Returns null when leg 1's text was empty or not an integer at its last edit; the other leg
	 * getters follow the same rule.
	 */
	public Integer getFirstLegRaceNumber() {
		return _firstLegRaceNumber;
	}

	public Integer getSecondLegRaceNumber() {
		return _secondLegRaceNumber;
	}

	public Integer getThirdLegRaceNumber() {
		return _thirdLegRaceNumber;
	}

	public Integer getFourthLegRaceNumber() {
		return _fourthLegRaceNumber;
	}

	public String getQuaddieOverview() {
		return _quaddieOverview;
	}

}
