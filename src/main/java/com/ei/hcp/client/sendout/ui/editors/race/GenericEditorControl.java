/*
 * Base for race editor panes that show one sendout. The two protected builders lay out a header
 * (label, distance, start time, meeting date, title, grade) and a baseline-order group into a
 * parent the caller supplies, and each concrete editor adds its own field table. The sendout and
 * merit count given to the constructor are read by those builders, and the start-time box writes a
 * picked time straight back into the sendout.
 */
package com.ei.hcp.client.sendout.ui.editors.race;

import com.ei.hcp.client.sendout.core.model.Sendout;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.dialogs.TimePickerDialog;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.joda.time.LocalTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public abstract class GenericEditorControl {

	protected Composite _main;

	protected Group _headerGroup = null;
	protected Label _startTimeLabel = null;
	protected Label _raceTitleLabel = null;

	protected Group _baselineOrderGroup = null;
	protected Label _baselineOrderLabel = null;

	protected Sendout _sendout;
	/**
	 * Passed unchanged to getBaselineOrder when the order-of-merit label is filled.
	 */
	protected int _numberOfMerit;
	
	protected Text _raceStartTimeTxt;

	/**
	 * SWT numbers the primary mouse button 1; presses of any other button are ignored by the
	 * start-time listener.
	 */
	private static int LEFT_MOUSE_CLICK = 1;

	public GenericEditorControl(Sendout sendout, int numberOfMerit) {
		_sendout = sendout;
		_numberOfMerit = numberOfMerit; 
	}

	protected void createHeaderGroup(Composite parent) {

		// Header uses a two-column grid: the time composite and the date label share the first
		// row, the race title spans both columns of the second, and the grade caption and value
		// fill the third.
		_headerGroup = new Group(parent,SWT.SHADOW_ETCHED_IN);
		GridData headerGroupGridData = new GridData(GridData.HORIZONTAL_ALIGN_END);
		headerGroupGridData.horizontalAlignment = SWT.FILL;
		headerGroupGridData.verticalAlignment = SWT.BEGINNING;
		headerGroupGridData.horizontalSpan = 1;
		headerGroupGridData.widthHint = 350;
		_headerGroup.setLayoutData(headerGroupGridData);

		GridLayout headerGroupLayout = new GridLayout(2, false);
		_headerGroup.setLayout(headerGroupLayout);
		_headerGroup.setFont(Application.getUIRenderData()
				.getBoldGroupHeaderFont());
		// Shows the label and the distance in metres, for example label "R3" with distance 1200
		// gives "R3   (1200m)".
		_headerGroup.setText(_sendout.getLabel()+ "   (" + _sendout.getRaceDistance() +"m)");
		
		// Zero margins keep the caption and the time box flush with the header's other rows.
		Composite timeComposite = new Composite(_headerGroup, SWT.NONE);
		GridLayout timeCompositeLayout = new GridLayout(3, false);
		timeCompositeLayout.marginWidth = 0;
		timeCompositeLayout.marginHeight = 0;
		timeComposite.setLayout(timeCompositeLayout);
		
		Label startLabel = new Label(timeComposite, SWT.LEFT);
		GridData startLabelGridData = new GridData();
		startLabel.setLayoutData(startLabelGridData);
		startLabel.setFont(Application.getUIRenderData().getDefaultFont());
		startLabel.setText("Start:");
		
		
		_raceStartTimeTxt = new Text(timeComposite, SWT.SINGLE | SWT.CENTER
				| SWT.BORDER);
		GridData raceStartTimeData = new GridData(SWT.CENTER, SWT.TOP,
				true, false);
		raceStartTimeData.widthHint = 70;
		_raceStartTimeTxt.setLayoutData(raceStartTimeData);
		_raceStartTimeTxt
				.setFont(Application.getUIRenderData().getDefaultFont());
		// Read-only, so the value changes only through the time picker below, which keeps the text
		// and the sendout's client start time in step.
		_raceStartTimeTxt.setEditable(false);
		_raceStartTimeTxt.setText(_sendout.getClientTimeString());

		// A left click opens a time picker to set the client start time
		_raceStartTimeTxt.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				if (e.button == LEFT_MOUSE_CLICK) {

					// Seeds the picker with the current time of day when no client start time is
					// stored, otherwise with the time part of the stored one.
					LocalTime time = null;
					if (_sendout.getClientStartTime() == null) {
						time = new LocalTime();
					} else {
						time = new LocalTime(_sendout.getClientStartTime());
					}

					TimePickerDialog timePicker = new TimePickerDialog(
							Application.getShell(), time);
					timePicker.open();

					// Read right after open() returns; when the picker gives null, neither the
					// text nor the sendout is changed.
					LocalTime raceStartTimePicked = timePicker.getTime();

					if (raceStartTimePicked != null) {
						// Formatted with the application-wide time formatter rather than
						// LocalTime's default ISO form.
						_raceStartTimeTxt.setText(raceStartTimePicked
								.toString(Application.getRenderData()
										.getTimeFormatter()));
						// Only the time of day is picked; the meeting date is attached in the
						// default zone.
						_sendout.setClientStartTime(_sendout.getMeetingDate()
								.toDateTime(raceStartTimePicked));
					}
				}
			}

		});

		_startTimeLabel = new Label(_headerGroup, SWT.LEFT);
		GridData labelGridData = new GridData();
		_startTimeLabel.setLayoutData(labelGridData);
		_startTimeLabel.setFont(Application.getUIRenderData().getDefaultFont());
		// Abbreviated day name, unpadded day, short month name and year.
		DateTimeFormatter dtf = DateTimeFormat.forPattern("EEE, d MMM y");
		StringBuilder sb = new StringBuilder();
		sb.append(dtf.print(_sendout.getMeetingDate()));
		_startTimeLabel.setText(sb.toString());

		 
		
		_raceTitleLabel = new Label(_headerGroup, SWT.LEFT);
		labelGridData = new GridData();
		// Spanning both columns gives the race title a full row under the time and date.
		labelGridData.horizontalSpan = 2;
		_raceTitleLabel.setLayoutData(labelGridData);
		_raceTitleLabel.setFont(Application.getUIRenderData().getDefaultFont());
		_raceTitleLabel.setText(_sendout.getRaceTitle());
		
		// The grade caption and its value take one column each in the last row.
		Label raceGradeIntroLabel = new Label(_headerGroup, SWT.LEFT);
		GridData raceGradeIntroGridData = new GridData();
		raceGradeIntroGridData.horizontalSpan = 1;
		raceGradeIntroLabel.setLayoutData(raceGradeIntroGridData);
		raceGradeIntroLabel.setFont(Application.getUIRenderData().getDefaultFont());
		raceGradeIntroLabel.setText("Grade:  ");
		
		Label raceGradeLabel = new Label(_headerGroup, SWT.LEFT);
		GridData raceGradeGridData = new GridData();
		raceGradeGridData.horizontalSpan = 1;
		raceGradeLabel.setLayoutData(raceGradeGridData);
		raceGradeLabel.setFont(Application.getUIRenderData().getDefaultFont());
		raceGradeLabel.setText(_sendout.getRaceGradeDescription());
		
	}

	
	/**
	 * Builds a single-column group holding one bold label with the baseline order text the sendout
	 * produces for _numberOfMerit.
	 */
	protected void createOrderOfMeritGroup(Composite parent) {
		_baselineOrderGroup = new Group(parent, SWT.SHADOW_ETCHED_IN);
		GridData baselineOrderGroupGridData = new GridData();
		baselineOrderGroupGridData.horizontalAlignment = SWT.FILL;
		baselineOrderGroupGridData.verticalAlignment = SWT.BEGINNING;
		// Narrower than the 350-wide header so it can sit beside other groups in the parent's
		// grid.
		baselineOrderGroupGridData.widthHint = 175;
		_baselineOrderGroup.setLayoutData(baselineOrderGroupGridData);

		GridLayout baselineOrderGroupLayout = new GridLayout();
		_baselineOrderGroup.setLayout(baselineOrderGroupLayout);
		_baselineOrderGroup.setFont(Application.getUIRenderData()
				.getGroupHeaderFont());
		

		_baselineOrderLabel = new Label(_baselineOrderGroup, SWT.LEFT);
		_baselineOrderLabel.setFont(Application.getUIRenderData()
				.getBoldDefaultFont());
		_baselineOrderLabel.setText(_sendout.getBaselineOrder(_numberOfMerit));
				
	}
	
	/**
	 * Each concrete editor supplies its own field table; neither builder here calls it, so the
	 * subclass decides where it goes relative to the header and merit groups.
	 */
	protected abstract void createFieldTable(Composite parent);
	
	
}
