/*
 * Shows a table of recent logging events, fetched from the remote event log service for the
 * logged-on user and one context, with buttons to filter by level and to sort by timestamp. The
 * constructor fetches the events once into _logEvents. createContents sorts that list, hands it to
 * a TableViewer as input together with content, label and level filter objects, and wires up the
 * buttons. The sort buttons re-sort the same list in place and refresh the viewer; the level
 * buttons change the shared filter, refresh the viewer and rewrite the count label.
 */
package com.ei.hcp.client.sendout.ui.dialogs;

import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.util.LogEventDTOTimestampComparator;
import com.ei.hcp.remoting.dto.LogEventContextDTO;
import com.ei.hcp.remoting.dto.LogEventDTO;
import com.ei.hcp.remoting.dto.LogEventLevelDTO;

import java.util.Collections;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

public class EventLogViewer extends Dialog
{
	// Table Columns
	public static final int COL_TIMESTAMP = 0;
	public static final int COL_LEVEL = 1;
	public static final int COL_MESSAGE = 2;
	public static final int NUM_COLS = 3;
	
	// Column Headers
	private final String COL_TIMESTAMP_TEXT = "Timestamp";
	private final String COL_LEVEL_TEXT = "Level";
	private final String COL_MESSAGE_TEXT = "Message";
	
	// Buttons
	private Button _allBtn = null;
	private Button _traceBtn = null;
	private Button _debugBtn = null;
	private Button _infoBtn = null;
	private Button _warnBtn = null;
	private Button _errorBtn = null;
	private Button _dateAscBtn = null;
	private Button _dateDescBtn = null;
	
	// Current Showing Records
	private Label _showingLabel = null;
	
	// LogEventTable
	private Table _logEventTable = null;
	
	// LogEventTableViewer
	private TableViewer _logEventTableViewer = null;
	
	// Log Event Level Filter
	private LogEventLevelFilter _logEventLevelFilter = null;
	
	// List of EventLogDTOS
	private List<LogEventDTO> _logEvents = null;
	
	// Sortorder
	private boolean _reverseSortOrder = true;
	
	// Timestamp Comparator
	private LogEventDTOTimestampComparator _timeStampComparator = null;

	// Seed the table for at most 500 most recent events of a 'TRACE' level or higher in the described context, if supplied.
	private final int _maxRecordCount = 500;
	private final LogEventLevelDTO _defaultLevel = new LogEventLevelDTO("TRACE", "TRACE");
	/**
	 * Normalized in the constructor: null becomes GENERAL and any other value is upper-cased, so
	 * "sendout" is sent as SENDOUT.
	 */
	private String _context = null;
	
	/**
	 * Class constructor.
	 * 
	 * @param parentShell - The parent shell.
	 */
	public EventLogViewer(Shell parentShell, String context)
	{
		super(parentShell);
		_logEventLevelFilter = new LogEventLevelFilter();
		// Starts reversed, which is the same setting the Desc button applies, so the first display
		// matches a Desc click.
		_timeStampComparator = new LogEventDTOTimestampComparator(_reverseSortOrder);
		_context = (context == null) ? "GENERAL" : context.toUpperCase();
		// This is the only fetch in the class and it runs before createContents, so _logEvents is
		// already set when the widgets are built; the list is not reloaded while the dialog is
		// open, so seeing newer events takes a new dialog.
		getCurrentLogEvents();
	}

	private void getCurrentLogEvents()
	{
		// Both constructor arguments get the normalized context name.
		LogEventContextDTO context = new LogEventContextDTO(_context, _context);
		// Asks for at most _maxRecordCount events at _defaultLevel for the logged-on user; the
		// returned list becomes the viewer's input and is sorted in place, so all later sorting
		// changes this same object.
		_logEvents = Application
				.getServiceProxy()
				.getEventLogService()
				.getMostRecentLoggingEvents(Application.getUser().getLoggedOnUserDto(),
						_maxRecordCount, 
						_defaultLevel, 
						context);
	}
	
	@Override
	protected void configureShell(Shell shell)
	{
		super.configureShell(shell);
		shell.setText("Software Event Log");
	}
	
	protected Control createContents(Composite parent)
	{
		Composite mainComposite = new Composite(parent, SWT.NONE);
		GridLayout mainCompositeGridLayout = new GridLayout(1, true);
		mainCompositeGridLayout.marginWidth = 10;
		mainCompositeGridLayout.marginHeight = 10;
		mainComposite.setLayout(mainCompositeGridLayout);
		
		// Contains the buttonGroup.
		Composite buttonComposite = new Composite(mainComposite, SWT.NONE);
		GridLayout buttonCompositeGridLayout = new GridLayout(1, true);
		buttonCompositeGridLayout.marginWidth = 10;
		buttonCompositeGridLayout.marginHeight = 10;
		buttonComposite.setLayout(buttonCompositeGridLayout);
		 
		// Contains the event level filter buttons.
		Group logEventFilterGroup = new Group(buttonComposite, SWT.LEFT);
		// Six columns put all six level buttons on one row.
		GridLayout logEventFilterGroupLayout = new GridLayout(6, false);
		logEventFilterGroupLayout.marginHeight = 2;
		logEventFilterGroupLayout.marginWidth = 2;
		logEventFilterGroup.setLayout(logEventFilterGroupLayout);
		logEventFilterGroup.setText("Event Level");
		
		// Contains the buttons to sort timestamp asc/desc
		Group dateFilterGroup = new Group(buttonComposite, SWT.LEFT);
		GridLayout dateFilterGroupLayout = new GridLayout(2, false);
		dateFilterGroupLayout.marginHeight = 2;
		dateFilterGroupLayout.marginWidth = 2;
		dateFilterGroup.setLayout(dateFilterGroupLayout);
		dateFilterGroup.setText("Sort by Date");
		
		// Shared by both sort buttons; the order to use comes from the button's data string, and a
		// button without data does nothing.
		SelectionListener dateSortSelectionListener = new SelectionListener() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				Button button = (Button) e.getSource();
				if(button == null)
					return;
				
				if(button.getData() != null) {
					String data = button.getData().toString();
					// Only the exact data string ASC gives reverse false; DESC, or any other
					// value, sorts in reverse.
					boolean reverseSort = data.compareTo("ASC") == 0 ? false : true;
					_timeStampComparator.setReverse(reverseSort);
					// Sorting the viewer's own input list in place and then refreshing is enough
					// to redraw the rows in the new order. The level filter stays applied and the
					// row count does not change, so the count label is left alone.
					Collections.sort(_logEvents, _timeStampComparator);
					_logEventTableViewer.refresh();
				}
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				// NOP
				
			}
		};
		
		_dateAscBtn = new Button(dateFilterGroup, SWT.PUSH);
		_dateAscBtn.setText("Asc");
		_dateAscBtn.setToolTipText("Sort timestamp asc.");
		_dateAscBtn.setData("ASC");
		_dateAscBtn.addSelectionListener(dateSortSelectionListener);
		
		_dateDescBtn = new Button(dateFilterGroup, SWT.PUSH);
		_dateDescBtn.setText("Desc");
		_dateDescBtn.setToolTipText("Sort timestamp desc.");
		_dateDescBtn.setData("DESC");
		_dateDescBtn.addSelectionListener(dateSortSelectionListener);

		SelectionListener levelButtonSelectionListener = new SelectionListener() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				
				Button button = (Button)e.getSource();
				if(button == null) 
					return;
				
				// The All button carries null data, so it passes null to the filter, while the
				// other buttons pass their level name, e.g. WARN. The label is then set from the
				// table's row count after the filtered refresh, so it reports only the visible
				// rows, not the size of _logEvents.
				_logEventLevelFilter.setFilter((button.getData() == null) ? null : button.getData().toString());
				
				// Refresh the data.
				_logEventTableViewer.refresh();
				
				// Update the showing label
				_showingLabel.setText(getLogEventLabelText(_logEventTableViewer.getTable().getItemCount()));
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent e)
			{
				// NOP!
			}
		};
		
		// The level buttons are told apart only by their data, so each level needs its own button
		// with the level name as data.
		_allBtn = new Button(logEventFilterGroup, SWT.PUSH);
		_allBtn.setText("All");
		_allBtn.setToolTipText("Show all events");
		_allBtn.setData(null);
		_allBtn.addSelectionListener(levelButtonSelectionListener);
		
		_traceBtn = new Button(logEventFilterGroup, SWT.PUSH);
		_traceBtn.setText("Trace");
		_traceBtn.setToolTipText("Trace log events");
		_traceBtn.setData("TRACE");
		_traceBtn.addSelectionListener(levelButtonSelectionListener);
		
		_debugBtn = new Button(logEventFilterGroup, SWT.PUSH);
		_debugBtn.setText("Debug");
		_debugBtn.setToolTipText("Debug log events");
		_debugBtn.setData("DEBUG");
		_debugBtn.addSelectionListener(levelButtonSelectionListener);
		
		_infoBtn = new Button(logEventFilterGroup, SWT.PUSH);
		_infoBtn.setText("Info");
		_infoBtn.setToolTipText("Info log events");
		_infoBtn.setData("INFO");
		_infoBtn.addSelectionListener(levelButtonSelectionListener);

		_warnBtn = new Button(logEventFilterGroup, SWT.PUSH);
		_warnBtn.setText("Warn");
		_warnBtn.setToolTipText("Warn log events");
		_warnBtn.setData("WARN");
		_warnBtn.addSelectionListener(levelButtonSelectionListener);
		
		_errorBtn = new Button(logEventFilterGroup, SWT.PUSH);
		_errorBtn.setText("Error");
		_errorBtn.setToolTipText("Error log events");
		_errorBtn.setData("ERROR");
		_errorBtn.addSelectionListener(levelButtonSelectionListener);
		
		// Contains the label displaying the number of events.
		Composite labelComposite = new Composite(mainComposite, SWT.NONE);
		GridLayout labelCompositeLayout = new GridLayout(1, true);
		labelCompositeLayout.marginWidth = 10;
		labelCompositeLayout.marginHeight = 0;
		labelComposite.setLayout(labelCompositeLayout);
		
		// Shows the number of events displayed.
		_showingLabel = new Label(labelComposite, SWT.LEFT);
		// Counts the whole fetched list because no level button has been pressed yet; the null
		// check gives 0 when no list was returned.
		_showingLabel.setText(getLogEventLabelText(_logEvents == null ? 0 : _logEvents.size()));
		_showingLabel.setFont(Application.getUIRenderData().getDefaultFont());
		
		// Empty spacer composite; the table itself is added to the main composite.
		Composite tableComposite = new Composite(mainComposite, SWT.NONE);
		GridLayout tableCompositeGridLayout = new GridLayout(1, true);
		tableCompositeGridLayout.marginWidth = 10;
		tableCompositeGridLayout.marginHeight = 10;
		tableComposite.setLayout(tableCompositeGridLayout);

		// The table is parented to mainComposite directly, below the empty spacer composite;
		// heightHint sets its preferred height to 400 pixels, while the GridData lets it grab
		// extra space.
		_logEventTable = new Table(mainComposite, SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.H_SCROLL);
		GridData logEventTableGridData = new GridData(SWT.BEGINNING, SWT.FILL, true, true);
		logEventTableGridData.horizontalSpan = 20;
		logEventTableGridData.verticalSpan = 20;
		logEventTableGridData.heightHint = 400;
		_logEventTable.setLayoutData(logEventTableGridData);
		_logEventTable.setLinesVisible(true);
		_logEventTable.setHeaderVisible(true);

		// The COL_ constants are used as insert positions, so the columns read timestamp, level
		// and message from left to right; the fixed, non-resizable widths add up to 550 pixels.
		TableColumn timestampColumn = new TableColumn(_logEventTable, SWT.LEFT, COL_TIMESTAMP);
		timestampColumn.setText(COL_TIMESTAMP_TEXT);
		timestampColumn.setWidth(150);
		timestampColumn.setResizable(false);
		
		TableColumn levelColumn = new TableColumn(_logEventTable, SWT.LEFT, COL_LEVEL);
		levelColumn.setText(COL_LEVEL_TEXT);
		levelColumn.setWidth(100);
		levelColumn.setResizable(false);
		
		TableColumn messageColumn = new TableColumn(_logEventTable, SWT.LEFT, COL_MESSAGE);
		messageColumn.setText(COL_MESSAGE_TEXT);
		messageColumn.setWidth(300);
		messageColumn.setResizable(false);
		
		// The list is sorted before it becomes the viewer's input, using the comparator's starting
		// reverse setting.
		Collections.sort(_logEvents, _timeStampComparator);
		
		_logEventTableViewer = new TableViewer(_logEventTable);
		_logEventTableViewer.setContentProvider(new EventLogViewerContentProvider());
		_logEventTableViewer.setLabelProvider(new EventLogViewerLabelProvider());
		// The viewer gets the list object itself, which the sort listener later reorders before
		// calling refresh.
		_logEventTableViewer.setInput(_logEvents);
		// This is the same filter object that the level buttons update, so changing it and
		// refreshing filters the rows again.
		_logEventTableViewer.addFilter(_logEventLevelFilter);

		return mainComposite;
	}
	
	/**
	 * Builds the count label text; for example, 42 gives "showing 42 logging events".
	 */
	private String getLogEventLabelText(int itemCount)
	{
		return new StringBuilder("showing ")
			.append(itemCount)
			.append(" logging events")
			.toString();
	}
}
