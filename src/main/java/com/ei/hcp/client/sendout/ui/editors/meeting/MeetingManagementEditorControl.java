/*
 * Builds the body of a meeting management editor and wires its one action. The constructor stores
 * the site, editor and meeting, lays out a header group showing the meeting's track and date and a
 * switchboard group titled from the competitor type, and then attaches the edit-coverage handler
 * to the button. Widget creation has to come before handler wiring because the listener goes onto
 * the button that createEditor makes. The switchboard group and its composite are protected, so
 * subclasses can reach them.
 */
package com.ei.hcp.client.sendout.ui.editors.meeting;

import com.ei.hcp.CompetitorType;
import com.ei.hcp.client.command.handler.AbstractUIHandler;
import com.ei.hcp.client.command.handler.EditMeetingGroupCoverageHandler;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.util.HandlerSelectionAdapter;
import com.ei.hcp.remoting.dto.MeetingDTO;

import java.text.SimpleDateFormat;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IEditorSite;

public class MeetingManagementEditorControl {

	protected IEditorSite site;

	protected MeetingManagementEditor editor;

	private Group _headerGroup;

	private Label _meetingLabel;

	protected Group _switchboardGroup;

	protected Composite _boardComposite;

	protected MeetingDTO _meeting;
	
	/**
	 * Abbreviated day name, two-digit day, short month name and four-digit year, in the default
	 * locale; one formatter per control instance.
	 */
	private SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("E, dd MMM yyyy");

	private Button _editGroupCoverageBtn;
	private Label _editGroupCoverageLabel;
	
	/**
	 * Created in addEventHandlers around the meeting stored at construction, so assigning a new
	 * object to _meeting later does not reach this handler.
	 */
	private AbstractUIHandler _editGroupCoverageHandler;
	
	/**
	 * Used both as the button's tooltip and as the text of the label beside it.
	 */
	private static final String EDIT_GROUP_COVERAGE = "Edit Is Covered";

	public MeetingManagementEditorControl(Composite parent, IEditorSite site,
			MeetingManagementEditor editor, CompetitorType type, MeetingDTO meeting) {

		this.site = site;
		this.editor = editor;
		this._meeting = meeting;

		// Must run before addEventHandlers, which adds a listener to the button this creates; with
		// the calls swapped, the button field would still be null.
		createEditor(parent, type);

		addEventHandlers();

	}
	
	/**
	 * Builds "track - date", skipping each part that is null: a meeting with only a track gives
	 * "Track - " with the separator left on, one with only a date gives just the formatted date,
	 * and a null meeting gives an empty string.
	 */
	private String getMeetingDescription() {
		String text = "";
		if (_meeting != null) {
			StringBuffer buffer = new StringBuffer();
			if (_meeting.getTrack() != null) {
				buffer.append(_meeting.getTrack().getDescription());
				buffer.append(" - ");
			}
			if (_meeting.getDate() != null) {
				buffer.append(DATE_FORMAT.format(_meeting.getDate()));
			}
			text = buffer.toString();
		}
		return text;
	}

	private void createEditor(Composite parent, CompetitorType type) {

		Composite mainComposite = new Composite(parent, SWT.NONE);
		GridLayout mainCompositeGridLayout = new GridLayout(1, true);
		mainCompositeGridLayout.marginWidth = 10;
		mainCompositeGridLayout.marginHeight = 10;
		mainComposite.setLayout(mainCompositeGridLayout);

		_headerGroup = new Group(mainComposite, SWT.SHADOW_ETCHED_IN);
		// The end alignment from this constructor is replaced by FILL just below, so the group
		// stretches across the single column.
		GridData headerGroupGridData = new GridData(GridData.HORIZONTAL_ALIGN_END);
		headerGroupGridData.horizontalAlignment = SWT.FILL;
		headerGroupGridData.verticalAlignment = GridData.CENTER;
		headerGroupGridData.horizontalSpan = 1;
		headerGroupGridData.widthHint = 400;
		headerGroupGridData.heightHint = 50;
		_headerGroup.setLayoutData(headerGroupGridData);

		GridLayout headerGroupLayout = new GridLayout(1, false);
		headerGroupLayout.marginHeight = 10;
		headerGroupLayout.marginWidth = 10;
		_headerGroup.setLayout(headerGroupLayout);
		_headerGroup.setFont(Application.getUIRenderData()
				.getBoldGroupHeaderFont());
		_headerGroup.setText("Managing Meeting");

		Composite headerComposite = new Composite(_headerGroup, SWT.NONE);
		GridLayout headerCompositeGridLayout = new GridLayout(1, true);
		headerCompositeGridLayout.marginWidth = 10;
		headerCompositeGridLayout.marginHeight = 10;
		headerComposite.setLayout(headerCompositeGridLayout);

		_meetingLabel = new Label(headerComposite, SWT.NONE);
		// The text is computed once here; the label is not refreshed if the meeting's track or
		// date changes afterwards.
		_meetingLabel.setText(getMeetingDescription());
		_meetingLabel.setFont(Application.getUIRenderData().getDefaultFont());

		_switchboardGroup = new Group(mainComposite, SWT.SHADOW_ETCHED_IN);
		GridData boardGroupGridData = new GridData(GridData.HORIZONTAL_ALIGN_END);
		boardGroupGridData.horizontalAlignment = SWT.FILL;
		boardGroupGridData.verticalAlignment = GridData.CENTER;
		boardGroupGridData.horizontalSpan = 1;
		boardGroupGridData.widthHint = 800;
		boardGroupGridData.heightHint = 400;
		_switchboardGroup.setLayoutData(boardGroupGridData);

		GridLayout boardGroupLayout = new GridLayout(1, false);
		boardGroupLayout.marginHeight = 10;
		boardGroupLayout.marginWidth = 10;
		_switchboardGroup.setLayout(boardGroupLayout);
		_switchboardGroup.setFont(Application.getUIRenderData()
				.getBoldGroupHeaderFont());
		// Title is the type's description followed by " SwitchBoard"; a null type would throw here
		// during construction.
		_switchboardGroup.setText(type.getDescription() + " SwitchBoard");

		_boardComposite = new Composite(_switchboardGroup, SWT.NONE);
		// Two columns so the "..." button and its caption sit side by side in one row.
		GridLayout boardCompositeGridLayout = new GridLayout(2, false);
		boardCompositeGridLayout.marginWidth = 10;
		boardCompositeGridLayout.marginHeight = 10;
		_boardComposite.setLayout(boardCompositeGridLayout);
		
		
		_editGroupCoverageBtn = new Button(_boardComposite, SWT.PUSH);
		_editGroupCoverageBtn.setText("...");
		_editGroupCoverageBtn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		_editGroupCoverageBtn.setFont(Application.getUIRenderData().getButtonFont());
		_editGroupCoverageBtn.setToolTipText(EDIT_GROUP_COVERAGE);

		_editGroupCoverageLabel = new Label(_boardComposite, SWT.LEFT);
		_editGroupCoverageLabel.setText(EDIT_GROUP_COVERAGE);
		_editGroupCoverageLabel.setFont(Application.getUIRenderData().getDefaultFont());

	}

	private void addEventHandlers() {
		// Registered through HandlerSelectionAdapter as the button's selection listener; nothing
		// else in this class calls the handler.
		_editGroupCoverageHandler = new EditMeetingGroupCoverageHandler(_meeting);
		_editGroupCoverageBtn.addSelectionListener(new HandlerSelectionAdapter(_editGroupCoverageHandler));
	}

}
