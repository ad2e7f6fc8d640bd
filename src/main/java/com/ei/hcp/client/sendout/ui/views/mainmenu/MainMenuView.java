/*
 * Builds a two-column view with a banner across the top and, beneath it, a meeting selection group
 * beside a group of task buttons. The calendar and the meeting combo write the user's choices into
 * the shared meeting selection returned by Application.getMeetingSelection(). The view also
 * listens to that same object. It registers in the constructor and unregisters in dispose. Of its
 * listener callbacks only availableMeetingListChanged acts, refreshing the combo, and it uses the
 * combo viewer that createPartControl builds, so it relies on that method having run first.
 */
package com.ei.hcp.client.sendout.ui.views.mainmenu;

import com.ei.hcp.client.sendout.core.model.IMeetingSelectionListener;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.editors.generic.ComboBoxLabelProvider;
import com.ei.hcp.client.sendout.ui.editors.generic.ComboBoxListContentProvider;
import com.ei.hcp.services.sendout.IMeeting;

import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.part.ViewPart;
import org.joda.time.LocalDate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

//======================================================================================================================
// Class MainMenuView
//
//======================================================================================================================
public class MainMenuView extends ViewPart implements IMeetingSelectionListener {
	// ======================================================================
	// Class attributes
	// ======================================================================

	/** the unique identifier for this view. */
	public static final String ID = "com.ei.hcp.client.sendout.ui.views.mainMenu";

	// An instance of the logging object.
	private final Logger log = LoggerFactory.getLogger(getClass());

	// ======================================================================
	// Instance attributes
	// ======================================================================
	
	private LocalDate initialDate ;
	/**
	 * Last date picked in the calendar; it starts as the date on which the view was constructed
	 * and is replaced on each calendar selection.
	 */
	private LocalDate selectedDate ;
	private Composite bannerComposite = null;
	private Label bannerLabel = null;
	private Group meetingSelectionGroup = null;
	private Label meetingDateLabel = null;
	private Label meetingLabel = null;
	private Combo meetingListCombo = null;
	/**
	 * Kept as a field because availableMeetingListChanged refreshes it after createPartControl has
	 * returned.
	 */
	private ComboViewer meetingListComboViewer;
	private DateTime dateTimeChooser = null;
	private Group menuButtonGroup = null;
	private Button function1Button = null;
	private Button function2Button = null;
	private Button function3Button = null;
	private Button function4Button = null;
	
	// ======================================================================
	// Constructors
	// ======================================================================

	// ----------------------------------------------------------------------
	/**
	 * Constructor
	 */
	// ----------------------------------------------------------------------
	public MainMenuView() {
		log.debug("Creating the MainMenuView");
		setPartName("MainMenu");
		setTitleToolTip("The main menu, which can be used to launch" + "various tasks");
		initialDate = new LocalDate();
		selectedDate = initialDate;
		// From here on the view receives selection events; the refresh in
		// availableMeetingListChanged needs the viewer that createPartControl creates later.
		Application.getMeetingSelection().addMeetingSelectionListener(this);

	}
	
	// ======================================================================
	// Instance methods
	// ======================================================================

	// ----------------------------------------------------------------------
	/**
	 * This is a callback that will allow us to create the viewer and
	 * initialize it.
	 */
	// ----------------------------------------------------------------------
	public void createPartControl(Composite parent) {

		// Two columns: the banner spans both (horizontalSpan 2 below), so the meeting selection
		// group and the task button group take the first and second cells of the next row.
		GridLayout parentLayout = new GridLayout(2, false);
		parentLayout.marginWidth = 20;
		parentLayout.marginHeight = 20;
		parent.setLayout(parentLayout);
		// Add a composite for the banner data.
		bannerComposite = new Composite(parent, SWT.NONE);
		GridData bannerCompositeGridData = new GridData();
		bannerCompositeGridData.horizontalSpan = 2;
		bannerComposite.setLayoutData(bannerCompositeGridData);
		GridLayout bannerLayout = new GridLayout(1, false);
		bannerLayout.marginWidth = 10;
		bannerLayout.marginHeight = 10;
		bannerComposite.setLayout(bannerLayout);
		// Add in the banner elements here...
		bannerLabel = new Label(bannerComposite, SWT.LEFT);
		bannerLabel.setText("<TODO - insert banner text / logo here>");

		// Add a group for the meeting data selection elements.
		meetingSelectionGroup = new Group(parent, SWT.SHADOW_ETCHED_IN);
		meetingSelectionGroup.setText("Meeting Selection");
		GridLayout meetingSelectionLayout = new GridLayout(1, false);
		meetingSelectionLayout.marginWidth = 10;
		meetingSelectionLayout.marginHeight = 10;
		meetingSelectionGroup.setLayout(meetingSelectionLayout);
		// Add in the meeting elements here...
		dateTimeChooser = new DateTime(meetingSelectionGroup, SWT.CALENDAR | SWT.MEDIUM);
		dateTimeChooser.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				// SWT DateTime months run 0 to 11 while Joda LocalDate months run 1 to 12, hence
				// the +1: picking a day in March gives getMonth() 2 and a LocalDate with month 3.
				selectedDate = new LocalDate(dateTimeChooser.getYear(), dateTimeChooser.getMonth() + 1,dateTimeChooser.getDay());
				log.debug("Selected date: {}", selectedDate);
				// Each calendar selection pushes the date into the shared selection, even when it
				// equals the date already held there.
				Application.getMeetingSelection().setSelectedMeetingDate(selectedDate);
			}

		});
		Label meetingLabel = new Label(meetingSelectionGroup, SWT.LEFT);
		meetingLabel.setText("Meeting:");
		// SIMPLE keeps the list permanently shown rather than dropping down, and READ_ONLY stops
		// the user typing a value, so only listed meetings can be chosen.
		meetingListCombo = new Combo(meetingSelectionGroup, SWT.SIMPLE | SWT.READ_ONLY);
		// Create the associated ComboViewer
		meetingListComboViewer = new ComboViewer(meetingListCombo);
		meetingListComboViewer.setLabelProvider(new ComboBoxLabelProvider());
		meetingListComboViewer.setContentProvider(new ComboBoxListContentProvider());
		// The viewer keeps this list object as its input; availableMeetingListChanged only calls
		// refresh and never calls setInput again, so later changes appear only if they are made to
		// this same object.
		meetingListComboViewer.setInput(Application.getMeetingSelection().getAvailableMeetings());
		
		// The post-selection event is used rather than the plain selection event, and the meeting
		// it carries is forwarded to the shared selection.
		meetingListComboViewer.addPostSelectionChangedListener(new ISelectionChangedListener() {

			@Override
			public void selectionChanged(SelectionChangedEvent e) {
				try {
					// getFirstElement returns null for an empty selection, so a cleared combo
					// passes null on; an element that is not an IMeeting throws
					// ClassCastException, which the catch below handles.
					Application.getMeetingSelection().setSelectedMeeting((IMeeting)((IStructuredSelection)e.getSelection()).getFirstElement());
				}catch (Exception ex) {
					// Any failure here, from the casts or from setSelectedMeeting, is printed to
					// standard error rather than to the logger, and the view carries on.
					ex.printStackTrace();
				}
				
			}

		});

		// Add a group for the selection button elements.
		menuButtonGroup = new Group(parent, SWT.NONE);
		menuButtonGroup.setText("Task Selection");
		GridLayout buttonLayout = new GridLayout(1, false);
		buttonLayout.marginWidth = 40;
		buttonLayout.marginHeight = 40;
		menuButtonGroup.setLayout(buttonLayout);
		// Add in the task launch buttons here...
		function1Button = new Button(menuButtonGroup, SWT.PUSH);
		function1Button.setText("Function 1");
		function1Button.setToolTipText("Function 1 tool tip");
		function1Button.setData("FUNCTION1");
		function2Button = new Button(menuButtonGroup, SWT.PUSH);
		function2Button.setText("Function 2");
		function2Button.setToolTipText("Function 2 tool tip");
		function2Button.setData("FUNCTION2");
		function3Button = new Button(menuButtonGroup, SWT.PUSH);
		function3Button.setText("Function 3");
		function3Button.setToolTipText("Function 3 tool tip");
		function3Button.setData("FUNCTION3");
		function4Button = new Button(menuButtonGroup, SWT.PUSH);
		function4Button.setText("Function 4");
		function4Button.setToolTipText("Function 4 tool tip");
		function4Button.setData("FUNCTION4");
	}

	public void setFocus() {
	}

	/**
	 * A closed view stops listening, so later list changes do not reach its disposed combo viewer.
	 */
	public void dispose() {
		Application.getMeetingSelection().removeMeetingSelectionListener(this);
		super.dispose();
	}
	
	//----------------------------------------------------------------------
	/**
	 * Implementation of the IMeetingSelectionListener interface method
	 */
	//----------------------------------------------------------------------
	@Override
	public void selectedMeetingChanged(IMeeting selectedMeeting) {
		// Do nothing
	}

	//----------------------------------------------------------------------
	/**
	 * Implementation of the IMeetingSelectionListener interface method
	 */
	//----------------------------------------------------------------------
	@Override
	public void selectedMeetingDateChanged() {
		// Do nothing...
	}

	//----------------------------------------------------------------------
	/**
	 * Implementation of the IMeetingSelectionListener interface method
	 */
	//----------------------------------------------------------------------
	@Override
	public void availableMeetingListChanged() {
		// The size in the log comes from a fresh getAvailableMeetings call, so it reflects the
		// list at the moment of this event.
		log.debug("Refreshing the meeting selection list with {} meetings", Application.getMeetingSelection().getAvailableMeetings().size());
		// refresh asks the content provider for the input's elements again and rebuilds the combo
		// entries from them.
		meetingListComboViewer.refresh();
	}

}
