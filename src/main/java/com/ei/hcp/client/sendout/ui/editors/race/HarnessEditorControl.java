package com.ei.hcp.client.sendout.ui.editors.race;

import com.ei.hcp.client.sendout.core.model.FieldMemberComparator;
import com.ei.hcp.client.sendout.core.model.ISendoutCandidate;
import com.ei.hcp.client.sendout.core.model.ISendoutModelListener;
import com.ei.hcp.client.sendout.core.model.Sendout;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.editors.generic.FieldMemberViewContentProvider;
import com.ei.hcp.client.sendout.ui.editors.generic.GenericRaceEditor;
import com.ei.hcp.client.sendout.ui.editors.generic.GenericRaceEditorActionBarContributor;

import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckboxCellEditor;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationEvent;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationStrategy;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ITableColorProvider;
import org.eclipse.jface.viewers.ITableFontProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerEditor;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorSite;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Editor form for a harness race sendout. It holds a header area, a predicted-leaders group and an
 * editable table of field members. The form refreshes itself whenever the sendout model reports a
 * change.
 */
public class HarnessEditorControl extends GenericEditorControl implements ISelectionChangedListener,
  ISendoutModelListener {

  private static Logger _log = LoggerFactory.getLogger(HarnessEditorControl.class);

  private GenericRaceEditorActionBarContributor actionBar;

  private IEditorSite site;

  private GenericRaceEditor editor;
  private Composite _main;

  private Group _predictedLeadersGroup = null;
  private Button _sendPredictedLeadersButton = null;
  private Text _predictedLeadersText = null;

  // regular expressions for matching predicted leader textfield entries
  private final Pattern _matchTwoPredictedLeaders = Pattern.compile("\\s*\\d{1,2}\\s*-\\s*\\d{1,2}\\s*");
  private final Pattern _matchThreePredictedLeaders = Pattern.compile("\\s*\\d{1,2}\\s*-\\s*\\d{1,2}\\s*-\\s*\\d{1,2}\\s*");
  private final Pattern _matchFourPredictedLeaders = Pattern.compile("\\s*\\d{1,2}\\s*-\\s*\\d{1,2}\\s*-\\s*\\d{1,2}\\s*-\\s*\\d{1,2}\\s*");
  private Table _fieldMemberTable;
  private TableViewer _fieldMemberTableViewer;

  public static final int COL_NUMBER = 0;
  public static final int COL_NAME = 1;
  public static final int COL_SCRATCHED = 2;

  public static final int COL_RATING_BASE = 3;
  public static final int COL_GOOD_THING = 4;

  public static final int COL_COMMENT = 5;

  public static final int NUM_COLUMNS = 6;
  public static final String[] COLUMNS = new String[NUM_COLUMNS];
  static {
    // The column property names must stay distinct, because cell editing looks each one up by
    // string comparison.
    COLUMNS[COL_NUMBER] = "number";
    COLUMNS[COL_NAME] = "name";
    COLUMNS[COL_SCRATCHED] = "scratched";
    COLUMNS[COL_RATING_BASE] = "rating_base";
    COLUMNS[COL_GOOD_THING] = "good_thing";
    COLUMNS[COL_COMMENT] = "comment";
  }

  private static final String COL_SCRATCHED_TITLE = "Scratched";

  private static final String COL_NUMBER_TITLE = "TAB";
  private static final String COL_COMPETITOR_TITLE = "Competitor";
  private static final String COL_RATING_BASE_HARNESS_TITLE = "Prepared";
  private static final String COL_GOOD_THING_TITLE = "BB";
  private static final String COL_COMMENTS_TITLE = "Comment";
  private static final String HARNESS_BASELINE_ORDER_GROUP_TITLE = "Prepared order";

  /**
   * The comparator starts as the number order and is replaced when a sortable column header is
   * clicked.
   */
  private static final FieldMemberComparator SORT_NUMBER_UP = new FieldMemberComparator(FieldMemberComparator.NUMBER_ORDER, false);
  private static final FieldMemberComparator SORT_BASE_RATINGS_DOWN = new FieldMemberComparator(FieldMemberComparator.BASE_RATINGS_ORDER,
    false);

  /**
   * create controls
   * 
   * @param parent
   */
  public HarnessEditorControl(IEditorSite site, GenericRaceEditor editor, Composite parent,
    GenericRaceEditorActionBarContributor actionBar, Sendout sendout, int numOrderOfMerit) {
    // The superclass is constructed with the sendout before any of the groups that read _sendout
    // are built.
    super(sendout, numOrderOfMerit);

    this.site = site;
    this.editor = editor;
    this.actionBar = actionBar;

    // create the form
    _main = new Composite(parent, 128);
    GridLayout mainLayout = new GridLayout(1, false);
    mainLayout.marginHeight = 10;
    mainLayout.marginWidth = 10;
    _main.setLayout(mainLayout);

    // create the top part of the form
    Composite headerComposite = new Composite(_main, 128);
    GridLayout headerLayout = new GridLayout(2, false);
    headerLayout.marginWidth = 0;
    headerLayout.marginHeight = 0;
    headerComposite.setLayout(headerLayout);
    GridData headerGridData = new GridData(GridData.HORIZONTAL_ALIGN_END);
    headerGridData.horizontalAlignment = GridData.FILL_HORIZONTAL;
    // first the top half of the header area
    // (note that the group widgets are contained within composite widgets)

    // first group - top left
    Composite topLeft = new Composite(headerComposite, 128);
    GridLayout topLeftLayout = new GridLayout(1, false);
    topLeft.setLayout(topLeftLayout);
    // second group - top right
    Composite topRight = new Composite(headerComposite, 128);
    GridLayout topRightLayout = new GridLayout(1, false);
    topRight.setLayout(topRightLayout);
    // third group - middle left
    Composite middleLeft = new Composite(headerComposite, 128);
    GridLayout middleLeftLayout = new GridLayout(2, false);
    middleLeft.setLayout(middleLeftLayout);
    // fourth group - middle right
    Composite middleRight = new Composite(headerComposite, 128);
    GridLayout middleRightLayout = new GridLayout(2, false);
    middleRight.setLayout(middleRightLayout);

    createHeaderGroup(topLeft);

    // then the middle section of the header area

    createOrderOfMeritGroup(middleLeft);
    createPredictedLeaderGroup(middleRight);
    // _baselineOrderGroup is only referenced after createOrderOfMeritGroup has run, so this call
    // must stay after that call.
    _baselineOrderGroup.setText(HARNESS_BASELINE_ORDER_GROUP_TITLE);

    // and finally the main part - a table containing the field members
    createFieldTable(_main);

  }

  /**
   * Creates a scrollable table of field members.
   * 
   * @param parent
   */
  @Override
  protected void createFieldTable(Composite parent) {
    _fieldMemberTable = new Table(parent, SWT.BORDER | SWT.FULL_SELECTION);

    // grab horizontal space, and vertical
    GridData ratingTableGridData = new GridData(SWT.FILL, SWT.FILL, true, true);
    // The span of 3 exceeds the single column of _main's layout.
    ratingTableGridData.horizontalSpan = 3;
    _fieldMemberTable.setLayoutData(ratingTableGridData);

    // set the table font
    _fieldMemberTable.setFont(Application.getUIRenderData().getGroupHeaderFont());

    // the table should have it's heading and lines visible
    _fieldMemberTable.setLinesVisible(true);
    _fieldMemberTable.setHeaderVisible(true);

    TableColumn numberColumn = new TableColumn(_fieldMemberTable, SWT.CENTER, COL_NUMBER);
    // give this column a ColumnHeaderListener, to make it pressable.
    numberColumn.addSelectionListener(new ColumnHeaderListener(numberColumn, SORT_NUMBER_UP));
    numberColumn.setWidth(Application.getUIRenderData().getFieldTableNumberColWidth());
    numberColumn.setText(COL_NUMBER_TITLE);
    numberColumn.setResizable(false);

    TableColumn fieldMemberColumn = new TableColumn(_fieldMemberTable, SWT.LEFT, COL_NAME);
    fieldMemberColumn.setText(COL_COMPETITOR_TITLE);
    fieldMemberColumn.setWidth(Application.getUIRenderData().getFieldTableHorseNameColWidth());

    // add a new column for scratched field members.
    TableColumn scratchedColumn = new TableColumn(_fieldMemberTable, SWT.CENTER, COL_SCRATCHED);
    scratchedColumn.setWidth(Application.getUIRenderData().getFieldTableSendColWidth());
    scratchedColumn.setText(COL_SCRATCHED_TITLE);
    scratchedColumn.setResizable(false);
    // the harness baseline rating column, sortable by rating.
    TableColumn ratingBaseColumn = new TableColumn(_fieldMemberTable, SWT.RIGHT, COL_RATING_BASE);
    ratingBaseColumn.addSelectionListener(new ColumnHeaderListener(ratingBaseColumn, SORT_BASE_RATINGS_DOWN));
    ratingBaseColumn.setWidth(Application.getUIRenderData().getFieldTableBaseRatingColWidth());
    ratingBaseColumn.setText(COL_RATING_BASE_HARNESS_TITLE);

    TableColumn goodThingColumn = new TableColumn(_fieldMemberTable, SWT.RIGHT, COL_GOOD_THING);
    goodThingColumn.setWidth(Application.getUIRenderData().getFieldTableNumberColWidth());
    goodThingColumn.setText(COL_GOOD_THING_TITLE);
    
    TableColumn commentsColumn = new TableColumn(_fieldMemberTable, SWT.LEFT, COL_COMMENT);
    commentsColumn.setText(COL_COMMENTS_TITLE);
    commentsColumn.setWidth(Application.getUIRenderData().getFieldTableHorseCommentColWidth());

    // Allow us to control the height of the table rows
    _fieldMemberTable.addListener(SWT.MeasureItem, new Listener() {
      // SWT.MeasureItem fires for every row, so all rows get the same configured height.
      public void handleEvent(Event event) {
        // height is the only property that can be set (SWT.MeasureItem
        // specification)
        event.height = Application.getUIRenderData().getFieldTableRowHeight();
      }
    });

    // create a viewer on this table
    _fieldMemberTableViewer = new TableViewer(_fieldMemberTable);
    // provide content and label providers to populate the table
    _fieldMemberTableViewer.setContentProvider(new FieldMemberViewContentProvider());
    _fieldMemberTableViewer.setLabelProvider(new FieldMemberTableViewLabelProvider());

    // set the input to the viewer to be the full field of members.
    _fieldMemberTableViewer.setInput(_sendout.getField().getFullField());

    // cell modifiers are used to update field member data directly from the
    // table
    _fieldMemberTableViewer.setCellModifier(new FieldMemberTableViewCellModifier());

    // Cell editors need to be aligned with the columns in the table

    CellEditor[] cellEditors = new CellEditor[NUM_COLUMNS];

    // NUMBER is not editable
    // COMPETITOR is not editable
    cellEditors[COL_SCRATCHED] = new CheckboxCellEditor(_fieldMemberTable);
    cellEditors[COL_RATING_BASE] = new TextCellEditor(_fieldMemberTable);
    // COMMENT is not editable

    cellEditors[COL_GOOD_THING] = new CheckboxCellEditor(_fieldMemberTable);
    _fieldMemberTableViewer.setCellEditors(cellEditors);
    // The property names must be in column order, because the cell modifier identifies a column by
    // comparing against COLUMNS.
    _fieldMemberTableViewer.setColumnProperties(COLUMNS);

    // Editing starts on traversal, double click, Enter or space, or programmatically. A single
    // click only selects the row.
    ColumnViewerEditorActivationStrategy actStrategy = new ColumnViewerEditorActivationStrategy(_fieldMemberTableViewer) {
      @Override
      protected boolean isEditorActivationEvent(ColumnViewerEditorActivationEvent event) {
        return event.eventType == ColumnViewerEditorActivationEvent.TRAVERSAL
          || event.eventType == ColumnViewerEditorActivationEvent.MOUSE_DOUBLE_CLICK_SELECTION
          || (event.eventType == ColumnViewerEditorActivationEvent.KEY_PRESSED && ((event.keyCode == SWT.CR) || (event.character == ' ')))
          || event.eventType == ColumnViewerEditorActivationEvent.PROGRAMMATIC;
      }
    };

    // 58 is a set of TableViewerEditor feature flags passed as a raw number.
    TableViewerEditor.create(_fieldMemberTableViewer, null, actStrategy, 58);

    // The number column starts as the sort column with its comparator, and ColumnHeaderListener
    // checks against this on the first header click.
    _fieldMemberTable.setSortColumn(numberColumn);
    _fieldMemberTableViewer.setComparator(SORT_NUMBER_UP);

  }

  // required method from ISendoutModelListener
  @Override
  public void assessmentUpdated() {
    // Every model change that affects rows refreshes the table and marks the editor dirty, so the
    // editor can offer to save.
    _fieldMemberTableViewer.refresh();
    editor.fireDirtyPropertyChanged();
  }

  // required method from ISendoutModelListener
  @Override
  public void fieldMemberSelectionChanged() {
    _fieldMemberTableViewer.refresh();
    editor.fireDirtyPropertyChanged();
  }

  // required method from ISendoutModelListener
  @Override
  public void longshotSelectionChanged() {
    _fieldMemberTableViewer.refresh();
    editor.fireDirtyPropertyChanged();
  }

  // required method from ISendoutModelListener
  @Override
  public void nameChanged() {
    _fieldMemberTableViewer.refresh();
    editor.fireDirtyPropertyChanged();
  }

  // required method from ISendoutModelListener
  @Override
  public void predictedLeadersNotToBeSent() {
  }

  // required method from ISendoutModelListener
  @Override
  public void predictedLeadersToBeSent() {
  }

  // required method from ISendoutModelListener
  @Override
  public void raceCommentNotToBeSent() {
    // not used in this class
  }

  // required method from ISendoutModelListener
  @Override
  public void raceCommentToBeSent() {
    // not used in this class
  }

  // required method from ISendoutModelListener
  @Override
  public void raceReloaded() {
    _fieldMemberTableViewer.refresh();
    editor.fireDirtyPropertyChanged();
  }
  
  // required method from ISendoutModelListener
  @Override
  public void ratingModeChanged() {
  }

  // required method from ISendoutModelListener
  @Override
  public void sendoutChanged() {
    _fieldMemberTableViewer.refresh();
    editor.fireDirtyPropertyChanged();
  }

  /**
   * Inner classes required to populate the table viewer
   */
  private class FieldMemberTableViewLabelProvider extends LabelProvider implements ITableLabelProvider, ITableColorProvider,
    ITableFontProvider {
    public Image getColumnImage(Object element, int columnIndex) {
      return null;
    }

    public String getColumnText(Object element, int columnIndex) {
      // get the data element that this row refers to
      if (element instanceof ISendoutCandidate) {
        ISendoutCandidate member = (ISendoutCandidate) element;
        switch (columnIndex) {

        // if number is not defined (i.e. zero), display an empty string
        case COL_NUMBER:
          // A field number of zero or less means no number is assigned, and the cell is left
          // blank.
          if (member.getFieldNumber() > 0)
            return Integer.toString(member.getFieldNumber());
          return null;
        case COL_NAME:
          return member.getUpdatedName();
        case COL_SCRATCHED:
          // A scratched member shows "X". Every other member shows "*".
          return member.isScratched() ? "X" : "*";
        case COL_RATING_BASE:
          if (member.getBaselineRating() != null)
            return Integer.toString(member.getBaselineRating().getRating());
          return null;
        case COL_COMMENT:
          // A manually updated comment takes precedence over the original comment.
          if (member.getComment() != null) {
            if (member.getComment().getUpdatedComment() != null)
              return member.getComment().getUpdatedComment();
            return member.getComment().getComment();
          }
          return null;
        case COL_GOOD_THING:
          // The comparison uses ==, so the id types must allow identity comparison. The null check
          // protects against unboxing a missing good-thing id.
          if (_sendout.getGoodThingFieldMemberId() != null && member.getId() == _sendout.getGoodThingFieldMemberId())
            return "X";
          return "";
        }
      }

      // If no data element has been returned yet, return null
      return null;
    }

    /**
     * no background colour is set for any cell
     */
    public Color getBackground(Object element, int columnIndex) {
      return null;
    }

    /**
     * paint text for non-starters grey
     */
    public Color getForeground(Object element, int columnIndex) {
      if (element instanceof ISendoutCandidate) {
        ISendoutCandidate member = (ISendoutCandidate) element;
        if (member.isScratched())
          return Application.getUIRenderData().getLightGreyColour();
      }
      // other elements return null
      return null;
    }

    public Font getFont(Object element, int columnIndex) {
      return Application.getUIRenderData().getFieldTableFont();
    }
  } // class FieldMemberTableViewLabelProvider

  /**
   * A class that provides for modification of cell contents when editing a sendout.
   */
  private class FieldMemberTableViewCellModifier implements ICellModifier {

    /**
     * Only the scratched, baseline rating and good-thing columns are editable. These are the same
     * columns that have cell editors in createFieldTable.
     */
    public boolean canModify(Object element, String property) {

      if (property.equals(COLUMNS[COL_SCRATCHED])) {
        return true;
      } else if (property.equals(COLUMNS[COL_RATING_BASE])) {
        return true;
      } else if (property.equals(COLUMNS[COL_GOOD_THING])) {
        return true;
      } else {
        return false;
      }
    }

    public Object getValue(Object element, String property) {
      if (element instanceof ISendoutCandidate) {
        ISendoutCandidate fieldMember = (ISendoutCandidate) element;
        if (property.equals(COLUMNS[COL_SCRATCHED])) {
          return new Boolean(fieldMember.isScratched());
        } else if (property.equals(COLUMNS[COL_NAME])) {
          if (fieldMember.getUpdatedName() == null) {
            // no manually updated name, so show an empty string
            return "";
          }
          return fieldMember.getUpdatedName();
        } else if (property.equals(COLUMNS[COL_RATING_BASE])) {
          // get the baseline rating for this field member if we can
          if (fieldMember.getBaselineRating() == null) {
            return "";
          } else {
            return String.valueOf(fieldMember.getBaselineRating().getRating());
          }
        } else if (property.equals(COLUMNS[COL_GOOD_THING])) {
          boolean isGoodThing = false;
          // Same rule as the label provider: a candidate is the good thing only when its id equals
          // the sendout's good-thing id.
          if (_sendout.getGoodThingFieldMemberId() != null && _sendout.getGoodThingFieldMemberId() == fieldMember.getId())
            isGoodThing = true;

          return new Boolean(isGoodThing);
        } else if (property.equals(COLUMNS[COL_COMMENT])) {
          if (fieldMember.getComment() == null) {
            return "";
          } else if (fieldMember.getComment().getUpdatedComment() != null) {
            return fieldMember.getComment().getUpdatedComment();
          } else if (fieldMember.getComment().getComment() != null) {
            return fieldMember.getComment().getComment();
          }
          return "";
        }
      }
      return null;
    }

    /**
     * update sendout model with a change to a field member's rating
     */
    public void modify(Object element, String property, Object value) {
      try {
        // get the ISendoutCandidate from the element (which is usually a table item).
        if (!(element instanceof TableItem))
          return;

        TableItem tableItem = (TableItem) element;
        ISendoutCandidate fieldMember = (ISendoutCandidate) tableItem.getData();

        // value.toString() is parsed with Boolean.parseBoolean, so anything other than "true"
        // (ignoring case) counts as false.
        if (property.equals(COLUMNS[COL_SCRATCHED])) {
          // toggle the scratched boolean flag and set the startPosition as
          // appropriate
          fieldMember.updateScratched(Boolean.parseBoolean(value.toString()));
          // if the field member is now scratched, set the start position to null.
          if (fieldMember.isScratched()) {
            fieldMember.updateStartPosition(null);
            fieldMember.setSelectedForSendout(false);
          } else {
            // the member is not now scratched. Set the start position equal to the field number.
            fieldMember.setStartPosition(fieldMember.getFieldNumber());
          }
        } else if (property.equals(COLUMNS[COL_RATING_BASE])) {
          // if this is the baseline rating column, set the harness baseline rating
          try {
            // Non-numeric input is dropped before the model is touched. This early return also
            // skips the table refresh at the end.
            Integer newValue = Integer.valueOf(value.toString());
            fieldMember.updateBaselineRating(newValue);
          } catch (NumberFormatException e) {
            // ignore values that are not numbers
            return;
          }

        } else if (property.equals(COLUMNS[COL_GOOD_THING])) {
          // if this is the good thing column, set or clear the good thing field member.

          boolean isGoodThing = Boolean.parseBoolean(value.toString());
          if (isGoodThing) {
            // At most one good thing exists per sendout. Ticking a row replaces any earlier
            // choice, and unticking any row clears the choice even when that row was not the good
            // thing.
            _sendout.setGoodThingFieldMemberId(fieldMember.getId());
          } else {
            _sendout.setGoodThingFieldMemberId(null);
          }
        } 
        // refresh to the table viewer so that it updates with the changed settings
        _fieldMemberTableViewer.refresh();
      } catch (NullPointerException e) {
        // print the stack trace
        e.printStackTrace();
      }
    }
  } // class FieldMemberTableViewCellModifier

  /**
   * Create a group for editing predicted leaders.
   */
  private void createPredictedLeaderGroup(Composite parent) {
    _predictedLeadersGroup = new Group(parent, SWT.SHADOW_ETCHED_IN);
    GridData predictedLeadersGroupGridData = new GridData();
    predictedLeadersGroupGridData.horizontalAlignment = GridData.FILL;
    predictedLeadersGroupGridData.verticalAlignment = SWT.BEGINNING;
    _predictedLeadersGroup.setLayoutData(predictedLeadersGroupGridData);

    GridLayout predictedLeadersGroupLayout = new GridLayout(2, false);
    _predictedLeadersGroup.setLayout(predictedLeadersGroupLayout);
    _predictedLeadersGroup.setFont(Application.getUIRenderData().getGroupHeaderFont());
    _predictedLeadersGroup.setText("Predicted Leaders");

    // the selection button is located on the same row as the text field;
    // toggling it enables or disables editing of the text field.

    _sendPredictedLeadersButton = new Button(_predictedLeadersGroup, SWT.CHECK);
    GridData sendPredictedLeadersButtonGridData = new GridData();
    sendPredictedLeadersButtonGridData.verticalSpan = 1;
    _sendPredictedLeadersButton.setLayoutData(sendPredictedLeadersButtonGridData);

    _sendPredictedLeadersButton.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent event) {
        // The model flag and the field's editability follow the check button together, so the text
        // can only be edited while the leaders are to be sent.
        _sendout.setSendPredictedLeaders(_sendPredictedLeadersButton.getSelection());
        _predictedLeadersText.setEditable(_sendPredictedLeadersButton.getSelection());
      }
    });

    _predictedLeadersText = new Text(_predictedLeadersGroup, 20);
    GridData predictedLeadersTextGridData = new GridData();
    predictedLeadersTextGridData.horizontalSpan = 1;
    predictedLeadersTextGridData.verticalSpan = 1;
    predictedLeadersTextGridData.heightHint = 16;
    predictedLeadersTextGridData.widthHint = 200;
    _predictedLeadersText.setLayoutData(predictedLeadersTextGridData);

    _predictedLeadersText.setFont(Application.getUIRenderData().getDefaultFont());

    // initialise the text field and button settings on the basis
    // of the data contained in the 'sendout' object

    _predictedLeadersText.setFont(Application.getUIRenderData().getDefaultFont());
    _predictedLeadersText.setText(_sendout.getPredictedLeaders());
    // The 32-character limit only applies to later edits. setText on the line above has already
    // loaded the stored value, and that call is not truncated.
    _predictedLeadersText.setTextLimit(32);
    _predictedLeadersText.setToolTipText("Edit predicted leaders");
    _sendPredictedLeadersButton.setSelection(_sendout.isSendPredictedLeaders());
    // The field is only editable while predicted leaders are set to be sent. The grey foreground
    // below is only applied at construction, and toggling the check button later does not change
    // the colour.
    _predictedLeadersText.setEditable(_sendout.isSendPredictedLeaders());

    if (!_sendout.isSendPredictedLeaders()) {
      _predictedLeadersText.setForeground(Application.getUIRenderData().getGreyColour());
    }

    _predictedLeadersText.addModifyListener(new ModifyListener() {
      // this method is invoked as each character is typed into the
      // text field; therefore there is no value updating performed
      // here.

      public void modifyText(ModifyEvent e) {
      }
    });

    _predictedLeadersText.addFocusListener(new FocusListener() {
      public void focusGained(FocusEvent e) {
        // nothing implemented in this case
      }

      public void focusLost(FocusEvent e) {
        _log.info("predicted leaders: focus lost event fired");

        String updatedPredictedLeadersText = _predictedLeadersText.getText();

        // check for a match against one of the supported formats.
        Matcher twoLeaderMatcher = _matchTwoPredictedLeaders.matcher(updatedPredictedLeadersText);
        Matcher threeLeaderMatcher = _matchThreePredictedLeaders.matcher(updatedPredictedLeadersText);
        Matcher fourLeaderMatcher = _matchFourPredictedLeaders.matcher(updatedPredictedLeadersText);

        // find() matches a substring, so any text that contains a pattern is accepted, such as
        // "12-3x" or "1-2-3-4-5". The two-leader pattern also matches inside every three- or
        // four-leader entry, so the other two matchers are only tried when it fails.
        if (twoLeaderMatcher.find() || threeLeaderMatcher.find() || fourLeaderMatcher.find()) {
          // we have a valid match. Need to process and reformat the string.

          // split the component tokens by the hyphen (-) field separator
          StringTokenizer st = new StringTokenizer(updatedPredictedLeadersText, "-");
          // build a new, correctly spaced string from the numbers in each token
          StringBuffer sb = new StringBuffer();
          boolean firstElement = true;
          while (st.hasMoreElements()) {
            if (firstElement) {// first element, so don't put a prefix in
              firstElement = false;
            } else {
              sb.append("   -   ");
            }
            sb.append(st.nextToken().trim());
          }
          updatedPredictedLeadersText = sb.toString();
        }
        // The text is written back to the field and to the sendout on every focus loss, whether or
        // not it matched a supported format.
        _predictedLeadersText.setText(updatedPredictedLeadersText);
        _sendout.setPredictedLeadersText(updatedPredictedLeadersText);
      }
    });

    _predictedLeadersText.addVerifyListener(new VerifyListener() {
      public void verifyText(VerifyEvent e) {
        // Typed or pasted text is upper-cased before it is inserted. This also applies to the
        // programmatic setText calls on this field.
        e.text = e.text.toUpperCase();
      }
    });
  }

  /**
   * Makes a column header clickable, so a click sorts the table with the comparator given for that
   * column.
   */
  private class ColumnHeaderListener implements SelectionListener {

    private TableColumn column;
    private FieldMemberComparator sorter;

    ColumnHeaderListener(TableColumn column, FieldMemberComparator sorter) {
      super();
      this.column = column;
      this.sorter = sorter;
    }

    public void widgetSelected(SelectionEvent event) {
      _log.info("column <{}> header event {}", column, event);

      // highlight the selected column by setting it to be the 'sortColumn' of
      // the table.
      if (_fieldMemberTable.getSortColumn() != column) {
        _fieldMemberTableViewer.getTable().setSortColumn(column);
        _fieldMemberTableViewer.setComparator(sorter);
      }
      // refresh the table so that we see the newly sorted items
      _log.info("sort column <{}>", _fieldMemberTable.getSortColumn().getText());
      _fieldMemberTableViewer.refresh();
    }

    public void widgetDefaultSelected(SelectionEvent event) {
      // nothing to implement here
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.ei.hcp.client.sendout.core.model.ISendoutModelListener#sentStatusChanged()
   */
  @Override
  public void sentStatusChanged() {

  }

  /*
   * (non-Javadoc)
   * 
   * @see org.eclipse.jface.viewers.ISelectionChangedListener#selectionChanged(org.eclipse.jface.viewers.SelectionChangedEvent)
   */
  public void selectionChanged(SelectionChangedEvent event) {

  }

}
