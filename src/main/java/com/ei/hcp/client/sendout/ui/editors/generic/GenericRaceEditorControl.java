/*
 * Builds and runs the editor page for one race's sendout: a header of race details and race-level
 * inputs, a table of the field's candidates, and, for the SENDOUT role only, a tab of buttons that
 * run actions from the action bar contributor. A TableViewer shows the field through
 * RatingTableViewLabelProvider, and RatingTableViewCellModifier writes edits straight into the
 * ISendoutCandidate objects of the shared Sendout model; which cells can be edited depends on
 * role, race type and ratings or odds mode. Model and editor events arrive through the listener
 * callbacks, which refresh the table and the header labels and mark the editor dirty. For
 * greyhound races, ratings are derived from predicted overall times against the par time, and tied
 * ratings are then split by sectional time and box. The constructor must build every widget before
 * it recalculates ratings and applies the default sendout selection, because both of those steps
 * refresh widgets.
 */
package com.ei.hcp.client.sendout.ui.editors.generic;

import com.ei.hcp.CompetitorType;
import com.ei.hcp.client.sendout.core.model.FieldMemberComparator;
import com.ei.hcp.client.sendout.core.model.ISendoutCandidate;
import com.ei.hcp.client.sendout.core.model.ISendoutModelListener;
import com.ei.hcp.client.sendout.core.model.Sendout;
import com.ei.hcp.client.sendout.core.model.SendoutCandidateRatingWrapper;
import com.ei.hcp.client.sendout.core.model.SendoutCandidateRatingWrapperComparator;
import com.ei.hcp.client.sendout.core.model.SendoutField;
import com.ei.hcp.client.sendout.core.model.listener.ISendoutEditorListener;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.application.UIRenderingData;
import com.ei.hcp.client.sendout.ui.dialogs.TimePickerDialog;
import com.ei.hcp.client.sendout.ui.editors.result.JumpDirectionCellEditorValidator;
import com.ei.hcp.client.sendout.ui.editors.result.PreferredTrackPositionCellEditorValidator;
import com.ei.hcp.client.sendout.ui.editors.result.ResultAnalysisEditorHelper;
import com.ei.hcp.sendout.SendoutCalculations;
import com.ei.hcp.sendout.SendoutCommandCode;
import com.ei.hcp.sendout.SendoutRatingsMode;
import com.ei.hcp.services.IDestinationAddress;
import com.ei.hcp.services.ISendoutScreenColour;
import com.ei.hcp.services.IStaticScreen;
import com.ei.hcp.services.ITrackCondition;
import com.ei.hcp.services.IWeather;
import com.ei.hcp.services.Role;
import com.ei.hcp.services.sendout.ISendoutFieldMember;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IPreferencesService;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckboxCellEditor;
import org.eclipse.jface.viewers.ColumnViewerEditor;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationEvent;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationStrategy;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableColorProvider;
import org.eclipse.jface.viewers.ITableFontProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerEditor;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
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
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.joda.time.LocalTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One object fills three listener roles: it receives model change events, table selection events
 * (registered in createFieldTable) and sendout editor events (registered with the current activity
 * in the constructor). Several UI fields are built only for some race types or roles and stay null
 * otherwise, so any callback that touches them relies on the same race-type and role tests the
 * constructor uses.
 */
public class GenericRaceEditorControl implements ISendoutModelListener, ISelectionChangedListener, ISendoutEditorListener {

    /**
     * Sorts the field table when a column header is selected.
     * <p/><p/>
     * This uses the utility class "FieldMemberComparator" to perform the sorting of
     * the table, after the column header has been selected.
     *
     * @see {@link FieldMemberComparator}
     */
    private class ColumnHeaderListener implements SelectionListener {

        /**
         * The column header with which this
         * listener is associated.
         */
        private TableColumn column;

        /**
         * The comparator used to sort the table
         * when this column is selected.
         *
         * @see {@link FieldMemberComparator}
         */
        private FieldMemberComparator sorter;

        /**
         * Constructor for the column header
         * listener.
         *
         * @param column The swt column header
         *               item which we are listening
         *               on.
         * @param sorter The FieldMemberComparator
         *               which should be used
         *               to sort out the order
         *               of the field members
         *               after a user has
         *               requested a sort event.
         */
        ColumnHeaderListener(final TableColumn column, final FieldMemberComparator sorter) {
            super();
            this.column = column;
            this.sorter = sorter;
        }

        /**
         * Default selection of a header needs no handling of its own; all sorting is done in
         * widgetSelected.
         */
        public void widgetDefaultSelected(SelectionEvent event) {
        }

        /**
         * Handles the selection of the column header
         * by switching the table to this column's comparator.
         *
         * @param event the details of the
         *              event.
         */
        public void widgetSelected(SelectionEvent event) {
            // Clicking the column that is already the sort column keeps its comparator, so the
            // order is never reversed and the table is only refreshed. Clicking a different
            // sortable column installs that column's comparator, and the refresh below re-sorts
            // the rows with it.
            log.info("column <{}> header event {}", column, event);
            // only switch the comparator when another column was the sort column
            if (ratingTable.getSortColumn() != column) {
                // getTable() returns the same Table that ratingTable refers to, because the viewer
                // was built on it in createFieldTable, so the identity test above and this call
                // act on one widget.
                ratingTableViewer.getTable().setSortColumn(column);
                ratingTableViewer.setComparator(sorter);
            }
            // update the table
            log.info("sort column <{}>", ratingTable.getSortColumn().getText());
            // refresh re-reads the viewer's input and applies the current comparator, which both
            // reorders the rows and repaints every label.
            ratingTableViewer.refresh();
        }// end widgetSelected

    }// end inner-class

    /**
     * canModify decides whether a cell may be edited, getValue gives the editor its starting
     * value, and modify writes the edited value back into the ISendoutCandidate and then
     * refreshes. The property strings passed in are the COLUMNS names set as column properties in
     * createFieldTable, so each branch handles exactly one column. A column has to have a
     * CellEditor as well as a true result from canModify before it can be edited.
     */
    private class RatingTableViewCellModifier implements ICellModifier {

        /**
         * Determine if any given column
         * is editable or not, depending on the
         * role, the race type and the rating mode.
         */
        public boolean canModify(Object element, String property) {
            // prevent all actions if roleNONE
            if (role == Role.NONE) {
                // Role NONE is tested before any column, so a user in that role cannot edit any
                // cell, not even the good-thing tick that every other role may change.
                return false;
            }

            // The good-thing tick is open to every role that gets past the NONE test, and
            // createFieldTable gives it a checkbox editor for every role.
            if (property.equals(COLUMNS[COL_GOOD_THING])) {
                return true;
            } else if (property.equals(COLUMNS[COL_SCRATCHED])) {
                // both SENDOUT and ANALYST can change scratched status
                if (role != Role.SENDOUT && role != Role.ANALYST) {
                    return false;
                } else {
                    return true;
                }
            } else if (property.equals(COLUMNS[COL_SENDOUT])) {
                /* Only the SENDOUT role can call this so any other role
                 * means we cannot edit this cell
                 */
                if (role != Role.SENDOUT) {
                    return false;
                } else {
                    ISendoutCandidate fieldMember = (ISendoutCandidate) element;
                    // Example: if the maximum selectable is 4 and four runners are ticked, a
                    // ticked row returns true so it can be unticked, while an unticked row returns
                    // false. Once one runner is unticked, selectedCount drops to 3 and every row
                    // becomes editable again.
                    if (sendout.getField().selectedCount() >= Application.getRenderData().getMaxSelectable()) {
                        // at the maximum headcount for send out
                        // only allow field member to be selected if they
                        // are one of those already selected
                        // allows for sorting and selecting/unselecting
                        log.debug("Cell modifier canModify() says {}",
                                fieldMember.isSelectedForSendout());
                        return fieldMember.isSelectedForSendout();
                    }// end if we have reached maximum headcount
                    else {
                        // allow this field member to be marked for send out
                        log.debug("Cell modifier canModify() says YES");
                        return true;
                    }// end else we have not yet reached maximum headcount
                }// end if we are allowed to edit this cell, then send-out can be selected
            }// end if we are editing sendout
            else if (property.equals(COLUMNS[COL_LONGSHOT])) {
                /* No role can use longshot on greyhounds, so it will always
                 * return false.
                 */
                if (sendout.isGreyhoundRace()) {
                    return false;
                }
                /* Only the SENDOUT role can call this so any other role
                 * means we cannot edit this cell
                 */
                else if (role != Role.SENDOUT) {
                    return false;
                }
                // all else
                else {
                    return true;
                }
            }// end if we are editing longshot
            else if (property.equals(COLUMNS[COL_RATING])) {
                // Only the SENDOUT role edits the rating, and this column is not tied to ratings
                // mode here, even though getForeground greys the rating columns while the sendout
                // is in odds mode.
                if (role != Role.SENDOUT) {
                    return false;
                }

                log.debug("Can modify rating");
                return true;
            } else if (property.equals(COLUMNS[COL_RATING_BASE]) && sendout.isRatingsMode() && sendout.isHarnessRace()) {
                // no users for greyhounds
                if (sendout.isGreyhoundRace()) {
                    // This branch is only reached in ratings mode for a harness race. In any other
                    // mode or race type the rating_base property matches none of the later
                    // branches and falls to the final else, which returns false.
                    return false;
                }
                // only ANALYST role can call this so any other role
                // means we cannot edit this cell
                else if (role != Role.ANALYST) {
                    return false;
                }
                // all else
                else {
                    return true;
                }
            }// end if we are editing prepared ratings for harness horses
            else if (property.equals(COLUMNS[COL_START_POSITION])) {
                // only greyhound boxes of unscratched runners can be edited
                if (sendout.isGreyhoundRace()) {
                    // A box can be edited only for a runner with a positive field number that is
                    // not scratched. Scratching clears the start position in modify, so a
                    // scratched runner cannot be given a box until it is unscratched.
                    ISendoutCandidate fieldMember = (ISendoutCandidate) element;
                    if (fieldMember.getFieldNumber() > 0 && !fieldMember.isScratched()) {
                        return true;
                    }
                }
                return false;
            }// end if we are editing boxes
            else if (property.equals(COLUMNS[COL_NAME])) {
                // only Harness racing have fieldMembers that can be renamed
                if (sendout.isHarnessRace()) {
                    // Renaming depends on race type, not on role: in a harness race every role
                    // past the NONE test passes this check, but createFieldTable only gives the
                    // name column a text editor for the SENDOUT role.
                    return true;
                }
                // no-one else can
                else {
                    return false;
                }
            }// end if we are editing names
            else if (property.equals(COLUMNS[COL_LRS])) {
                // only allow the analyst to set this field
                if (role != Role.ANALYST) {
                    // The LRS, RMW and both predicted-time columns all use this analyst-only rule,
                    // and createFieldTable creates their text editors only for the ANALYST role,
                    // so the two checks agree.
                    return false;
                } else {
                    return true;
                }
            } else if (property.equals(COLUMNS[COL_RMW])) {
                // only allow the analyst to set this field
                if (role != Role.ANALYST) {
                    return false;
                } else {
                    return true;
                }
            } else if (property.equals(COLUMNS[COL_PRED_SECT_TIME])) {
                // only the analyst can edit the Predicted Sectional Time
                if (role != Role.ANALYST) {
                    return false;
                } else {
                    return true;
                }
            } else if (property.equals(COLUMNS[COL_PRED_OVERALL_TIME])) {
                // only the analyst can edit the Predicted Overall Finish Time
                if (role != Role.ANALYST) {
                    return false;
                } else {
                    return true;
                }
            } else if (property.equals(COLUMNS[COL_ODDS_NEW]) && sendout.isOddsMode()) {
                // odds can only be edited in odds mode
                return true;
            } else if (property.equals(COLUMNS[COL_COMMENT])) {
                // only Greyhound racing can have comments
                if (sendout.isGreyhoundRace() && (role == Role.SENDOUT || role == Role.ANALYST)) {
                    // Runner comments are editable only in greyhound races, and only by SENDOUT or
                    // ANALYST. The comment text editor exists for every role, so this test is the
                    // only thing that stops other roles.
                    return true;
                }
                // no-one else can
                else {
                    return false;
                }
            } else {
                // Every remaining case is read-only. This covers the number, raw rating, days
                // since last race, sectional rank and base odds columns, as well as rating_base
                // outside harness ratings mode and odds_new outside odds mode.
                log.debug("Cell modifier canModify() says NO");
                return false;
            }
        }// end canModify()

        /**
         * Checkbox columns get a Boolean and text columns get a String, which are the value types
         * CheckboxCellEditor and TextCellEditor accept. A missing value becomes the empty string,
         * so the text editor opens blank. Null is returned when the element is not an
         * ISendoutCandidate or when no branch below handles the property.
         */
        public Object getValue(Object element, String property) {
            log.debug("Cell modifier getValue() entered");
            // Remember element corresponds to data model element
            if (element instanceof ISendoutCandidate) {
                // represents a single row in the table
                ISendoutCandidate fieldMember = (ISendoutCandidate) element;
                // Represents a specific column in the table
                String columnTitle = property;

                if (columnTitle.equals(COLUMNS[COL_SCRATCHED])) {
                    log.debug("Cell modifier getValue() = {} for scratched", fieldMember.isScratched());
                    return new Boolean(fieldMember.isScratched());
                } else if (columnTitle.equals(COLUMNS[COL_SENDOUT])) {
                    log
                            .debug("Cell modifier getValue() = {} for sendout",
                                    fieldMember.isSelectedForSendout());
                    return new Boolean(fieldMember.isSelectedForSendout());
                } else if (columnTitle.equals(COLUMNS[COL_LONGSHOT])) {
                    log.debug("Cell modifier getValue() = {} for longshot", fieldMember.isLongshot());
                    return new Boolean(fieldMember.isLongshot());
                } else if (columnTitle.equals(COLUMNS[COL_START_POSITION])) {
                    // A null start position and one of 0 or less both give an empty editor, so a
                    // value of 0 is never offered for editing.
                    if (fieldMember.getStartPosition() == null) {
                        return "";
                    } else if (fieldMember.getStartPosition() > 0) {
                        return Integer.toString(fieldMember.getStartPosition());
                    } else {
                        return "";
                    }
                } else if (columnTitle.equals(COLUMNS[COL_NAME])) {
                    if (fieldMember.getUpdatedName() == null) {
                        return "";
                    } else {
                        return fieldMember.getUpdatedName();
                    }
                } else if (columnTitle.equals(COLUMNS[COL_LRS])) {
                    // The jump direction is turned into text by the result-analysis helper, and
                    // modify turns the edited text back with that same helper, so editing only
                    // round-trips cleanly if the helper's two conversions agree.
                    String jumpDirectionString = ResultAnalysisEditorHelper
                            .convertJumpDirectionToString(fieldMember.getJumpDirection());
                    log.debug("Modifying jump direction. Current value is: {}", jumpDirectionString);
                    if (jumpDirectionString != null) {
                        return jumpDirectionString;
                    } else {
                        return "";
                    }
                } else if (columnTitle.equals(COLUMNS[COL_RMW])) {
                    String preferredTrackPositionString = ResultAnalysisEditorHelper.convertPreferredTrackPositionToString(fieldMember.getPreferredTrackPosition());
                    log.debug("Modifying preferred track position. Current value is: {}", preferredTrackPositionString);
                    if (preferredTrackPositionString != null) {
                        return preferredTrackPositionString;
                    } else {
                        return "";
                    }
                } else if (columnTitle.equals(COLUMNS[COL_PRED_SECT_TIME])) {
                    if (fieldMember.getPredictedSectionalTime() == null) {
                        return "";
                    } else {
                        // Float.toString gives the plain float text, for example 5.4f becomes
                        // "5.4". getColumnText instead formats the time through the helper's
                        // twoDecimalPlaceFormatter, so the text in the editor can differ from the
                        // text shown in the cell.
                        return Float.toString(fieldMember.getPredictedSectionalTime());
                    }
                } else if (columnTitle.equals(COLUMNS[COL_PRED_OVERALL_TIME])) {
                    if (fieldMember.getPredictedOverallTime() == null) {
                        return "";
                    } else {
                        return Float.toString(fieldMember.getPredictedOverallTime());
                    }
                } else if (columnTitle.equals(COLUMNS[COL_DAYS_SINCE_LAST_RACE])) {
                    if (fieldMember.getDaysSinceLastRace() != null) {
                        return fieldMember.getDaysSinceLastRace().toString();
                    } else {
                        return "";
                    }
                } else if (columnTitle.equals(COLUMNS[COL_RATING])) {
                    log.debug("Getting value for rating");
                    if (fieldMember.getRating() == null) {
                        log
                                .debug("Cell modifier getValue() = null for rating");
                        return "";
                    } else {
                        log
                                .debug("Cell modifier getValue() = {} for rating", fieldMember
                                        .getRating().getRating());
                        // The int rating is handed over as text, and modify parses it back with
                        // Integer.valueOf; anything other than a whole number is then rejected
                        // there.
                        return String.valueOf(fieldMember.getRating().getRating());
                    }
                } else if (columnTitle.equals(COLUMNS[COL_RATING_BASE])) {
                    if (fieldMember.getBaselineRating() == null) {
                        log
                                .debug("Cell modifier getValue() = null for baseline rating");
                        return "";
                    } else {
                        log
                                .debug(
                                        "Cell modifier getValue() = {} for baseline rating",
                                        fieldMember.getBaselineRating().getRating());
                        return String.valueOf(fieldMember.getBaselineRating().getRating());
                    }
                } else if (columnTitle.equals(COLUMNS[COL_ODDS_NEW])) {
                    if (fieldMember.getOdds() == null) {
                        return "";
                    } else {
                        // The editor opens on the current monetary odds text, and modify parses
                        // the edited text with Float.valueOf, so only a plain number is accepted
                        // when the edit is saved.
                        return fieldMember.getOdds().getMonetary();
                    }
                } else if (columnTitle.equals(COLUMNS[COL_GOOD_THING])) {
                    boolean isGoodThing = false;
                    // The good thing is not stored on the candidate. It is a single member id held
                    // by the sendout, compared here with the candidate's id as a long, so only
                    // rows with that id read as ticked.
                    if ((sendout.getGoodThingFieldMemberId() != null) && (sendout
                            .getGoodThingFieldMemberId().longValue() == fieldMember.getId())) {
                        isGoodThing = true;
                    }
                    return new Boolean(isGoodThing);
                } else if (columnTitle.equals(COLUMNS[COL_COMMENT])) {
                    // An updated comment takes priority over the original comment, and with
                    // neither of them the editor opens empty.
                    if (fieldMember.getComment() == null) {
                        return "";
                    } else if (fieldMember.getComment().getUpdatedComment() != null) {
                        return fieldMember.getComment().getUpdatedComment();
                    } else {
                        if (fieldMember.getComment().getComment() != null) {
                            return fieldMember.getComment().getComment();
                        } else {
                            return "";
                        }
                    }
                }
            }

            log.debug("Error in cell modifier getValue()");
            return null;
        }// end getValue()


        /**
         * JFace passes the table Item here, not the model element, so the candidate is taken from
         * TableItem.getData(). The property tests are separate if statements, and only one of them
         * can match a given call. Most branches end at the row refresh at the bottom, but the
         * rating, base rating and odds branches return early on text they cannot parse and so skip
         * it.
         */
        public void modify(Object element, String property, Object value) {
            try {
                // check the object is correct type
                log.debug("Cell modifier modify() element {}", element.getClass().getSimpleName());
                if (!(element instanceof TableItem)) {
                    log.debug("Cell modifier modify() says wrong type");
                    return;
                }
                TableItem tableItem = (TableItem) element;
                ISendoutCandidate fieldMember = (ISendoutCandidate) tableItem.getData();
                log.debug("Cell modifier modify() fieldMember {}", fieldMember.getClass().getSimpleName());
                // extract the property
                if (property.equals(COLUMNS[COL_SCRATCHED])) {
                    log.debug("Cell modifier modify() has <{}> for {}", value, COLUMNS[COL_SCRATCHED]);
                    fieldMember.updateScratched(Boolean.parseBoolean(value.toString()));
                    // Scratching clears the start position and removes the runner from the sendout
                    // selection; unscratching sets the start position back to the field number.
                    // Example: a runner with field number 5 in box 5 is scratched, so its box
                    // becomes null and it is unticked; unscratching puts it back in box 5.
                    if (fieldMember.isScratched()) {
                        fieldMember.updateStartPosition(null);
                        fieldMember.setSelectedForSendout(false);
                    } else {
                        fieldMember.setStartPosition(fieldMember.getFieldNumber());
                    }
                }// end if editing scratched status
                if (property.equals(COLUMNS[COL_SENDOUT])) {
                    log
                            .debug(
                                    "Cell modifier modify() has <{}> for {}",
                                    value,
                                    COLUMNS[COL_SENDOUT]);
                    // No headcount check is made here, because canModify already refuses to tick
                    // another runner once the maximum is reached.
                    fieldMember.setSelectedForSendout(Boolean.parseBoolean(value.toString()));
                }// end if editing sendout status
                if (property.equals(COLUMNS[COL_LONGSHOT])) {
                    log
                            .debug(
                                    "Cell modifier modify() has <{}> for {}",
                                    value,
                                    COLUMNS[COL_LONGSHOT]);
                    fieldMember.setLongshot(Boolean.parseBoolean(value.toString()));
                }// end if editing longshot rating
                if (property.equals(COLUMNS[COL_START_POSITION])) {
                    try {
                        // Text that is not an integer, such as "a", only logs a warning: the old
                        // box stays and the row is still refreshed. Any integer is accepted,
                        // including 0 or a negative number, which getColumnText and getValue then
                        // show as blank.
                        fieldMember.updateStartPosition(Integer.parseInt(value.toString()));
                    } catch (NumberFormatException e) {
                        log.warn("An invalid start position was entered.");
                    }
                }// end if editing start position
                if (property.equals(COLUMNS[COL_NAME])) {
                    fieldMember.updateName(value.toString());
                }// end if editing name
                if (property.equals(COLUMNS[COL_LRS])) {
                    fieldMember.updateJumpDirection(ResultAnalysisEditorHelper.convertStringToJumpDirection(value.toString()));
                }// end if editing jump direction
                if (property.equals(COLUMNS[COL_RMW])) {
                    fieldMember.updatePreferredTrackPosition(ResultAnalysisEditorHelper.convertStringToPreferredTrackPosition(value.toString()));
                }// end if editing preferred track position
                if (property.equals(COLUMNS[COL_PRED_SECT_TIME])) {
                    try {
                        // The time is stored before it is checked, so an out-of-range value is
                        // kept and only reported. The warning is shown in an error dialog on a
                        // newly created Shell, and getBackground keeps the cell red while the
                        // value stays outside the range.
                        Float newSectionalTime = Float.valueOf(value.toString());
                        fieldMember.updatePredictedSectionalTime(newSectionalTime);
                        String warningMessage = isSectionalTimeValid(newSectionalTime, sendout.getSectionalParTime());
                        if (warningMessage != null) {
                            Shell shell = new Shell();
                            MessageDialog.openError(shell, "Warning", warningMessage);
                        }
                    } catch (NumberFormatException e) {
                        log.warn("An invalid  predicted sectional time was entered.");
                    }
                }
                if (property.equals(COLUMNS[COL_PRED_OVERALL_TIME])) {
                    try {
                        // Like the sectional time, the overall time is stored even when it is out
                        // of range. Every greyhound rating is then recalculated, because each
                        // screen rating depends on the smallest margin over par found across the
                        // whole field.
                        Float newOverallTime = Float.valueOf(value.toString());
                        fieldMember.updatePredictedOverallTime(newOverallTime);
                        String warningMessage = isOverallTimeValid(newOverallTime, sendout.getOverallParTime());
                        if (warningMessage != null) {
                            Shell shell = new Shell();
                            MessageDialog.openError(shell, "Warning", warningMessage);
                        }
                        // If the 'Predicted Finish Time' changes, then recalculates the 'Predicted Greyhound Rating'
                        recalculateFieldMemberRating();
                    } catch (NumberFormatException e) {
                        log.warn("An invalid  predicted finish time was entered.");
                    }
                }// end if editing predicted finish time
                if (property.equals(COLUMNS[COL_RATING])) {
                    try {
                        log.info("Updating the rating on sendout");
                        // recalculateFieldMemberRating is not called here, so a rating typed in
                        // stands only until the next recalculation, which resets every unscratched
                        // runner that has a positive raw rating.
                        Integer newValue = Integer.valueOf(value.toString());
                        fieldMember.updateRating(newValue);
                    } catch (NumberFormatException e) {
                        log.warn("Cell modifier could not parse <{}> as int for {}", value,
                                COLUMNS[COL_RATING]);
                        // Returning here skips the refresh at the end, so the cell is redrawn with
                        // its old value.
                        return;
                    }
                }// end if editing rating
                if (property.equals(COLUMNS[COL_RATING_BASE])) {
                    try {
                        Integer newValue = Integer.valueOf(value.toString());
                        fieldMember.updateBaselineRating(newValue);
                    } catch (NumberFormatException e) {
                        log.warn("Cell modifier could not parse <{}> as int for {}", value,
                                COLUMNS[COL_RATING_BASE]);
                        return;
                    }
                }// end if editing baseline rating
                if (property.equals(COLUMNS[COL_ODDS_NEW])) {
                    try {
                        // The sendout's adjustOddsToFrameMarket is called with the edited member
                        // straight after its odds change, so whatever adjustment it makes sees the
                        // new price.
                        Float newValue = Float.valueOf(value.toString());
                        if (newValue != null) {
                            log.debug("Updating odds value with {}", newValue);
                            fieldMember.updateOdds(newValue);
                            log.debug("Re-applying Odds with fixed % total (115%)");
                            sendout.adjustOddsToFrameMarket(fieldMember);
                        } else {
                            log.debug("Unable to parse odds value {} as Float", value.toString());
                        }
                    } catch (NumberFormatException e) {
                        log.warn("Cell modifier could not parse <{}> as float for {}", value,
                                COLUMNS[COL_ODDS_BASE]);
                        return;
                    }
                }// end if editing new odds
                // Only the good-thing branch clears this flag; every other edit changes just its
                // own row.
                boolean canRefreshRow = true;
                if (property.equals(COLUMNS[COL_GOOD_THING])) {
                    boolean isGoodThing = Boolean.parseBoolean(value.toString());
                    if (isGoodThing) {
                        sendout.setGoodThingFieldMemberId(fieldMember.getId());
                    } else {
                        sendout.setGoodThingFieldMemberId(null);
                    }
                    // Ticking another runner moves the sendout's single good-thing id away from
                    // the previous runner, whose "X" must then disappear, so the whole table is
                    // refreshed instead of one row.
                    canRefreshRow = false;
                }// end if editing good thing tick box

                if (property.equals(COLUMNS[COL_COMMENT])) {
                    // The text is stored as typed; getValue and getColumnText then show this
                    // updated comment in place of the original one.
                    fieldMember.updateComment(value.toString());
                }
                // refresh just the single row for this element,
                // or the whole table when the good thing changed
                if (canRefreshRow) {
                    ratingTableViewer.refresh(fieldMember);
                } else {
                    ratingTableViewer.refresh();
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }// end modify()


    }// end inner-class RatingTableViewCellModifier

    /**
     * Label provider for the field table.
     * <p/><p/>
     * Supplies the text, fonts and colours
     * of each cell of the field members.
     */
    private class RatingTableViewLabelProvider extends LabelProvider implements ITableLabelProvider, ITableColorProvider, ITableFontProvider {


        /**
         * Keep a reference to the
         * sendout for which we are working
         * on for this document editor.
         */
        private Sendout sendout;


        /**
         * Constructor for this label provider.
         * <p/><p/>
         * Requires the sendout model object in order
         * to function.
         *
         * @param sendout The Sendout object
         *                to reflect within
         *                this table view.
         */
        RatingTableViewLabelProvider(final Sendout sendout) {
            // The par times are copied once here. A later change to the sendout's par times does
            // not change which cells getBackground paints red until a new label provider is built.
            super();
            this.sendout = sendout;
            sectionalParTime = sendout.getSectionalParTime();
            overallParTime = sendout.getOverallParTime();
        }

        // Used to validate Entered Times
        private Float sectionalParTime;

        // Used to validate Entered Times
        private Float overallParTime;

        /**
         * The text label to paint in any given column.
         *
         * @param element An instance of the
         *                Field Member object including all information
         *                such as Number, Name, Odds etc.
         * @param column  The structure column
         *                for which we wish
         *                to paint a label
         * @return A String representation of the
         *         Contents of the Field Member object
         *         to be placed into the table column specified.
         */

        public String getColumnText(Object element, int column) {
            // Cells with nothing to show return null or "", which the table draws as blank. "*"
            // marks an unticked sendout, longshot or scratched cell, and getForeground greys those
            // cells.
            if (element instanceof ISendoutCandidate) {
                ISendoutCandidate member = (ISendoutCandidate) element;
                switch (column) {
                    case COL_SENDOUT:
                        return member.isSelectedForSendout() ? "S" : "*";
                    case COL_LONGSHOT:
                        return member.isLongshot() ? "L" : "*";
                    case COL_NUMBER:
                        // A field number of 0 or less is shown blank, and so is a start position
                        // that is null or 0 or less.
                        if (member.getFieldNumber() > 0) {
                            return Integer.toString(member.getFieldNumber());
                        } else {
                            return null;
                        }
                    case COL_NAME:
                        return member.getUpdatedName();
                    case COL_START_POSITION:
                        if (member.getStartPosition() != null && member.getStartPosition() > 0) {
                            return Integer.toString(member.getStartPosition());
                        } else {
                            return null;
                        }
                    case COL_LRS:
                        return ResultAnalysisEditorHelper.convertJumpDirectionToString(member.getJumpDirection());
                    case COL_RMW:
                        return ResultAnalysisEditorHelper.convertPreferredTrackPositionToString(member.getPreferredTrackPosition());
                    case COL_PRED_SECT_TIME:
                        if (member.getPredictedSectionalTime() != null) {
                            // Both predicted times are formatted with the result-analysis helper's
                            // shared formatter, not with the plain Float.toString text that
                            // getValue gives the editor.
                            return ResultAnalysisEditorHelper.twoDecimalPlaceFormatter.format(member.getPredictedSectionalTime());
                        } else {
                            return null;
                        }
                    case COL_PRED_SECT_RANK:
                        // The sectional-rank column shows a fixed dash for every runner;
                        // createFieldTable gives this column a width of 0 for every role and race
                        // type.
                        return "-";
                    case COL_PRED_OVERALL_TIME:
                        if (member.getPredictedOverallTime() != null) {
                            return ResultAnalysisEditorHelper.twoDecimalPlaceFormatter.format(member.getPredictedOverallTime());
                        } else {
                            return null;
                        }
                    case COL_DAYS_SINCE_LAST_RACE:
                        if (member.getDaysSinceLastRace() != null) {
                            return member.getDaysSinceLastRace().toString();
                        } else {
                            return "";
                        }
                    case COL_GOOD_THING:
                        if ((sendout.getGoodThingFieldMemberId() != null) && (member
                                .getId() == sendout.getGoodThingFieldMemberId().longValue())) {
                            return "X";
                        } else {
                            return "";
                        }
                    case COL_COMMENT:
                        if (member.getComment() != null) {
                            if (member.getComment().getUpdatedComment() != null) {
                                return member.getComment().getUpdatedComment();
                            } else {
                                return member.getComment().getComment();
                            }
                        } else {
                            return null;
                        }
                    case COL_SCRATCHED:
                        return member.isScratched() ? "X" : "*";
                    case COL_RATING:
                        if (member.getRating() != null) {
                            // This logs at info level each time a rating cell is painted, so every
                            // table refresh writes one log line per rated runner.
                            GenericRaceEditorControl.log.info("SENDOUT RATING ON SCREEN = " + member.getRating().getRating() + " : " + member.getFieldMember().getName());
                            return Integer.toString(member.getRating().getRating());
                        } else {
                            return null;
                        }
                    case COL_RATING_BASE:
                        if (member.getBaselineRating() != null) {
                            return Integer.toString(member.getBaselineRating().getRating());
                        } else {
                            return null;
                        }
                    case COL_RAW_RATING:
                        // A raw rating of 0 or less is shown blank. recalculateFieldMemberRating
                        // produces such values when a runner's predicted overall time is at or
                        // faster than par.
                        if (member.getRawRating() > 0) {
                            return Integer.toString(member.getRawRating());
                        } else {
                            return "";
                        }
                    case COL_ODDS_BASE:
                        if (member.getOdds() != null) {
                            return member.getOdds().getBaselineMonetary();
                        } else {
                            return null;
                        }
                    case COL_ODDS_NEW:
                        if (member.getOdds() != null) {
                            return member.getOdds().getMonetary();
                        } else {
                            return null;
                        }
                    // Every COL_ constant from 0 to 18 has its own case, so this default is only
                    // reached for a column index outside that range.
                    default:
                        return "error-default";
                }// end SWITCH on column number
            }// end if we are dealing with a valid field member

            // The viewer's input is the field's full list, so this error text only appears if that
            // list holds something other than a candidate.
            return "Error: " + element.toString();
        }// end overridden getColumnText()

        /**
         * Every cell uses the standard field table font.
         *
         * @param element
         * @param columnIndex
         * @return
         */
        public Font getFont(Object element, int columnIndex) {
            if (element instanceof ISendoutCandidate) {
                // Ensure that it is just the standard font
                return renderData.getFieldTableFont();
            }// end if we are dealing with a field member
            return renderData.getFieldTableFont();
        }// end of getFont()

        /**
         * No column shows an image.
         *
         * @param element An instance of the
         *                Field Member object including all information
         *                such as Number, Name, Odds etc.
         * @param column  The structure column
         *                for which we wish
         *                to paint a label
         * @return The paintable image
         *         representing the contents of this object
         */

        public Image getColumnImage(Object element, int column) {
            return null;
        }// end overridden getColumnImage()

        /**
         * Paint out-of-range predicted times and long breaks since the last race in red.
         */
        public Color getBackground(Object element, int column) {
            // Example: with a sectional par of 5.40, predicted times of 5.30 or 6.50 are painted
            // red and 6.00 is not. A days-since-last-race value that is null, or 90 or more, is
            // red, while 89 is not. Returning null leaves the table's preference background
            // showing through.
            if (element instanceof ISendoutCandidate) {
                final ISendoutCandidate member = (ISendoutCandidate) element;
                switch (column) {
                    case COL_PRED_SECT_TIME:
                        if (member.getPredictedSectionalTime() != null && sectionalParTime != null) {
                            final String sectionalTimeWarningMessage = isSectionalTimeValid(member.getPredictedSectionalTime(), sectionalParTime);
                            if (sectionalTimeWarningMessage != null) {
                                return UIRenderingData.getRedColour();
                            }
                        }// end if we have an entered 'Predicted Sectional Time'
                        break;
                    case COL_PRED_OVERALL_TIME:
                        if (member.getPredictedOverallTime() != null && overallParTime != null) {
                            final String overallTimeWarningMessage = isOverallTimeValid(member.getPredictedOverallTime(), overallParTime);
                            if (overallTimeWarningMessage != null) {
                                return UIRenderingData.getRedColour();
                            }
                        }// end if we have an entered 'Predicted Overall Finish Time'
                        break;
                    case COL_DAYS_SINCE_LAST_RACE:
                        if (member.getDaysSinceLastRace() == null) {
                            return UIRenderingData.getRedColour();
                        } else if (member.getDaysSinceLastRace() >= 90) {
                            return UIRenderingData.getRedColour();
                        }
                        break;
                    default:
                        break;
                }
            }
            return null;
        }// end overridden getBackground()

        /**
         * Paint scratched rows in light grey and grey out unselected or inactive columns.
         */
        public Color getForeground(Object element, int column) {
            // The scratch test runs before the column switch, so a scratched row is light grey in
            // every column and never shows the tick or mode colours. The rating columns are greyed
            // in odds mode and the odds columns in ratings mode.
            if (element instanceof ISendoutCandidate) {
                final ISendoutCandidate member = (ISendoutCandidate) element;
                // Grey out any scratched out members
                if (member.isScratched()) {
                    return UIRenderingData.getLightGreyColour();
                }

                switch (column) {
                    case COL_SENDOUT:
                        return member.isSelectedForSendout() ? null : GREY_OUT_COLOUR;
                    case COL_LONGSHOT:
                        return member.isLongshot() ? null : GREY_OUT_COLOUR;
                    case COL_RATING:
                        return sendout.isOddsMode() ? GREY_OUT_COLOUR : null;
                    case COL_RATING_BASE:
                        return sendout.isOddsMode() ? GREY_OUT_COLOUR : null;
                    case COL_ODDS_NEW:
                        return sendout.isRatingsMode() ? GREY_OUT_COLOUR : null;
                    case COL_ODDS_BASE:
                        return sendout.isRatingsMode() ? GREY_OUT_COLOUR : null;
                    default:
                        return null;
                }
            }
            return null;
        }// end of getForeground()

    }// end inner-class RatingTableViewLabelProvider


    /**
     * Column indices of the field table.
     */
    public static final int COL_SENDOUT = 0;
    public static final int COL_LONGSHOT = 1;
    public static final int COL_NUMBER = 2;
    public static final int COL_START_POSITION = 3;
    public static final int COL_NAME = 4;
    public static final int COL_LRS = 5;
    public static final int COL_RMW = 6;
    public static final int COL_PRED_SECT_TIME = 7;
    public static final int COL_PRED_SECT_RANK = 8;
    public static final int COL_PRED_OVERALL_TIME = 9;
    public static final int COL_RAW_RATING = 10;
    public static final int COL_DAYS_SINCE_LAST_RACE = 11;
    public static final int COL_SCRATCHED = 12;
    public static final int COL_RATING = 13;
    public static final int COL_RATING_BASE = 14;
    public static final int COL_ODDS_NEW = 15;
    public static final int COL_ODDS_BASE = 16;
    public static final int COL_GOOD_THING = 17;
    public static final int COL_COMMENT = 18;

    /**
     * NUM_COLUMNS must equal the number of COL_ constants, because it sizes COLUMNS and the cell
     * editor array, and each constant is also the index given when its TableColumn is created. A
     * new column needs the next consecutive index, a COLUMNS name, a case in getColumnText, and
     * its TableColumn created in index order.
     */
    public static final int NUM_COLUMNS = 19; // should be consecutive number from 0...NUM_COLUMNS of above

    /**
     * These names double as the JFace column properties, so the cell modifier recognises a column
     * by comparing against these strings. The static block may assign them in any order, but each
     * index must be set exactly once, or that column is left with a null property.
     */
    public static final String[] COLUMNS = new String[NUM_COLUMNS];

    static {
        // now populate the array with column names
        COLUMNS[COL_SENDOUT] = "sendout";
        COLUMNS[COL_LONGSHOT] = "longshot";
        COLUMNS[COL_NUMBER] = "number";
        COLUMNS[COL_START_POSITION] = "start_position";
        COLUMNS[COL_NAME] = "name";
        COLUMNS[COL_LRS] = "lrs";
        COLUMNS[COL_RMW] = "rmw";
        COLUMNS[COL_PRED_SECT_TIME] = "pred_sect_time";
        COLUMNS[COL_PRED_SECT_RANK] = "pred_sect_rank";
        COLUMNS[COL_PRED_OVERALL_TIME] = "pred_overall_time";
        COLUMNS[COL_RAW_RATING] = "raw_rating";
        COLUMNS[COL_DAYS_SINCE_LAST_RACE] = "days_since_last_race";
        COLUMNS[COL_GOOD_THING] = "good_thing";
        COLUMNS[COL_SCRATCHED] = "scratched";
        COLUMNS[COL_RATING_BASE] = "rating_base";
        COLUMNS[COL_RATING] = "rating";
        COLUMNS[COL_COMMENT] = "comment";
        COLUMNS[COL_ODDS_BASE] = "odds_base";
        COLUMNS[COL_ODDS_NEW] = "odds_new";
    }

    private static final Logger log = LoggerFactory.getLogger(GenericRaceEditorControl.class);

    /** Tie-break orders: a runner with no sectional time or no box sorts after one that has it. */
    private static final Comparator<Float> SECTIONAL_TIME_ORDER = Comparator.nullsLast(Comparator.naturalOrder());
    /**
     * Example: comparing a sectional time of 5.52 with null gives a negative result, so the runner
     * with 5.52 counts as faster. Two nulls compare as equal, which sends the pair on to the box
     * comparison.
     */
    private static final Comparator<Integer> START_POSITION_ORDER = Comparator.nullsLast(Comparator.naturalOrder());

    private static final String HORSE_BASELINE_ORDER_GROUP_TITLE = "Foxpro order";

    private static final String DOG_BASELINE_ORDER_GROUP_TITLE = "Merit order";

    private static final String HARNESS_BASELINE_ORDER_GROUP_TITLE = "Prepared order";

    private static final String ORDER_GROUP_TITLE = "Rated Order";

    private static final String SEND_ORDER_GROUP_TITLE = "Send order";

    private static final String SENDING_STATUS_GROUP_TITLE = "Sending history";

    private static final String RATING_GROUP_TITLE = "Ratings";

    private static final String MARKET_PERCENT_GROUP_TITLE = "Market percentage";

    private static final String SCREEN_COLOUR_GROUP_TITLE = "Screen Colour";

    private static final String RACE_COMMENT_GROUP_TITLE = "Race comment";

    private static final String RACE_COMMENT_TOOL_TIP = "Race comment no longer than \n2 lines of 50 characters each";

    private static final String RACE_CONFIDENCE_TOOL_TIP = "Race Confidence as a percentage \nfrom 0 to 100";

    private static final String RACE_CONFIDENCE_GROUP_TITLE = "Confidence";

    private static final String PREDICTED_LEADERS_GROUP_TITLE = "Predicted Leaders";

    private static final String PREDICTED_LEADERS_TOOL_TIP = "Predicted leaders text \nup to 32 characters";

    private static final String TRACK_CONDITION_GROUP_TITLE = "Track conditions";

    private static final String STATIC_PAGES_GROUP_TITLE = "Static Pages";

    private static final String COL_SCRATCHED_TITLE = "Scr";

    private static final String COL_SCRATCHED_TOOLTIP = "Select for scratching";

    private static final String COL_SENDOUT_TITLE = "S";

    private static final String COL_SENDOUT_TOOLTIP = "Select for sendout";

    private static final String COL_LONGHSOT_TITLE = "L";

    private static final String COL_LONGSHOT_TOOLTIP = "Select for longshot";

    private static final String COL_HORSE_TITLE = "Horse";

    private static final String COL_DOG_TITLE = "Dog";

    private static final String COL_COMPETITOR_TITLE = "Competitor";

    private static final String COL_PRED_SECT_TIME_TITLE = "SecT";

    private static final String COL_PRED_SECT_RANK_TITLE = "S/R";

    private static final String COL_PRED_OVERALL_TIME_TITLE = "RunT";

    private static final String COL_NUMBER_TITLE = "TAB";

    private static final String COL_HORSE_START_POSITION_TITLE = "Barrier";

    private static final String COL_DOG_START_POSITION_TITLE = "Box";

    private static final String COL_LRS_TITLE = "LRS";

    // Preferred Track Position
    private static final String COL_RMW_TITLE = "RMW";

    private static final String COL_RAW_RATING_TITLE = "Rating";

    private static final String COL_RATING_TITLE = "G-Up";

    private static final String COL_RATING_BASE_HARNESS_TITLE = "Prepared";

    private static final String COL_RATING_BASE_HORSE_TITLE = "Foxpro";

    private static final String COL_HORSE_ODDS_BASE_TITLE = "Foxpro";

    private static final String COL_DOG_ODDS_BASE_TITLE = "Unused";

    private static final String COL_ODDS_NEW_TITLE = "Odds";

    private static final String COL_LAST_VIEWED_RATING_TITLE = "Last VR";

    private static final String COL_LAST_VIEWED_TRACK_CODE_TITLE = "TC";

    private static final String COL_LAST_VIEWED_DISTANCE_TITLE = "Dist";

    private static final String COL_DAYS_SINCE_LAST_RACE_TITLE = "Days";

    private static final String COL_GOOD_THING_TITLE = "BB";

    private static final String COL_COMMENTS_TITLE = "Comment";

    private static final String COL_SPEED_MAP_TITLE = "Speed map";

    private static final String SEND_GROUP_TITLE = "Sendout";

    private static final String FEATURE_GROUP_TITLE = "Feature Race";

    private static final String TEST_GROUP_TITLE = "Other";

    private static final String RACE_MOVIE_GROUP_TITLE = "Race movies";

    private static final String TEST_PAGE_GROUP_TITLE = "Test Images";

    private static final String CONTROL_MOVIE_GROUP_TITLE = "Movies";

    /**
     * The three patterns match two, three or four dash-separated numbers of one or two digits,
     * with optional spaces around each. They are compiled once per control in the constructor and
     * used when the predicted-leaders box loses focus.
     */
    private final Pattern matchTwoPredictedLeaders;

    private final Pattern matchThreePredictedLeaders;

    private final Pattern matchFourPredictedLeaders;

    // Sort comparators
    private static final FieldMemberComparator SORT_NUMBER_UP = new FieldMemberComparator(
            FieldMemberComparator.NUMBER_ORDER, false);

    /**
     * These comparators are the viewer comparators installed by the column header listeners and by
     * the default sort in createFieldTable. The FieldMemberComparator orders they wrap, such as
     * RATINGS_ORDER and ODDS_ORDER, are also used directly as Comparators to build the sorted sets
     * for auto-selection, late-scratching ratings and market repricing.
     */
    private static final FieldMemberComparator SORT_RATINGS_DOWN = new FieldMemberComparator(
            FieldMemberComparator.RATINGS_ORDER, false);

    private static final FieldMemberComparator SORT_RAW_RATINGS_DOWN = new FieldMemberComparator(
            FieldMemberComparator.RAW_RATINGS_ORDER, false);

    private static final FieldMemberComparator SORT_BASE_RATINGS_DOWN = new FieldMemberComparator(
            FieldMemberComparator.BASE_RATINGS_ORDER, false);

    private static final FieldMemberComparator SORT_ODDS_UP = new FieldMemberComparator(
            FieldMemberComparator.ODDS_ORDER, false);

    private static final FieldMemberComparator SORT_BASE_ODDS_UP = new FieldMemberComparator(
            FieldMemberComparator.FOXPRO_ODDS_ORDER, false);

    /**
     * This is read once when the class initialises and shared by every instance for fonts,
     * colours, column widths and the fixed row height.
     */
    private static final UIRenderingData renderData = Application.getUIRenderData();

    // Stores the application role
    private Role role;

    // top level composite to hold the control data e.g. table
    private Composite top = null;

    // top-level group holding all race-related information
    private Group headerGroup = null;

    // contains the label holding the meeting date
    private Label startTimeLabel = null;

    /**
     * Label holding the race title value
     */
    private Label raceTitleLabel = null;

    // group containing the define sendout order
    private Group sendOrderGroup = null;

    // stores send order for the race ...
    private Label sendOrderLabel = null;

    // a composite control -
    // - to do weather and track conditions
    private Group trackConditionGroup = null;

    private Group staticPagesGroup = null;

    /**
     * Holds the radio buttons to switch the table between
     * ratings mode and odds mode.
     */
    private Composite ratingModeGroup = null;

    /**
     * The two mode radios are created only for horse races and stay null otherwise.
     * setAutoSendoutSelection reads oddModeRadio only inside its horse-race branch.
     */
    private Button ratingModeRadio = null;

    private Button oddModeRadio = null;

    /**
     * table holding all the field-related information
     */
    private Table ratingTable;

    // table viewing options for the field members being displayed
    private TableViewer ratingTableViewer;

    // label for the sending history
    private Label sentStatusLabel;

    // group for overall horse round baseline sort order
    private Group baselineOrderGroup = null;
    // label for above

    private Label baselineOrderLabel;

    // Race Confidence group
    private Group raceConfidenceGroup;

    // The actual confidence text box
    private Text raceConfidenceText;

    // Confidence %] label
    private Label raceConfidencePercentageLabel;

    // Market percentage group
    private Group marketPercentageGroup;
    // label for above

    private Label marketPercentageLabel;

    // Market percentage refresh button
    private Button marketPercentageBtn;

    // button for updating ratings after late scratchings
    private Button updateRatingsBtn;

    // Silks Holder
    private Composite silksHolder;

    // Silks label group
    private Group silksLabelGroup;

    // group for sending race comment
    private Group raceCommentGroup;
    // button for sending race comment
    private Button sendRaceCommentButton;
    // Line 1 of race comment
    private Text raceCommentLine1;
    // Line 2 of race comment
    private Text raceCommentLine2;

    // group for Predicted Leaders
    private Group predictedLeadersGroup;
    // button for sending Predicted Leaders
    private Button sendPredictedLeadersButton;
    // Predicted Leaders text
    private Text predictedLeadersText;

    // composite holding all functional controls
    private Composite buttonHolder;

    // Screen coloru group
    private Group screenColourGroup;

    // combo viewer for drop-down menu for weather
    private ComboViewer weatherComboViewer;

    // combo viewer for drop-down menu for track conditions
    private ComboViewer conditionComboViewer;

    private ComboViewer screenColourComboViewer;

    // group holding the sendout buttons
    private Group sendoutGroup;

    private Group featureGroup;

    private Group testGroup;

    private Group controlMovieGroup;

    private Group raceMovieGroup;

    private Group imageGroup;

    private Group advertMovieGroup1;

    Button staticPageSendButton = null;

    /**
     * grey colour used to paint disabled or unselected text
     */
    private static Color GREY_OUT_COLOUR;

    // number of candidates automatically selected for sendout
    private static final int MIN_SENDOUT = 4;

    //MODEL DATA

    // a model reference
    private Sendout sendout;

    // The actions bar contributor holding the actions found in the main menu
    private GenericRaceEditorActionBarContributor actionBar;

    // Site editor reference
    private IEditorSite site;

    //	site editor reference
    private GenericRaceEditor editor;

    // static screen reference
    private IStaticScreen staticScreen;

    // static screen destinaion address reference
    private IDestinationAddress staticScreenDestinationAddress;

    // number of runners shown in the order of merit
    private int numOrderOfMerit = 0;

    // current selection in the field table
    private IStructuredSelection selection;

    /**
     * The constructor fetches the platform preferences service, and createFieldTable uses it to
     * read the table background colour.
     */
    private IPreferencesService prefs;

    // Default table background colour when none is set in the preferences
    private static final String DEFAULT_BG_COLOUR = "255,255,255"; // This is white

    private static Double SCRATCHED_ODDS = 9999.9;

    /**
     * The start time box is read-only. A left click opens a time picker, and a picked time updates
     * both this text and the sendout's client start time.
     */
    private Text _raceStartTimeTxt;

    /**
     * This is compared with MouseEvent.button, and SWT numbers the first mouse button, normally
     * the left one, as 1.
     */
    private static int LEFT_MOUSE_CLICK = 1;

    /**
     * The constructor stores its collaborators and then builds the widgets in a fixed order:
     * header composites, field table, tab folder, sendout buttons. It then recalculates greyhound
     * ratings and applies the default sendout selection. Those last two steps refresh
     * ratingTableViewer and the header labels, so they must stay after every widget has been
     * built.
     */
    public GenericRaceEditorControl(final IEditorSite site,
                                    final GenericRaceEditor editor,
                                    final Composite parent,
                                    final GenericRaceEditorActionBarContributor actionBar,
                                    final Sendout sendout,
                                    final int numOrderOfMerit,
                                    final Role role) {

        this.site = site;
        this.editor = editor;
        this.actionBar = actionBar;
        this.sendout = sendout;
        this.numOrderOfMerit = numOrderOfMerit;
        this.role = role;

        this.prefs = Platform.getPreferencesService();

        // Add sendout editor listener
        Application.getCurrentActivity().addSendoutEditorListener(this);

        matchTwoPredictedLeaders = Pattern
                .compile("\\s*\\d{1,2}\\s*-\\s*\\d{1,2}\\s*");
        matchThreePredictedLeaders = Pattern
                .compile("\\s*\\d{1,2}\\s*-\\s*\\d{1,2}\\s*-\\s*\\d{1,2}\\s*");
        matchFourPredictedLeaders = Pattern
                .compile("\\s*\\d{1,2}\\s*-\\s*\\d{1,2}\\s*-\\s*\\d{1,2}\\s*-\\s*\\d{1,2}\\s*");

        // This is a system colour owned by the display. It is kept in a static field so the label
        // provider and the comment and leader boxes can share it, and each new control sets it
        // again from its parent's display.
        GenericRaceEditorControl.GREY_OUT_COLOUR = parent
                .getDisplay()
                .getSystemColor(SWT.COLOR_GRAY);

        // master control to hold all controls needed for Editor
        top = new Composite(parent, SWT.TOP);
        // The outer grid has two columns of unequal width. The header composite goes in the first
        // cell, and the field table and tab folder are added after it with their own spans.
        final GridLayout mainLayout = new GridLayout(
                2,      // grid holds two columns
                false); // columns do not all have the same width

        mainLayout.marginWidth = 10;
        mainLayout.marginHeight = 10;
        top.setLayout(mainLayout);

        // The six sub-composites are placed in a two-column grid, so they pair up into rows: top,
        // middle and bottom, each with a left and a right cell. The create calls below fill them
        // according to race type.
        final Composite headerComposite = new Composite(top, SWT.TOP);
        final GridLayout headerLayout = new GridLayout(
                2,
                false);

        headerLayout.marginWidth = 0;
        headerLayout.marginHeight = 0;
        headerComposite.setLayout(headerLayout);
        final GridData headerGridData = new GridData(GridData.HORIZONTAL_ALIGN_END);
        headerGridData.horizontalAlignment = GridData.FILL_HORIZONTAL;

        final Composite topLeft = new Composite(headerComposite,
                SWT.TOP);
        final GridLayout topLeftLayout = new GridLayout(1, false);
        topLeft.setLayout(topLeftLayout);

        final Composite topRight = new Composite(headerComposite, SWT.TOP);
        final GridLayout topRightLayout = new GridLayout(1, false);
        topRight.setLayout(topRightLayout);

        final Composite middleLeft = new Composite(headerComposite, SWT.TOP);
        final GridLayout middleLeftLayout = new GridLayout(3, false);
        middleLeft.setLayout(middleLeftLayout);

        final Composite middleRight = new Composite(headerComposite, SWT.TOP);
        final GridLayout middleRightLayout = new GridLayout(2, false);
        middleRight.setLayout(middleRightLayout);

        final Composite bottomLeft = new Composite(headerComposite, SWT.TOP);
        final GridLayout bottomLeftLayout = new GridLayout(2, false);
        bottomLeft.setLayout(bottomLeftLayout);

        final Composite bottomRight = new Composite(headerComposite, SWT.TOP);
        final GridLayout bottomRightLayout = new GridLayout(2, false);
        bottomRight.setLayout(bottomRightLayout);

        // Every race type gets the header, race comment, order of merit, sending history and
        // ratings group. Greyhound races add confidence and screen colour. Horse races add send
        // order, market percentage, conditions, screen colour and the mode radios. Harness races
        // add send order, screen colour, conditions and predicted leaders. Groups that are not
        // built leave their fields null, which is why refreshNonFieldTableItems tests race type
        // first.
        createHeaderGroup(topLeft);
        createCommentGroup(topRight);
        createOrderOfMerit(middleLeft);
        createSendStatusGroup(middleLeft);
        createRatingsGroup(middleLeft);

        if (this.sendout.isGreyhoundRace()) {
            createRaceConfidence(middleRight);
            createScreenColourGroup(middleRight, CompetitorType.GREYHOUND);
        } else if (this.sendout.isHorseRace()) {
            createSendOrderOfMerit(bottomLeft);
            createMarketPercentGroup(bottomLeft);

            createConditionsGroup(middleRight);
            createScreenColourGroup(bottomRight, CompetitorType.THOROUGHBRED);

            createRatingModeGroup(bottomRight);

        } else if (this.sendout.isHarnessRace()) {
            createSendOrderOfMerit(bottomLeft);
            createScreenColourGroup(bottomLeft, CompetitorType.HARNESS);

            createConditionsGroup(middleRight);
            createPredictedLeaderGroup(bottomRight);
        }

        // Do the ratings table at this point
        createFieldTable();

        // createTabFolder must run before createSendoutButtons, because the buttons are placed in
        // the buttonHolder composite that it creates. Both methods return at once for any role
        // other than SENDOUT.
        createTabFolder();

        createSendoutButtons();

        if (sendout.isGreyhoundRace()) {
            GenericRaceEditorControl.log.debug("Recalculating the field member ratings for GREYHOUNDS only");
            // Greyhound ratings are rebuilt from the predicted overall times every time the
            // control is built, replacing the stored rating of each unscratched runner that has a
            // positive raw rating.
            recalculateFieldMemberRating();
        } // end if we need to recalculate the 'Greyhound Rating'

        // automatically select the top four candidates for sendout
        setAutoSendoutSelection();

    }// end constructor

    /**
     * A general model change only marks the editor dirty; no widget is refreshed here.
     */
    @Override
    public void sendoutChanged() {
        this.editor.fireDirtyPropertyChanged();
    }// end sendOutChanged()

    /**
     * This runs when sendout ticks change and at the end of setAutoSendoutSelection. The table
     * refresh redraws the S and * marks, refreshNonFieldTableItems updates the send order and
     * other header labels, and the editor is marked dirty.
     */
    public void fieldMemberSelectionChanged() {
        GenericRaceEditorControl.log.info("*******************FIRING FIELD MEMBER CHANGED*******");
        // refresh the viewer so that the asterisk symbols are updated
        this.ratingTableViewer.refresh();
        // Refresh the other header group data e.g. send order/odds
        refreshNonFieldTableItems();
        this.editor.fireDirtyPropertyChanged();
    }// end fieldMemberSelectionChanged()

    /**
     * While any longshot is selected, the race comment box is unticked and both comment lines
     * become read-only and grey. Only the check button changes here; the sendout's
     * send-race-comment flag is left as it was.
     */
    public void longshotSelectionChanged() {
        if (this.sendout.getField().isLongshotSelected()) {
            this.sendRaceCommentButton.setSelection(false);
            this.raceCommentLine1.setEditable(false);
            this.raceCommentLine2.setEditable(false);
            this.raceCommentLine1.setForeground(GenericRaceEditorControl.GREY_OUT_COLOUR);
            this.raceCommentLine2.setForeground(GenericRaceEditorControl.GREY_OUT_COLOUR);
        }
        this.ratingTableViewer.refresh();
        refreshNonFieldTableItems();
        this.editor.fireDirtyPropertyChanged();
    }// end longshotSelectionChanged()

    /**
     * This reverses raceCommentNotToBeSent: both lines become editable again, and a null
     * foreground restores the default text colour.
     */
    public void raceCommentToBeSent() {
        this.raceCommentLine1.setEditable(true);
        this.raceCommentLine2.setEditable(true);
        this.raceCommentLine1.setForeground(null);
        this.raceCommentLine2.setForeground(null);
        this.ratingTableViewer.refresh();
        this.editor.fireDirtyPropertyChanged();
    }// end raceCommentToBeSent()

    public void raceCommentNotToBeSent() {
        this.raceCommentLine1.setEditable(false);
        this.raceCommentLine2.setEditable(false);
        this.raceCommentLine1.setForeground(GenericRaceEditorControl.GREY_OUT_COLOUR);
        this.raceCommentLine2.setForeground(GenericRaceEditorControl.GREY_OUT_COLOUR);
        this.ratingTableViewer.refresh();
        this.editor.fireDirtyPropertyChanged();
    }// end raceCommentNotToBeSent()

    /**
     * A mode change refreshes the table, so the greyed rating and odds columns swap, and it
     * refreshes the header labels. Unlike most callbacks here, it does not mark the editor dirty.
     */
    public void ratingModeChanged() {
        this.ratingTableViewer.refresh();
        refreshNonFieldTableItems();
    }

    /**
     * This does the same refreshes as a selection change and also marks the editor dirty.
     */
    public void assessmentUpdated() {
        this.ratingTableViewer.refresh();
        refreshNonFieldTableItems();
        this.editor.fireDirtyPropertyChanged();
    }

    /**
     * The header labels are refreshed first, and then setInput reads getFullField() again, so the
     * table shows whatever list the reloaded field now returns.
     */
    public void raceReloaded() {
        refreshNonFieldTableItems();
        this.ratingTableViewer.setInput(this.sendout.getField().getFullField());
        this.ratingTableViewer.refresh();
        this.editor.fireDirtyPropertyChanged();
    }

    public void nameChanged() {
        this.ratingTableViewer.refresh();
        this.editor.fireDirtyPropertyChanged();
    }// end nameChanged()

    public void sentStatusChanged() {
        this.sentStatusLabel.setText(this.sendout.getSentStatus());
    }// end sentStatusChanged()

    /**
     * Each label is updated only for the race types that built it. Send order is updated for
     * non-greyhound races, where createSendOrderOfMerit ran. Baseline order is also updated only
     * for non-greyhound races, although its group exists for every type. Market percentage is
     * updated for horse races only. layout() re-lays each group so that longer text fits.
     */
    private void refreshNonFieldTableItems() {
        if ((this.sentStatusLabel != null) && (this.sendout != null) && (this.sendout
                .getSentStatus() != null)) {
            this.sentStatusLabel.setText(this.sendout.getSentStatus());
        }

        if (!this.sendout.isGreyhoundRace()) {   // Here for Horse and Harness racing
            this.sendOrderLabel.setText(this.sendout.getSendOrder());
            this.sendOrderGroup.layout();
        }

        if (!this.sendout.isGreyhoundRace()) {
            this.baselineOrderLabel.setText(this.sendout.getBaselineOrder(this.numOrderOfMerit));
            this.baselineOrderGroup.layout();
        }

        if (this.sendout.isHorseRace()) {
            this.marketPercentageLabel.setText(this.sendout.getField().getMarketPercentage());
            this.marketPercentageGroup.layout();
        }
    }// end refreshNonFieldTableItems()

    /**
     * Selects the top candidates for sendout when
     * none of the field has been selected yet.
     */
    public void setAutoSendoutSelection() {
        // Horse races are sorted by odds in odds mode and by rating otherwise; every other race
        // type is sorted by rating.
        Comparator<ISendoutFieldMember> sortingComparator = null;

        if (sendout.isHorseRace()) {
            GenericRaceEditorControl.log.debug("Setting the sort order for sendout to odds = {}", oddModeRadio.getSelection());
            sortingComparator = (sendout.isOddsMode()) ? FieldMemberComparator.ODDS_ORDER : FieldMemberComparator.RATINGS_ORDER;
        }

        if (sortingComparator == null) {
            // Non-horse races are always sorted by rating
            log.debug("Setting the sorting comparator for sendout to RATINGS by default");
            sortingComparator = FieldMemberComparator.RATINGS_ORDER;
        }

        SortedSet<ISendoutCandidate> sortedByRatingCandidates = getSortedSelections(sortingComparator);

        int selectedCount = 0;
        for (ISendoutCandidate sc : sortedByRatingCandidates) {
            if (sc.isSelectedForSendout()) {
                selectedCount++;
            }
        }

        // Example: a new race of eight runners with nothing ticked gets the first four runners in
        // the sort order ticked, while a saved race with two runners ticked keeps just those two.
        // Once any runner is ticked, this method leaves the selection alone.
        if (selectedCount == 0) {
            int currentSendout = 0;  // This counter keeps track of the field members selected so far
            for (ISendoutCandidate sc : sortedByRatingCandidates) {
                if (currentSendout < MIN_SENDOUT) {
                    GenericRaceEditorControl.log.debug("Setting {} to be selected for sendout", sc.getName());
                    sc.setSelectedForSendout(true);
                    currentSendout = currentSendout + 1;
                } else {
                    // enough candidates are selected, so stop here
                    break;
                }
            }
        }

        // This runs even when nothing new was ticked, so every construction refreshes the table
        // and header and marks the editor dirty.
        fieldMemberSelectionChanged();
    }

    /**
     * Each call builds a new TreeSet from the field's full list, ordered by the given comparator.
     * A TreeSet keeps only one of any members the comparator reports as equal, so the set can be
     * smaller than the field when the comparator ties.
     */
    public SortedSet<ISendoutCandidate> getSortedSelections(Comparator<ISendoutFieldMember> sortingComparator) {
        SortedSet<ISendoutCandidate> sortedByRatingCandidates = new TreeSet<>(sortingComparator);
        sortedByRatingCandidates.addAll(sendout.getField().getFullField());
        return sortedByRatingCandidates;
    }

    /**
     * - group for the race heading
     * - holds the following header items:
     * START TIME
     * - TITLE
     */
    private void createHeaderGroup(final Composite parent) {

        // The group title joins the sendout label and the race distance; for example, a label "R3"
        // with a distance of 1200 reads "R3   (1200m)".
        this.headerGroup = new Group(parent, SWT.SHADOW_ETCHED_IN);
        final GridData headerGroupGridData = new GridData(GridData.HORIZONTAL_ALIGN_END);
        headerGroupGridData.horizontalAlignment = SWT.FILL;
        headerGroupGridData.verticalAlignment = SWT.BEGINNING;
        headerGroupGridData.horizontalSpan = 1;
        headerGroupGridData.widthHint = 425;

        this.headerGroup.setLayoutData(headerGroupGridData);
        final GridLayout headerGroupLayout = new GridLayout(2, false);
        this.headerGroup.setLayout(headerGroupLayout);
        // set the header for this particular group
        this.headerGroup.setFont(GenericRaceEditorControl.renderData.getBoldGroupHeaderFont());
        this.headerGroup.setText((this.sendout.getLabel()) + "   (" + this.sendout.getRaceDistance() + "m)");


        // The time row is a three-column composite holding the "Start:" label, the start time box
        // and the meeting date label.
        Composite timeComposite = new Composite(headerGroup, SWT.NONE);
        GridLayout timeCompositeLayout = new GridLayout(3, false);
        timeCompositeLayout.marginWidth = 0;
        timeCompositeLayout.marginHeight = 0;
        timeComposite.setLayout(timeCompositeLayout);

        Label startLabel = new Label(timeComposite, SWT.LEFT);
        GridData startLabelGridData = new GridData();
        startLabel.setLayoutData(startLabelGridData);
        startLabel.setFont(GenericRaceEditorControl.renderData.getDefaultFont());
        startLabel.setText("Start:");

        _raceStartTimeTxt = new Text(timeComposite, SWT.SINGLE | SWT.BORDER | SWT.CENTER);
        final GridData raceStartTimeData = new GridData(SWT.CENTER, SWT.TOP, true, false);
        raceStartTimeData.widthHint = 70;
        _raceStartTimeTxt.setLayoutData(raceStartTimeData);
        _raceStartTimeTxt.setFont(Application.getUIRenderData().getDefaultFont());
        // The box is read-only; the start time changes only through the time picker opened by the
        // mouse listener below.
        _raceStartTimeTxt.setEditable(false);
        _raceStartTimeTxt.setText(this.sendout.getClientTimeString());
        _raceStartTimeTxt.addMouseListener(new MouseAdapter() {

            public void mouseDown(MouseEvent e) {
                if (e.button == LEFT_MOUSE_CLICK) {
                    LocalTime time = null;
                    // With no stored client start time, the picker opens at the current local
                    // time; otherwise it opens at the stored time.
                    if (sendout.getClientStartTime() == null) {
                        time = new LocalTime();
                    } else {
                        time = new LocalTime(sendout.getClientStartTime());
                    }

                    final TimePickerDialog timePicker = new TimePickerDialog(Application.getShell(), time);
                    timePicker.open();
                    final LocalTime raceStartTimePicked = timePicker.getTime();
                    // A null result from the picker leaves both the text and the sendout's start
                    // time unchanged.
                    if (raceStartTimePicked != null) {
                        _raceStartTimeTxt.setText(raceStartTimePicked.toString(Application.getRenderData().getTimeFormatter()));
                        // The picked time is stored against the meeting date.
                        sendout.setClientStartTime(sendout.getMeetingDate().toDateTime(raceStartTimePicked));
                    }
                }
            }
        });

        startTimeLabel = new Label(timeComposite, SWT.LEFT);
        final GridData labelGridData = new GridData();
        this.startTimeLabel.setLayoutData(labelGridData);
        this.startTimeLabel.setFont(GenericRaceEditorControl.renderData.getDefaultFont());
        // This Joda pattern prints the abbreviated weekday, the day of the month, the abbreviated
        // month and the year.
        final DateTimeFormatter dtf = DateTimeFormat.forPattern("EEE, d MMM y");
        final StringBuilder sb = new StringBuilder();
        sb.append(dtf.print(this.sendout.getMeetingDate()));
        this.startTimeLabel.setText(sb.toString());

        this.raceTitleLabel =
                new Label(this.headerGroup,
                        SWT.LEFT);
        final GridData labelGridData2 = new GridData();
        labelGridData2.horizontalSpan = 2;
        this.raceTitleLabel.setLayoutData(labelGridData2);
        this.raceTitleLabel.setFont(GenericRaceEditorControl.renderData.getDefaultFont());
        this.raceTitleLabel.setText(this.sendout.getRaceTitle());

        Label raceGradeIntroLabel = new Label(headerGroup, SWT.LEFT);
        final GridData raceGradeIntroGridData = new GridData();
        raceGradeIntroGridData.horizontalSpan = 1;
        raceGradeIntroLabel.setLayoutData(raceGradeIntroGridData);
        raceGradeIntroLabel.setFont(GenericRaceEditorControl.renderData.getDefaultFont());
        // Horse races label this line "Class:" and every other race type labels it "Grade:".
        raceGradeIntroLabel.setText((this.sendout.isHorseRace() ? "Class: " : "Grade:  "));

        final Label raceGradeLabel = new Label(this.headerGroup,
                SWT.LEFT);
        final GridData raceGradeGridData = new GridData();
        raceGradeGridData.horizontalSpan = 1;
        raceGradeLabel.setLayoutData(raceGradeGridData);
        raceGradeLabel.setFont(GenericRaceEditorControl.renderData.getDefaultFont());
        raceGradeLabel.setText(this.sendout.getRaceGradeDescription());
    }// end createHeaderGroup()

    /**
     * Runs from the hidden ratings group's Update button. It re-sorts the whole field by
     * RATINGS_ORDER and uses the first candidate as the top runner. Scratched runners and runners
     * with no rating are never shifted.
     */
    private void updateRatingsFromLateScratching() {
        SortedSet<ISendoutCandidate> ratingsSorted = getSortedSelections(FieldMemberComparator.RATINGS_ORDER);

        // are there any fieldmembers in the SortedSet???
        if ((ratingsSorted == null) || (ratingsSorted.size() <= 0)) {

            return;
        }

        // only adjust when the top rated runner is below 100
        if ((ratingsSorted.first().getRating() != null) && (!ratingsSorted.first().isScratched()) && (ratingsSorted.first().getRating().getRating() < 100)) {

            // Example: a top rating of 92 gives an adjustment of 8, so runners rated 92, 85 and 70
            // become 100, 93 and 78. A top runner already at 100 or more, or one that is scratched
            // or unrated, leaves every rating alone.
            int adjustment = 100 - ratingsSorted.first().getRating().getRating();

            // shift every unscratched rating so that the top rating becomes 100
            for (final ISendoutCandidate candidate : ratingsSorted) {
                if ((!candidate.isScratched()) && (candidate.getRating() != null)) {

                    candidate.updateRating(candidate.getRating().getRating() + adjustment);
                }
            }
        }
    }

    /**
     * Runs from the Auto button. Only the first MIN_SENDOUT (4) runners in ODDS_ORDER are priced,
     * each from its baseline numeric odds or 0.0 when there is none; later runners are counted but
     * never priced. When the resulting percentage is above 0 and below DEFAULT_PERCENTAGE, the
     * prices are scaled by DEFAULT_PERCENTAGE divided by that percentage, so four prices at half
     * the default are scaled by a factor of 2.
     */
    private void repriceMarketPercentage() {
        GenericRaceEditorControl.log.debug("Re-pricing the market using default percentage {}", SendoutCalculations.DEFAULT_PERCENTAGE);

        SortedSet<ISendoutCandidate> oddsSorted = getSortedSelections(FieldMemberComparator.ODDS_ORDER);
        // The map is keyed by candidate objects, and the results from repriceMarket are tested
        // with instanceof before each key is cast back to a candidate.
        Map<Object, Double> currentPrices = new HashMap<Object, Double>();
        if (oddsSorted != null) {
            int sendoutCount = 0;
            for (final ISendoutCandidate candidate : oddsSorted) {
                if (sendoutCount < MIN_SENDOUT) {
                    Double oddsPrice = 0.0d;
                    GenericRaceEditorControl.log.debug("Candidate for market price calc is {}", candidate.getName());
                    if ((candidate.getOdds() != null) && (candidate.getOdds().getBaselineNumeric() != null)) {
                        oddsPrice = candidate.getOdds().getBaselineNumeric().doubleValue();
                        GenericRaceEditorControl.log.debug("Using the baseline odds price of {} for {}", oddsPrice, candidate.getName());
                    }
                    currentPrices.put(candidate, oddsPrice);
                }
                sendoutCount++; // increment the loop counter
            }
        }// end if there is a sorted odds group
        // calculate the market percentage which is out at the moment
        Double currentMarketPercent = SendoutCalculations.calculateMarketPercentage(currentPrices);
        // Now check that the market therefore NEEDS to be re-calculated to the percentage value
        if ((currentMarketPercent > 0) && (currentMarketPercent < SendoutCalculations.DEFAULT_PERCENTAGE)) {
            // Need to re-price the market using the DEFAULT_PERCENTAGE value
            // because currentMarketPercent is smaller
            GenericRaceEditorControl.log.debug("Current market percent is {}", currentMarketPercent);
            Double scalingFactor = SendoutCalculations.DEFAULT_PERCENTAGE / currentMarketPercent;
            GenericRaceEditorControl.log.debug("About to recalculate market prices using scaling factor of {}", scalingFactor);
            // re-price and adjust the current prices as needed
            Map<Object, Double> newPrices = SendoutCalculations.repriceMarket(scalingFactor, currentPrices);
            // now assign all the updated prices
            if (newPrices != null) {
                for (Map.Entry<Object, Double> priceEntry : newPrices.entrySet()) {
                    if (priceEntry.getKey() instanceof ISendoutCandidate) {
                        ISendoutCandidate candidate = (ISendoutCandidate) priceEntry.getKey();
                        GenericRaceEditorControl.log.debug("Adjusting the actual odds value for {} to {}", candidate.getName(), priceEntry
                                .getValue());
                        // The double price is narrowed to float for updateOdds, and the table is
                        // refreshed after each runner instead of once at the end.
                        candidate.updateOdds((float) (double) priceEntry.getValue());
                        // update the UI
                        this.ratingTableViewer.refresh();
                    }
                }
            }
            // end if there are updated prices
        } else {
            // market percent is not below the default so don't fiddle with the prices
            // OR
            // Market percent is 0 because no odds have been entered in
            GenericRaceEditorControl.log.debug("No need to do anything for repricing the market as the current market percent {} is >= {} or 0", currentMarketPercent, SendoutCalculations.DEFAULT_PERCENTAGE);
        }

    }

    /**
     * Built for horse races only. The Auto button starts enabled only in odds mode, and the mode
     * radios enable or disable it afterwards.
     */
    private void createMarketPercentGroup(final Composite parent) {

        this.marketPercentageGroup = new Group(parent, SWT.SHADOW_ETCHED_IN);
        final GridData marketPercentageGroupGridData = new GridData();
        marketPercentageGroupGridData.widthHint = 175;
        this.marketPercentageGroup.setLayoutData(marketPercentageGroupGridData);
        final GridLayout marketPercentageGroupLayout = new GridLayout(2, false);
        this.marketPercentageGroup.setLayout(marketPercentageGroupLayout);
        // set the header for this particular group
        this.marketPercentageGroup.setFont(GenericRaceEditorControl.renderData.getGroupHeaderFont());
        this.marketPercentageGroup.setText(GenericRaceEditorControl.MARKET_PERCENT_GROUP_TITLE);

        final GridData labelGridData = new GridData();
        labelGridData.grabExcessHorizontalSpace = true;
        this.marketPercentageLabel =
                new Label(this.marketPercentageGroup, SWT.NONE);
        this.marketPercentageLabel.setLayoutData(labelGridData);
        this.marketPercentageLabel.setFont(GenericRaceEditorControl.renderData.getBoldDefaultFont());
        this.marketPercentageLabel.setText(this.sendout.getField().getMarketPercentage());

        this.marketPercentageBtn = new Button(this.marketPercentageGroup,
                SWT.NONE);
        /* The 'Market Percentage' button is only enabled in 'ODDS MODE'
         */
        this.marketPercentageBtn.setFont(GenericRaceEditorControl.renderData.getBoldDefaultFont());
        this.marketPercentageBtn.setText("Auto");
        this.marketPercentageBtn.setEnabled(this.sendout.isOddsMode());

        // Set up the listener for re-pricing the market
        final SelectionListener marketPercentageBtnListener = new SelectionAdapter() {

            public void widgetSelected(final SelectionEvent event) {
                GenericRaceEditorControl.this.repriceMarketPercentage();

            }// end widgetSelected()

        };// SelectionAdapter
        this.marketPercentageBtn.addSelectionListener(marketPercentageBtnListener);

    }// end createMarketPercentGroup()

    /**
     * The group shows getSentStatus in a label with a width hint of 100, which sentStatusChanged
     * and refreshNonFieldTableItems update later.
     */
    private void createSendStatusGroup(final Composite parent) {

        final Group sentStatusGroup = new Group(parent, SWT.SHADOW_ETCHED_IN);
        final GridData sentStatusGroupGridData = new GridData();
        sentStatusGroupGridData.widthHint = 175;
        sentStatusGroup.setLayoutData(sentStatusGroupGridData);
        final GridLayout sentStatusGroupLayout = new GridLayout();
        sentStatusGroup.setLayout(sentStatusGroupLayout);
        // set the header for this particular group
        sentStatusGroup.setFont(GenericRaceEditorControl.renderData.getGroupHeaderFont());
        sentStatusGroup.setText(GenericRaceEditorControl.SENDING_STATUS_GROUP_TITLE);

        this.sentStatusLabel =
                new Label(sentStatusGroup, SWT.LEFT);
        final GridData labelGridData = new GridData();
        labelGridData.widthHint = 100;
        this.sentStatusLabel.setLayoutData(labelGridData);
        this.sentStatusLabel.setFont(GenericRaceEditorControl.renderData.getBoldDefaultFont());
        this.sentStatusLabel.setText(this.sendout.getSentStatus());
    }// end createSendStatusGroup()

    /**
     * The group is built for every race type but hidden. Its Update button still has to exist,
     * because the mode radio listeners enable and disable updateRatingsBtn.
     */
    private void createRatingsGroup(final Composite parent) {
        final Group ratingsGroup = new Group(parent, SWT.SHADOW_ETCHED_IN);
        final GridData ratingsGroupGridData = new GridData();
        ratingsGroupGridData.widthHint = 75;
        ratingsGroup.setLayoutData(ratingsGroupGridData);
        final GridLayout sentStatusGroupLayout = new GridLayout();
        ratingsGroup.setLayout(sentStatusGroupLayout);
        // set the header for this particular group
        ratingsGroup.setFont(GenericRaceEditorControl.renderData.getGroupHeaderFont());
        ratingsGroup.setText(GenericRaceEditorControl.RATING_GROUP_TITLE);

        // Hide this group
        ratingsGroup.setVisible(false);

        /*
            => UPDATE RATINGS (LATE SCRATCHINGS)
        */
        this.updateRatingsBtn = new Button(ratingsGroup,
                SWT.NONE);
        /* The 'Update Rating (from Late Scratching)' button
         * is only enabled in 'RATINGS MODE'
         */
        this.updateRatingsBtn.setFont(GenericRaceEditorControl.renderData.getBoldDefaultFont());
        this.updateRatingsBtn.setText("Update");
        this.updateRatingsBtn.setEnabled(this.sendout.isRatingsMode());

        // Set up the listener for the 'update ratings from late scratching!!!'
        final SelectionListener updateRatingsBtnListener = new SelectionAdapter() {

            public void widgetSelected(final SelectionEvent event) {
                GenericRaceEditorControl.this.updateRatingsFromLateScratching();

            }// end widgetSelected()

        };// SelectionAdapter
        this.updateRatingsBtn.addSelectionListener(updateRatingsBtnListener);



    }// end createRatingsGroup()

    /**
     * Built for horse and harness races; refreshNonFieldTableItems rewrites the label from
     * getSendOrder() after each selection change.
     */
    private void createSendOrderOfMerit(final Composite parent) {

        this.sendOrderGroup = new Group(parent, SWT.SHADOW_ETCHED_IN);
        final GridData sendOrderGroupGridData = new GridData();
        sendOrderGroupGridData.widthHint = 175;
        this.sendOrderGroup.setLayoutData(sendOrderGroupGridData);
        final GridLayout sendOrderGroupLayout = new GridLayout();
        this.sendOrderGroup.setLayout(sendOrderGroupLayout);
        // set the header for this particular group
        this.sendOrderGroup.setFont(GenericRaceEditorControl.renderData.getGroupHeaderFont());
        this.sendOrderGroup.setText(GenericRaceEditorControl.SEND_ORDER_GROUP_TITLE);

        this.sendOrderLabel =
                new Label(this.sendOrderGroup, SWT.LEFT);
        final GridData labelGridData = new GridData();
        labelGridData.grabExcessHorizontalSpace = true;
        this.sendOrderLabel.setLayoutData(labelGridData);
        this.sendOrderLabel.setFont(GenericRaceEditorControl.renderData.getBoldDefaultFont());
        this.sendOrderLabel.setText(this.sendout.getSendOrder());
    }// end createSendOrderOfMerit()

    /**
     * Creates the group showing the baseline order of merit
     */
    private void createOrderOfMerit(final Composite parent) {

        // The text comes from getBaselineOrder, which is given the numOrderOfMerit value passed to
        // the constructor. The group title depends on race type, and "Rated Order" is used for any
        // other type.
        this.baselineOrderGroup = new Group(parent, SWT.SHADOW_ETCHED_IN);
        final GridData baselineOrderGroupGridData = new GridData();
        baselineOrderGroupGridData.horizontalAlignment = SWT.FILL;
        baselineOrderGroupGridData.verticalAlignment = SWT.BEGINNING;
        baselineOrderGroupGridData.widthHint = 175;

        this.baselineOrderGroup.setLayoutData(baselineOrderGroupGridData);
        final GridLayout baselineOrderGroupLayout = new GridLayout();
        this.baselineOrderGroup.setLayout(baselineOrderGroupLayout);
        // set the header for this particular group
        this.baselineOrderGroup.setFont(GenericRaceEditorControl.renderData.getGroupHeaderFont());
        if (this.sendout.isHorseRace()) {
            this.baselineOrderGroup.setText(GenericRaceEditorControl.HORSE_BASELINE_ORDER_GROUP_TITLE);
        } else if (this.sendout.isGreyhoundRace()) {
            this.baselineOrderGroup.setText(GenericRaceEditorControl.DOG_BASELINE_ORDER_GROUP_TITLE);
        } else if (this.sendout.isHarnessRace()) {
            this.baselineOrderGroup.setText(GenericRaceEditorControl.HARNESS_BASELINE_ORDER_GROUP_TITLE);
        } else {
            this.baselineOrderGroup.setText(GenericRaceEditorControl.ORDER_GROUP_TITLE);
        }

        this.baselineOrderLabel =
                new Label(this.baselineOrderGroup, SWT.LEFT);
        this.baselineOrderLabel.setFont(GenericRaceEditorControl.renderData.getBoldDefaultFont());
        this.baselineOrderLabel.setText(this.sendout.getBaselineOrder(this.numOrderOfMerit));
    }// end createOrderOfMerit()

    /**
     * Built for horse and harness races and then hidden. Its combos still hold the weather and
     * track condition, and updateConditions keeps them in step with broadcasts from other races.
     */
    private void createConditionsGroup(final Composite parent) {
        this.trackConditionGroup = new Group(parent, SWT.SHADOW_ETCHED_IN);
        final GridData trackConditionGroupGridData = new GridData();
        trackConditionGroupGridData.horizontalAlignment = SWT.FILL;
        trackConditionGroupGridData.verticalAlignment = SWT.BEGINNING;
        this.trackConditionGroup.setLayoutData(trackConditionGroupGridData);
        this.trackConditionGroup.setFont(GenericRaceEditorControl.renderData.getGroupHeaderFont());
        final GridLayout trackConditionGroupLayout = new GridLayout(4, false);
        this.trackConditionGroup.setLayout(trackConditionGroupLayout);
        // set the header for this particular group
        this.trackConditionGroup.setText(GenericRaceEditorControl.TRACK_CONDITION_GROUP_TITLE);

        // hide this group
        trackConditionGroup.setVisible(false);

        /*
        WEATHER COMBO page value
         */
        final Label weatherLabel = new Label(
                this.trackConditionGroup,
                SWT.CENTER);
        weatherLabel.setFont(GenericRaceEditorControl.renderData.getDefaultFont());
        weatherLabel.setText("Weather");

        final Combo weatherCombo = new Combo(this.trackConditionGroup,
                SWT.DROP_DOWN);
        weatherCombo.setFont(GenericRaceEditorControl.renderData.getDefaultFont());
        this.weatherComboViewer = new ComboViewer(
                weatherCombo);
        this.weatherComboViewer.setLabelProvider(new ComboBoxLabelProvider());
        this.weatherComboViewer.setContentProvider(new ComboBoxListContentProvider());
        this.weatherComboViewer.setInput(Application.getRenderData().getWeatherChoices());


        if (this.sendout.getWeather() != null) {
            this.weatherComboViewer.setSelection(
                    new StructuredSelection(this.sendout.getWeather()), true);
        }

        // A selection stores the first selected item in the sendout and then broadcasts the
        // meeting id, race number, weather and track condition through the current activity.
        // updateConditions applies such a broadcast only to later races of the same meeting.
        this.weatherComboViewer.addPostSelectionChangedListener(new ISelectionChangedListener() {
            public void selectionChanged(final SelectionChangedEvent e) {
                GenericRaceEditorControl.this.sendout.setWeather(
                        (IWeather) ((IStructuredSelection) e.getSelection()).getFirstElement());
                Application.getCurrentActivity().updateSendoutEditorConditions(GenericRaceEditorControl.this.sendout.getMeeting().getId(),
                        GenericRaceEditorControl.this.sendout.getRaceNumber(),
                        GenericRaceEditorControl.this.sendout.getWeather(),
                        GenericRaceEditorControl.this.sendout.getTrackCondition());
            }
        }); // end listener

        /*
        CONDITION COMBO page value
         */
        final Label conditionLabel = new Label(
                this.trackConditionGroup,
                SWT.CENTER);
        conditionLabel.setFont(GenericRaceEditorControl.renderData.getDefaultFont());
        conditionLabel.setText("Track");

        final Combo conditionCombo = new Combo(this.trackConditionGroup,
                SWT.DROP_DOWN);
        conditionCombo.setFont(GenericRaceEditorControl.renderData.getDefaultFont());
        this.conditionComboViewer = new ComboViewer(
                conditionCombo);
        this.conditionComboViewer.setLabelProvider(new ComboBoxLabelProvider());
        this.conditionComboViewer.setContentProvider(new ComboBoxListContentProvider());
        this.conditionComboViewer.setInput(Application.getRenderData().getConditionChoices());
        if (this.sendout.getTrackCondition() != null) {
            this.conditionComboViewer.setSelection(new StructuredSelection(this.sendout.getTrackCondition()), true);
        }


        // The broadcast always carries both current values, so a change of track condition also
        // sends the current weather again.
        this.conditionComboViewer.addPostSelectionChangedListener(new ISelectionChangedListener() {
            public void selectionChanged(final SelectionChangedEvent e) {
                GenericRaceEditorControl.this.sendout.setTrackCondition(
                        (ITrackCondition) ((IStructuredSelection) e.getSelection()).getFirstElement()
                );
                Application.getCurrentActivity().updateSendoutEditorConditions(GenericRaceEditorControl.this.sendout.getMeeting().getId(),
                        GenericRaceEditorControl.this.sendout.getRaceNumber(),
                        GenericRaceEditorControl.this.sendout.getWeather(),
                        GenericRaceEditorControl.this.sendout.getTrackCondition());
            }
        }); // end listener
    }// end createConditionsGroup()

    /**
     * Each comment line is limited to 50 characters, forced to upper case, and copied into the
     * sendout on every change.
     */
    private void createCommentGroup(final Composite parent) {
        this.raceCommentGroup = new Group(parent, SWT.SHADOW_ETCHED_IN);
        final GridData raceCommentGroupGridData = new GridData();
        raceCommentGroupGridData.horizontalAlignment = SWT.FILL;
        raceCommentGroupGridData.verticalAlignment = SWT.BEGINNING;
        this.raceCommentGroup.setLayoutData(raceCommentGroupGridData);
        final GridLayout raceSendoutGroupLayout = new GridLayout(2, false);
        this.raceCommentGroup.setLayout(raceSendoutGroupLayout);
        // set the header for this particular group
        this.raceCommentGroup.setFont(GenericRaceEditorControl.renderData.getGroupHeaderFont());
        this.raceCommentGroup.setText(GenericRaceEditorControl.RACE_COMMENT_GROUP_TITLE);

        this.sendRaceCommentButton =
                new Button(this.raceCommentGroup,
                        SWT.CHECK);
        this.sendRaceCommentButton.setEnabled(true);
        final GridData sendRaceCommentButtonGridData = new GridData();
        // The check button spans both text rows, so it sits beside the two comment lines.
        sendRaceCommentButtonGridData.verticalSpan = 2;
        this.sendRaceCommentButton.setLayoutData(sendRaceCommentButtonGridData);
        this.sendRaceCommentButton.addSelectionListener(new SelectionAdapter() {

            public void widgetSelected(final SelectionEvent event) {
                GenericRaceEditorControl.this.sendout.setSendRaceComment(
                        GenericRaceEditorControl.this.sendRaceCommentButton.getSelection());
            }// widgetSelected()
        });// listener

        this.raceCommentLine1 = new Text(this.raceCommentGroup,
                SWT.SINGLE | SWT.SHADOW_ETCHED_IN);
        final GridData raceCommentLine1GridData = new GridData();
        raceCommentLine1GridData.horizontalSpan = 1;
        raceCommentLine1GridData.verticalSpan = 1;
        raceCommentLine1GridData.heightHint = 16;
        raceCommentLine1GridData.widthHint = 400;

        this.raceCommentLine1.setLayoutData(raceCommentLine1GridData);

        this.raceCommentLine2 = new Text(this.raceCommentGroup,
                SWT.SINGLE | SWT.SHADOW_ETCHED_IN);
        final GridData raceCommentLine2GridData = new GridData();
        raceCommentLine2GridData.horizontalSpan = 1;
        raceCommentLine2GridData.verticalSpan = 1;
        raceCommentLine2GridData.heightHint = 16;
        raceCommentLine2GridData.widthHint = 400;

        this.raceCommentLine2.setLayoutData(raceCommentLine2GridData);

        this.raceCommentLine1.setFont(GenericRaceEditorControl.renderData.getDefaultFont());
        this.raceCommentLine2.setFont(GenericRaceEditorControl.renderData.getDefaultFont());
        this.raceCommentLine1.setText(this.sendout.getRaceCommentLine1());
        this.raceCommentLine2.setText(this.sendout.getRaceCommentLine2());
        /*
         *  Limit the widget to 50 characters per line
         */
        this.raceCommentLine1.setTextLimit(50);
        this.raceCommentLine2.setTextLimit(50);
        // Sets the help for the race comment lines
        this.raceCommentLine1.setToolTipText(GenericRaceEditorControl.RACE_COMMENT_TOOL_TIP);
        this.raceCommentLine2.setToolTipText(GenericRaceEditorControl.RACE_COMMENT_TOOL_TIP);
        // The button, and the editability of both lines, start from isSendRaceComment. The block
        // below can then turn that flag on, in both the button and the sendout, when a saved line
        // already has text.
        this.sendRaceCommentButton.setSelection(this.sendout.isSendRaceComment());
        this.raceCommentLine1.setEditable(
                this.sendout.isSendRaceComment());
        this.raceCommentLine2.setEditable(
                this.sendout.isSendRaceComment());
        if (!this.sendout.isSendRaceComment()) {
            if ((this.raceCommentLine1.getText() != null) && (this.raceCommentLine1.getText().length() > 0)) {
                GenericRaceEditorControl.log
                        .debug("racecomment line 1 text length = {}",
                                this.sendout.getRaceCommentLine1().length());
                this.sendRaceCommentButton.setSelection(true);
                this.sendout.setSendRaceComment(true);
                this.raceCommentLine1.setEditable(true);
            } else {
                this.raceCommentLine1.setForeground(GenericRaceEditorControl.GREY_OUT_COLOUR);
            }

            if ((this.raceCommentLine2.getText() != null) && (this.raceCommentLine2.getText().length() > 0)) {
                GenericRaceEditorControl.log
                        .debug("racecomment line 2 text length = {}",
                                this.sendout.getRaceCommentLine2().length());
                this.sendRaceCommentButton.setSelection(true);
                this.sendout.setSendRaceComment(true);
                this.raceCommentLine2.setEditable(true);
            } else {
                this.raceCommentLine2.setForeground(GenericRaceEditorControl.GREY_OUT_COLOUR);
            }
        }// end if we don't send our race comment


        // The modify and verify listeners are attached after the initial setText calls, so loading
        // the saved text neither writes it back to the sendout nor changes its case.
        this.raceCommentLine1.addModifyListener(new ModifyListener() {

            public void modifyText(final ModifyEvent e) {
                GenericRaceEditorControl.log.debug("line 1: modify event fired");
                GenericRaceEditorControl.this.sendout.setRaceCommentLine1(
                        GenericRaceEditorControl.this.raceCommentLine1.getText());
            }// modifyText()

        });// listener

        this.raceCommentLine2.addModifyListener(new ModifyListener() {

            public void modifyText(final ModifyEvent e) {
                GenericRaceEditorControl.log.debug("line 2: modify event fired");
                GenericRaceEditorControl.this.sendout.setRaceCommentLine2(
                        GenericRaceEditorControl.this.raceCommentLine2.getText());
            }// modifyText()

        });// listener

        this.raceCommentLine1.addVerifyListener(new VerifyListener() {

            public void verifyText(final VerifyEvent e) {
                // Typed or pasted text is upper-cased before it is inserted, so "fast" becomes
                // "FAST".
                e.text = e.text.toUpperCase();
            }// verifyText()

        });// listener

        this.raceCommentLine2.addVerifyListener(new VerifyListener() {

            public void verifyText(final VerifyEvent e) {
                e.text = e.text.toUpperCase();
            }// verifyText()

        });// listener

    }// end createCommentGroup()

    /**
     * Built for greyhound races only. The value is committed to the sendout only when the box
     * loses focus, not while typing.
     */
    private void createRaceConfidence(final Composite parent) {
        this.raceConfidenceGroup = new Group(parent, SWT.SHADOW_ETCHED_IN);
        final GridData raceConfidenceGroupGridData = new GridData();
        raceConfidenceGroupGridData.verticalAlignment = SWT.BEGINNING;
        this.raceConfidenceGroup.setLayoutData(raceConfidenceGroupGridData);
        final GridLayout raceConfidenceGroupLayout = new GridLayout(2, false);
        this.raceConfidenceGroup.setLayout(raceConfidenceGroupLayout);
        // set the header for this particular group
        this.raceConfidenceGroup.setFont(GenericRaceEditorControl.renderData.getGroupHeaderFont());
        this.raceConfidenceGroup.setText(GenericRaceEditorControl.RACE_CONFIDENCE_GROUP_TITLE);


        this.raceConfidenceText = new Text(this.raceConfidenceGroup,
                SWT.SINGLE | SWT.SHADOW_ETCHED_IN);
        final GridData raceConfidenceTextGridData = new GridData();
        raceConfidenceTextGridData.horizontalSpan = 1;
        raceConfidenceTextGridData.verticalSpan = 1;
        raceConfidenceTextGridData.heightHint = 16;
        raceConfidenceTextGridData.widthHint = 50;

        this.raceConfidenceText.setLayoutData(raceConfidenceTextGridData);

        this.raceConfidenceText.setFont(GenericRaceEditorControl.renderData.getDefaultFont());
        String raceConfidence;
        if (this.sendout.getRaceConfidence() == null) {
            raceConfidence = "";
        } else {
            raceConfidence = this.sendout.getRaceConfidence().toString();
        }

        this.raceConfidenceText.setFont(GenericRaceEditorControl.renderData.getDefaultFont());
        this.raceConfidenceText.setText(raceConfidence);

        // Three characters are enough for 100 or for a two-digit negative number such as -50,
        // which the focus-lost handler then clamps to 0.
        this.raceConfidenceText.setTextLimit(3);
        // Sets the help for the race confidence text box
        this.raceConfidenceText.setToolTipText(GenericRaceEditorControl.RACE_CONFIDENCE_TOOL_TIP);

        this.raceConfidenceText.setEditable(true);

        this.raceConfidenceText.addModifyListener(new ModifyListener() {

            public void modifyText(final ModifyEvent e) {
                GenericRaceEditorControl.log
                        .info("race confidence: modify text event fired");
            }// modifyText()

        });// listener

        this.raceConfidenceText.addFocusListener(new FocusListener() {

            public void focusGained(final FocusEvent e) {
            }// focusGained()

            public void focusLost(final FocusEvent e) {
                GenericRaceEditorControl.log
                        .info("race confidence: focus lost event fired");

                final String updatedRaceConfidence = GenericRaceEditorControl.this.raceConfidenceText.getText();

                try {
                    // Example: "150" is stored as 100, "-5" as 0 and "75" as 75. Text that does
                    // not parse, including an empty box, keeps the previous confidence.
                    Integer raceConfidenceInteger = Integer.parseInt(updatedRaceConfidence);

                    if (raceConfidenceInteger < 0) {
                        raceConfidenceInteger = 0;
                    }

                    if (raceConfidenceInteger > 100) {
                        raceConfidenceInteger = 100;
                    }

                    GenericRaceEditorControl.this.sendout.setRaceConfidence(raceConfidenceInteger);
                } catch (final NumberFormatException e1) {
                    // Cannot parse the number - keep the current confidence
                    return;
                } finally {
                    // finally runs even after the return in the catch, so the box is always
                    // rewritten from the sendout: bad text reverts to the stored value (or blank
                    // if there is none), and a clamped entry shows its clamped value.
                    final Integer currentRaceConfidence = GenericRaceEditorControl.this.sendout.getRaceConfidence();
                    GenericRaceEditorControl.this.raceConfidenceText.setText(currentRaceConfidence == null
                            ? "" : currentRaceConfidence.toString());
                }

            }// focusLost()

        });// FocusListener

        this.raceConfidenceText.addVerifyListener(new VerifyListener() {

            public void verifyText(final VerifyEvent e) {
                GenericRaceEditorControl.log.info("race confidence: verify text event fired");
                // Inserted text is trimmed, so spaces typed or pasted at either end of it are
                // dropped and " 5" enters as "5".
                e.text = e.text.trim();
            }// verifyText()

        });// listener

        this.raceConfidencePercentageLabel =
                new Label(this.raceConfidenceGroup, SWT.LEFT);

        final GridData raceConfidencePercentageLabelGridData = new GridData();
        raceConfidencePercentageLabelGridData.horizontalSpan = 1;
        this.raceConfidencePercentageLabel.setLayoutData(
                raceConfidencePercentageLabelGridData);
        this.raceConfidencePercentageLabel.setFont(GenericRaceEditorControl.renderData.getDefaultFont());
        this.raceConfidencePercentageLabel.setText("%");

    }// end createRaceConfidence()

    /**
     * The group is built but hidden. A selection writes the first selected colour into the
     * sendout; updateScreenColour sets it from outside.
     */
    private void createScreenColourGroup(final Composite parent, final CompetitorType competitorType) {
        this.screenColourGroup = new Group(parent, SWT.SHADOW_ETCHED_IN);
        final GridData screenColourGroupGridData = new GridData();
        screenColourGroupGridData.widthHint = 175;
        this.screenColourGroup.setLayoutData(screenColourGroupGridData);
        final GridLayout screenColourGroupLayout = new GridLayout();
        this.screenColourGroup.setLayout(screenColourGroupLayout);
        // Set the header for this particular group
        this.screenColourGroup.setFont(GenericRaceEditorControl.renderData.getGroupHeaderFont());
        this.screenColourGroup.setText(GenericRaceEditorControl.SCREEN_COLOUR_GROUP_TITLE);

        // Hide this group
        screenColourGroup.setVisible(false);

        final Combo colourCombo = new Combo(this.screenColourGroup, SWT.DROP_DOWN);

        colourCombo.setFont(GenericRaceEditorControl.renderData.getDefaultFont());
        this.screenColourComboViewer = new ComboViewer(
                colourCombo);
        this.screenColourComboViewer.setLabelProvider(new ComboBoxLabelProvider());
        this.screenColourComboViewer.setContentProvider(new ComboBoxListContentProvider());

        // The choice list depends on competitor type. The thoroughbred combo is disabled, and any
        // other type falls back to the greyhound choices.
        switch (competitorType) {
            case THOROUGHBRED:
                this.screenColourComboViewer.setInput(Application.getRenderData().getThoroughbredScreenColourChoices());
                colourCombo.setEnabled(false);

                break;
            case GREYHOUND:
                this.screenColourComboViewer.setInput(Application.getRenderData().getGreyhoundScreenColourChoices());
                break;
            case HARNESS:
                this.screenColourComboViewer.setInput(Application.getRenderData().getHarnessScreenColourChoices());
                break;
            default:
                this.screenColourComboViewer.setInput(Application.getRenderData().getGreyhoundScreenColourChoices());
                break;
        }

        if (this.sendout.getSendoutScreenColour() != null) {
            this.screenColourComboViewer.setSelection(new StructuredSelection(this.sendout.getSendoutScreenColour()), true);
        }
        this.screenColourComboViewer.addPostSelectionChangedListener(new ISelectionChangedListener() {

            public void selectionChanged(final SelectionChangedEvent e) {
                GenericRaceEditorControl.this.sendout.setSendoutScreenColour(
                        (ISendoutScreenColour) ((IStructuredSelection) e.getSelection()).getFirstElement());

                GenericRaceEditorControl.this.sendout.isHorseRace();

            }
        }); // end listener
    }// end createScreenColourGroup()

    /**
     * Built for harness races only. The check button's listener stores only the send flag;
     * predictedLeadersToBeSent and predictedLeadersNotToBeSent change whether the text box is
     * editable and what colour it is.
     */
    private void createPredictedLeaderGroup(final Composite parent) {
        this.predictedLeadersGroup = new Group(parent, SWT.SHADOW_ETCHED_IN);
        final GridData predictedLeadersGroupGridData = new GridData();
        predictedLeadersGroupGridData.horizontalAlignment = SWT.FILL;
        predictedLeadersGroupGridData.verticalAlignment = SWT.BEGINNING;
        this.predictedLeadersGroup.setLayoutData(predictedLeadersGroupGridData);
        final GridLayout predictedLeadersGroupLayout = new GridLayout(2, false);
        this.predictedLeadersGroup.setLayout(predictedLeadersGroupLayout);
        // set the header for this particular group
        this.predictedLeadersGroup.setFont(GenericRaceEditorControl.renderData.getGroupHeaderFont());
        this.predictedLeadersGroup.setText(GenericRaceEditorControl.PREDICTED_LEADERS_GROUP_TITLE);

        this.sendPredictedLeadersButton =
                new Button(this.predictedLeadersGroup,
                        SWT.CHECK);
        this.sendPredictedLeadersButton.setEnabled(this.sendout.isHarnessRace());
        final GridData sendPredictedLeadersButtonGridData = new GridData();
        sendPredictedLeadersButtonGridData.verticalSpan = 1;
        this.sendPredictedLeadersButton.setLayoutData(sendPredictedLeadersButtonGridData);
        this.sendPredictedLeadersButton.addSelectionListener(new SelectionAdapter() {

            public void widgetSelected(final SelectionEvent event) {
                // The sendout's flag is set to match the check button's new state.
                if (GenericRaceEditorControl.this.sendPredictedLeadersButton.getSelection()) {
                    GenericRaceEditorControl.this.sendout.setSendPredictedLeaders(true);
                } else {
                    GenericRaceEditorControl.this.sendout.setSendPredictedLeaders(false);
                }
            }// widgetSelected()
        });// listener

        this.predictedLeadersText = new Text(this.predictedLeadersGroup,
                SWT.SINGLE | SWT.SHADOW_ETCHED_IN);
        final GridData predictedLeadersTextGridData = new GridData();
        predictedLeadersTextGridData.horizontalSpan = 1;
        predictedLeadersTextGridData.verticalSpan = 1;
        predictedLeadersTextGridData.heightHint = 16;
        predictedLeadersTextGridData.widthHint = 200;

        this.predictedLeadersText.setLayoutData(predictedLeadersTextGridData);
        this.predictedLeadersText.setFont(GenericRaceEditorControl.renderData.getDefaultFont());
        this.predictedLeadersText.setFont(GenericRaceEditorControl.renderData.getDefaultFont());
        this.predictedLeadersText.setText(this.sendout.getPredictedLeaders());
        /* Limit the widget to 32 characters per line
        */
        this.predictedLeadersText.setTextLimit(32);

        // Sets the help for the predicted leaders text
        this.predictedLeadersText.setToolTipText(GenericRaceEditorControl.PREDICTED_LEADERS_TOOL_TIP);
        this.sendPredictedLeadersButton.setSelection(this.sendout.isSendPredictedLeaders());
        // The box is editable only when the leaders are to be sent, and it is greyed when they are
        // not.
        this.predictedLeadersText.setEditable(this.sendout.isSendPredictedLeaders());

        if (!this.sendout.isSendPredictedLeaders()) {
            this.predictedLeadersText.setForeground(GenericRaceEditorControl.GREY_OUT_COLOUR);
        }// end if we don't send our predicted leaders comment


        this.predictedLeadersText.addModifyListener(new ModifyListener() {

            public void modifyText(final ModifyEvent e) {
            }// modifyText()

        });// listener

        this.predictedLeadersText.addFocusListener(new FocusListener() {

            public void focusGained(final FocusEvent e) {
            }// focusGained()

            public void focusLost(final FocusEvent e) {
                GenericRaceEditorControl.log
                        .info("predicted leaders: focus lost event fired");

                String updatedPredictedLeadersText = GenericRaceEditorControl.this.predictedLeadersText.getText();

                /*
                 Reformat the predicted leaders as "n   -   n" when the text
                 contains two to four dash-separated numbers of up to two digits,
                 e.g. n-n, nn - nn, n-nn-n or nn-nn-nn-nn
                 */
                final Matcher twoLeaderMatcher = GenericRaceEditorControl.this.matchTwoPredictedLeaders.matcher(updatedPredictedLeadersText);
                final Matcher threeLeaderMatcher = GenericRaceEditorControl.this.matchThreePredictedLeaders.matcher(updatedPredictedLeadersText);
                final Matcher fourLeaderMatcher = GenericRaceEditorControl.this.matchFourPredictedLeaders.matcher(updatedPredictedLeadersText);

                // Example: "3-7-1" becomes "3   -   7   -   1", and " 12 - 4 " becomes "12   -
                // 4". find() matches anywhere in the text, so "A 1-2" also matches and becomes "A
                // 1   -   2". Text with no dash-separated pair is kept exactly as typed.
                if (twoLeaderMatcher.find() || threeLeaderMatcher.find() || fourLeaderMatcher.find()) {
                    final StringTokenizer st =
                            new StringTokenizer(updatedPredictedLeadersText, "-");

                    final StringBuffer sb = new StringBuffer();

                    boolean firstElement = true;
                    while (st.hasMoreElements()) {
                        if (firstElement) {
                            firstElement = false;
                        } else {
                            sb.append("   -   ");
                        }

                        // Each piece is trimmed so that the fixed "   -   " separator alone sets
                        // the spacing between numbers.
                        sb.append(st.nextToken().trim());
                    }// end while there are tokens

                    updatedPredictedLeadersText = sb.toString();
                }// end if the predicted leaders are in the correct format

                // The box and the sendout are updated on every focus loss, whether or not the text
                // was reformatted.
                GenericRaceEditorControl.this.predictedLeadersText.setText(updatedPredictedLeadersText);
                GenericRaceEditorControl.this.sendout
                        .setPredictedLeadersText(updatedPredictedLeadersText);
            }// focusLost()

        });// FocusListener

        this.predictedLeadersText.addVerifyListener(new VerifyListener() {

            public void verifyText(final VerifyEvent e) {
                e.text = e.text.toUpperCase();
            }// verifyText()

        });// listener

    }// end createPredictedLeaderGroup()

    /**
     * Called for horse races only, and the composite is hidden. The two radios switch the sendout
     * between RATING and ODDS and enable the Update or the Auto button so that only one of them is
     * enabled at a time.
     */
    private void createRatingModeGroup(final Composite parent) {

        this.ratingModeGroup = new Composite(parent, SWT.NONE);
        final GridData ratingModeGroupGridData = new GridData();
        ratingModeGroupGridData.horizontalAlignment = SWT.FILL;
        ratingModeGroupGridData.horizontalSpan = 1;
        this.ratingModeGroup.setLayoutData(ratingModeGroupGridData);

        this.ratingModeGroup.setVisible(false);

        if (this.sendout.isHorseRace()) {
            final GridLayout ratingModeGroupLayout = new GridLayout(4, true);
            ratingModeGroupLayout.marginBottom = 0;
            this.ratingModeGroup.setLayout(ratingModeGroupLayout);
            // Modes are exclusive - both radio buttons share the same group
            this.ratingModeRadio = new Button(this.ratingModeGroup,
                    SWT.RADIO);
            final GridData ratingModeRadioGridData = new GridData();
            ratingModeGroupGridData.horizontalSpan = 1;
            this.ratingModeRadio.setVisible(this.sendout.isHorseRace());
            this.ratingModeRadio.setLayoutData(ratingModeRadioGridData);
            this.ratingModeRadio.setFont(GenericRaceEditorControl.renderData.getBoldDefaultFont());
            this.ratingModeRadio.setText("Ratings");
            this.ratingModeRadio.setSelection(this.sendout.isRatingsMode());

            /*
             *  Switch to ratings mode and enable the buttons
             *  that belong to it.
             */
            this.ratingModeRadio.addSelectionListener(new SelectionAdapter() {

                public void widgetSelected(final SelectionEvent event) {
                    // SWT sends a selection event to the radio being deselected as well as to the
                    // one being selected, so this getSelection test makes only the newly chosen
                    // mode act.
                    if (GenericRaceEditorControl.this.ratingModeRadio.getSelection()) {
                        GenericRaceEditorControl.this.sendout.setRatingsMode(SendoutRatingsMode.RATING);
                        GenericRaceEditorControl.this.marketPercentageBtn.setEnabled(false);
                        GenericRaceEditorControl.this.updateRatingsBtn.setEnabled(true);
                    }
                }// end widgetSelected()
            });// end SelectionAdapter

            this.oddModeRadio = new Button(this.ratingModeGroup,
                    SWT.RADIO);
            final GridData oddModeRadioGridData = new GridData();
            oddModeRadioGridData.horizontalSpan = 1;
            this.oddModeRadio.setVisible(this.sendout.isHorseRace());
            this.oddModeRadio.setLayoutData(oddModeRadioGridData);
            this.oddModeRadio.setFont(GenericRaceEditorControl.renderData.getBoldDefaultFont());
            this.oddModeRadio.setText("Odds");
            this.oddModeRadio.setSelection(this.sendout.isOddsMode());

            /*
             * Switch to odds mode and enable the buttons
             * that belong to it.
             */
            this.oddModeRadio.addSelectionListener(new SelectionAdapter() {

                public void widgetSelected(final SelectionEvent event) {
                    if (GenericRaceEditorControl.this.oddModeRadio.getSelection()) {
                        GenericRaceEditorControl.this.sendout.setRatingsMode(SendoutRatingsMode.ODDS);
                        GenericRaceEditorControl.this.marketPercentageBtn.setEnabled(true);
                        GenericRaceEditorControl.this.updateRatingsBtn.setEnabled(false);
                    }
                }// end widgetSelected()
            });// end SelectionAdapter
        }// end if we have a horse race

        // The icon label spans two of the four equal columns and is right-aligned. Its image is
        // picked by race type.
        final Label iconLabel = new Label(this.ratingModeGroup
                , SWT.RIGHT);
        final GridData iconLabelGridData = new GridData();
        iconLabelGridData.horizontalSpan = 2;
        iconLabelGridData.horizontalAlignment = SWT.RIGHT;
        iconLabel.setLayoutData(iconLabelGridData);

        if (this.sendout.isHorseRace()) {
            iconLabel.setImage(
                    AbstractUIPlugin.imageDescriptorFromPlugin(
                            "com.ei.hcp.client.sendout",
                            "icons/product/thoroughbred_48.png").createImage());
        } else if (this.sendout.isGreyhoundRace()) {
            iconLabel.setImage(
                    AbstractUIPlugin.imageDescriptorFromPlugin(
                            "com.ei.hcp.client.sendout",
                            "icons/product/greyhound_48.png").createImage());
        } else if (this.sendout.isHarnessRace()) {
            iconLabel.setImage(
                    AbstractUIPlugin.imageDescriptorFromPlugin(
                            "com.ei.hcp.client.sendout",
                            "icons/product/harness_48.png").createImage());
        }
    }// end createRatingModeGroup()

    /**
     * Subroutine to initialise the rating table used to hold
     * all the field members details - e.g. name, odds and such.
     */
    private void createFieldTable() {

        // create main table area
        this.ratingTable =
                new Table(
                        this.top,
                        SWT.FULL_SELECTION |
                                SWT.BORDER);
        final GridData ratingTableGridData = new GridData(
                SWT.FILL,
                SWT.FILL,
                true,
                true);
        ratingTableGridData.horizontalSpan = 3;
        this.ratingTable.setLayoutData(ratingTableGridData);

        this.ratingTable.setFont(GenericRaceEditorControl.renderData.getGroupHeaderFont());
        this.ratingTable.setLinesVisible(true); // draw horizontal and vertical lines on the relevant cells.
        this.ratingTable.setHeaderVisible(true); // draw column headers.

        // The background colour is read from the plug-in preference as text in the same form as
        // DEFAULT_BG_COLOUR and turned into a Color by renderData.getColour.
        final String bgColour = this.prefs.getString("com.ei.hcp.client.sendout", "prefs_sendout_form_bg_colour", GenericRaceEditorControl.DEFAULT_BG_COLOUR, null);
        this.ratingTable.setBackground(GenericRaceEditorControl.renderData.getColour(bgColour));

        /* Sendout selection
         */
        final TableColumn sendoutColumn =
                new TableColumn(
                        this.ratingTable,
                        SWT.CENTER,
                        GenericRaceEditorControl.COL_SENDOUT);
        // Columns are created with their COL_ index in ascending order, because SWT rejects an
        // index greater than the current column count. Hidden columns are given width 0 and made
        // non-resizable instead of being left out, so every index stays fixed.
        sendoutColumn.setText(GenericRaceEditorControl.COL_SENDOUT_TITLE);
        sendoutColumn.setToolTipText(GenericRaceEditorControl.COL_SENDOUT_TOOLTIP);
        // the send column is only visible for the sendout role
        if (this.role != Role.SENDOUT) {
            sendoutColumn
                    .setWidth(0);
        } else {
            sendoutColumn.setWidth(GenericRaceEditorControl.renderData.getFieldTableSendColWidth());
        }

        sendoutColumn.setResizable(false);

        /* Longshot selection
         */
        final TableColumn longshotColumn =
                new TableColumn(
                        this.ratingTable,
                        SWT.CENTER,
                        GenericRaceEditorControl.COL_LONGSHOT);
        longshotColumn.setText(GenericRaceEditorControl.COL_LONGHSOT_TITLE);
        longshotColumn.setToolTipText(GenericRaceEditorControl.COL_LONGSHOT_TOOLTIP);

        // The longshot column is visible only in horse races and only for the SENDOUT role;
        // harness and greyhound races hide it for everyone.
        if ((this.sendout.isHarnessRace()) || (this.sendout.isGreyhoundRace())) {
            longshotColumn.setWidth(0);
        } else { // horses
            // the longshot column is only visible for the sendout role
            if (this.role != Role.SENDOUT) {
                longshotColumn
                        .setWidth(0);
            } else {
                longshotColumn.setWidth(GenericRaceEditorControl.renderData.getFieldTableLongshotColWidth());
            }
        }
        longshotColumn.setResizable(false);

        /* Number
         * **** SORT *****
         */
        final TableColumn numberColumn =
                new TableColumn(
                        this.ratingTable,
                        SWT.CENTER,
                        GenericRaceEditorControl.COL_NUMBER);
        // Only the number, raw rating, rating, base rating and both odds columns get a header
        // listener; clicking any other header does nothing.
        numberColumn.addSelectionListener(
                new ColumnHeaderListener(
                        numberColumn,
                        GenericRaceEditorControl.SORT_NUMBER_UP));
        numberColumn.setWidth(GenericRaceEditorControl.renderData.getFieldTableNumberColWidth());
        numberColumn.setText(GenericRaceEditorControl.COL_NUMBER_TITLE);
        numberColumn.setResizable(false);

        final TableColumn startPositionColumn =
                new TableColumn(
                        this.ratingTable,
                        SWT.CENTER,
                        GenericRaceEditorControl.COL_START_POSITION);
        // The start position column is 0 wide for every race type. Greyhound races still title it
        // "Box", and its cell editor and canModify rule stay in place.
        if (this.sendout.isGreyhoundRace()) {
            startPositionColumn.setWidth(0);
            startPositionColumn.setText(GenericRaceEditorControl.COL_DOG_START_POSITION_TITLE);
        } else {
            startPositionColumn.setWidth(0);
        }
        startPositionColumn.setResizable(false);

        /* Name
         */

        final TableColumn fieldMemberColumn =
                new TableColumn(
                        this.ratingTable,
                        SWT.LEFT,
                        GenericRaceEditorControl.COL_NAME);
        if (this.sendout.isGreyhoundRace()) {
            fieldMemberColumn.setText(GenericRaceEditorControl.COL_DOG_TITLE);
            fieldMemberColumn.setWidth(GenericRaceEditorControl.renderData.getFieldTableDogNameColWidth());
        } else if (this.sendout.isHorseRace()) {
            fieldMemberColumn.setText(GenericRaceEditorControl.COL_HORSE_TITLE);
            fieldMemberColumn.setWidth(GenericRaceEditorControl.renderData.getFieldTableHorseNameColWidth());
        } else { // Harness
            fieldMemberColumn.setText(GenericRaceEditorControl.COL_COMPETITOR_TITLE);
            fieldMemberColumn.setWidth(GenericRaceEditorControl.renderData.getFieldTableHorseNameColWidth());
        }

        /*
         Editable for the "analyst" user (Results Analysis)
         jump direction
         */
        final TableColumn lrsColumn =
                new TableColumn(
                        this.ratingTable,
                        SWT.CENTER,
                        GenericRaceEditorControl.COL_LRS);

        lrsColumn.setText(GenericRaceEditorControl.COL_LRS_TITLE);
        // The LRS and RMW columns are visible only to analysts, matching the analyst-only text
        // editors with validators that are created further down.
        if (this.role == Role.ANALYST) {
            lrsColumn.setWidth(GenericRaceEditorControl.renderData.getResultsTableJumpDirectionColWidth());
        } else {
            lrsColumn.setWidth(0);
        }
        lrsColumn.setResizable(false);

        /*
         Editable for the "analyst" user (Results Analysis)
         preferred track position
         */
        final TableColumn rmwColumn =
                new TableColumn(
                        this.ratingTable,
                        SWT.CENTER,
                        GenericRaceEditorControl.COL_RMW);

        rmwColumn.setText(GenericRaceEditorControl.COL_RMW_TITLE);
        if (this.role == Role.ANALYST) {
            rmwColumn.setWidth(GenericRaceEditorControl.renderData.getResultsTablePreferredTrackPositionColWidth());
        } else {
            rmwColumn.setWidth(0);
        }
        rmwColumn.setResizable(false);

        /* Predicted Sectional Time
         */
        final TableColumn predSectTimeColumn =
                new TableColumn(
                        this.ratingTable,
                        SWT.CENTER,
                        GenericRaceEditorControl.COL_PRED_SECT_TIME);
        predSectTimeColumn.setText(GenericRaceEditorControl.COL_PRED_SECT_TIME_TITLE);
        // Both predicted-time columns are 60 pixels wide only for an analyst on a greyhound race,
        // matching the analyst-only editors for those columns.
        if ((this.sendout.isGreyhoundRace()) && (this.role == Role.ANALYST)) {
            predSectTimeColumn.setWidth(60);
        } else {
            predSectTimeColumn.setWidth(0);
        }
        predSectTimeColumn.setResizable(false);

        /* Predicted Sectional Ranking
         */
        final TableColumn predSectRankColumn =
                new TableColumn(
                        this.ratingTable,
                        SWT.CENTER,
                        GenericRaceEditorControl.COL_PRED_SECT_RANK);
        predSectRankColumn.setText(GenericRaceEditorControl.COL_PRED_SECT_RANK_TITLE);
        if ((this.sendout.isGreyhoundRace()) && (this.role == Role.ANALYST)) {
            predSectRankColumn.setWidth(0);
        } else {
            predSectRankColumn.setWidth(0);
        }
        predSectRankColumn.setResizable(false);

        /* Predicted Overall Time
         */
        final TableColumn predOverallTimeColumn =
                new TableColumn(
                        this.ratingTable,
                        SWT.CENTER,
                        GenericRaceEditorControl.COL_PRED_OVERALL_TIME);
        predOverallTimeColumn.setText(GenericRaceEditorControl.COL_PRED_OVERALL_TIME_TITLE);
        if ((this.sendout.isGreyhoundRace()) && (this.role == Role.ANALYST)) {
            predOverallTimeColumn.setWidth(60);
        } else {
            predOverallTimeColumn.setWidth(0);
        }
        predOverallTimeColumn.setResizable(false);

        /* Raw Rating
         * *****SORT *****
         */
        final TableColumn rawRatingColumn =
                new TableColumn(this.ratingTable, SWT.CENTER,
                        GenericRaceEditorControl.COL_RAW_RATING);
        rawRatingColumn
                .setText(GenericRaceEditorControl.COL_RAW_RATING_TITLE);
        rawRatingColumn.addSelectionListener(
                new ColumnHeaderListener(rawRatingColumn, GenericRaceEditorControl.SORT_RAW_RATINGS_DOWN));
        // The raw rating column is visible only to an analyst on a greyhound race, the only case
        // in which recalculateFieldMemberRating runs from the constructor.
        if ((this.role != Role.ANALYST) || !this.sendout.isGreyhoundRace()) {
            rawRatingColumn.setWidth(0);
        } else {
            rawRatingColumn.setWidth(GenericRaceEditorControl.renderData.getFieldTableDogRatingColWidth());
        }
        rawRatingColumn.setResizable(false);

        /* Number of Days Since Last Race
         */
        final TableColumn daysSinceLastRaceColumn =
                new TableColumn(
                        this.ratingTable,
                        SWT.CENTER,
                        GenericRaceEditorControl.COL_DAYS_SINCE_LAST_RACE);
        daysSinceLastRaceColumn.setText(GenericRaceEditorControl.COL_DAYS_SINCE_LAST_RACE_TITLE);
        // The days column is shown to analysts for every race type, 50 pixels wide.
        if (this.role == Role.ANALYST) {
            daysSinceLastRaceColumn.setWidth(50);
        } else {
            daysSinceLastRaceColumn.setWidth(0);
        }
        daysSinceLastRaceColumn.setResizable(false);


        /* Scratched
         */
        final TableColumn scratchedColumn =
                new TableColumn(
                        this.ratingTable,
                        SWT.CENTER,
                        GenericRaceEditorControl.COL_SCRATCHED);
        scratchedColumn.setText(GenericRaceEditorControl.COL_SCRATCHED_TITLE);
        scratchedColumn.setToolTipText(GenericRaceEditorControl.COL_SCRATCHED_TOOLTIP);
        // the scratched column is only visible for the sendout and analyst roles
        if ((this.role != Role.SENDOUT) && (this.role != Role.ANALYST)) {
            scratchedColumn
                    .setWidth(0);
        } else {
            scratchedColumn.setWidth(GenericRaceEditorControl.renderData.getFieldTableSendColWidth());
        }
        scratchedColumn.setResizable(false);

        /* Rating
         */
        final TableColumn ratingColumn =
                new TableColumn(
                        this.ratingTable,
                        SWT.CENTER,
                        GenericRaceEditorControl.COL_RATING);

        ratingColumn.setText(GenericRaceEditorControl.COL_RATING_TITLE);

        ratingColumn.addSelectionListener(
                new ColumnHeaderListener(
                        ratingColumn,
                        GenericRaceEditorControl.SORT_RATINGS_DOWN));

        // Example: SENDOUT always sees the rating column, ANALYST sees it only in greyhound races,
        // and every other role never does. When it is shown, its width follows race type.
        if ((this.role != Role.SENDOUT) && ((this.role != Role.ANALYST) || !this.sendout.isGreyhoundRace())) {
            ratingColumn
                    .setWidth(0);

        } else {

            if (this.sendout.isHorseRace()) {
                ratingColumn
                        .setWidth(GenericRaceEditorControl.renderData.getFieldTableHorseRatingColWidth());
            } else if (this.sendout.isGreyhoundRace()) {
                ratingColumn
                        .setWidth(GenericRaceEditorControl.renderData.getFieldTableDogRatingColWidth());
            } else if (this.sendout.isHarnessRace()) {
                ratingColumn
                        .setWidth(GenericRaceEditorControl.renderData.getFieldTableHarnessRatingColWidth());
            } else {
                ratingColumn
                        .setWidth(GenericRaceEditorControl.renderData.getFieldTableUnknownRatingColWidth());
            }
        }// end else if user can see the rating column
        ratingColumn.setResizable(false);

        /* Baseline Rating
         * ****SORT*****
         */

        final TableColumn ratingBaseColumn =
                new TableColumn(
                        this.ratingTable,
                        SWT.RIGHT,
                        GenericRaceEditorControl.COL_RATING_BASE);

        ratingBaseColumn.addSelectionListener(
                new ColumnHeaderListener(
                        ratingBaseColumn,
                        GenericRaceEditorControl.SORT_BASE_RATINGS_DOWN));

        // Harness and horse races show the base rating column, each under its own title; every
        // other race type gets width 0.
        if (this.sendout.isHarnessRace()) {

            ratingBaseColumn
                    .setWidth(GenericRaceEditorControl.renderData.getFieldTableBaseRatingColWidth());
            ratingBaseColumn
                    .setText(GenericRaceEditorControl.COL_RATING_BASE_HARNESS_TITLE);
        } else if (this.sendout.isHorseRace()) {
            // Ratings Base Column
            ratingBaseColumn
                    .setWidth(GenericRaceEditorControl.renderData.getFieldTableBaseRatingColWidth());
            ratingBaseColumn
                    .setText(GenericRaceEditorControl.COL_RATING_BASE_HORSE_TITLE);
        } else {
            ratingBaseColumn
                    .setWidth(0); // No column either for Greyhounds and Unknown races
        }
        ratingBaseColumn.setResizable(false);

        /* New odds
         */
        final TableColumn oddsNewColumn =
                new TableColumn(
                        this.ratingTable,
                        SWT.RIGHT,
                        GenericRaceEditorControl.COL_ODDS_NEW);

        oddsNewColumn.setText(GenericRaceEditorControl.COL_ODDS_NEW_TITLE);

        oddsNewColumn.addSelectionListener(
                new ColumnHeaderListener(
                        oddsNewColumn,
                        GenericRaceEditorControl.SORT_ODDS_UP));


        // The new odds column is shown for every race type; only its width differs between horse
        // races and the rest.
        if (this.sendout.isHorseRace()) {
            oddsNewColumn
                    .setWidth(GenericRaceEditorControl.renderData.getFieldTableHorseOddsColWidth());
        } else {
            oddsNewColumn
                    .setWidth(GenericRaceEditorControl.renderData.getFieldTableDogOddsColWidth());
        }
        oddsNewColumn.setResizable(false);

        /*
         *  Odds Base
         * ***SORT***
         */
        final TableColumn oddsBaseColumn =
                new TableColumn(
                        this.ratingTable,
                        SWT.RIGHT | SWT.MULTI,
                        GenericRaceEditorControl.COL_ODDS_BASE);

        oddsBaseColumn.addSelectionListener(
                new ColumnHeaderListener(
                        oddsBaseColumn,
                        GenericRaceEditorControl.SORT_BASE_ODDS_UP));

        if (this.sendout.isHorseRace()) {
            oddsBaseColumn.setText(GenericRaceEditorControl.COL_HORSE_ODDS_BASE_TITLE);
            oddsBaseColumn
                    .setWidth(GenericRaceEditorControl.renderData.getFieldTableHorseOddsBaseColWidth());
        } else {
            oddsBaseColumn.setText(GenericRaceEditorControl.COL_DOG_ODDS_BASE_TITLE);
            oddsBaseColumn
                    .setWidth(GenericRaceEditorControl.renderData.getFieldTableDogOddsBaseColWidth());
        }
        oddsBaseColumn.setResizable(false);


        // Good thing (BB)

        final TableColumn goodThingColumn =
                new TableColumn(
                        this.ratingTable,
                        SWT.RIGHT,
                        GenericRaceEditorControl.COL_GOOD_THING);
        goodThingColumn.setText(GenericRaceEditorControl.COL_GOOD_THING_TITLE);
        // The good-thing column is visible only in horse races, where it is as wide as the number
        // column; its checkbox editor exists for every race type.
        if (this.sendout.isHorseRace()) {
            // Smaller width header
            goodThingColumn
                    .setWidth(Application.getUIRenderData().getFieldTableNumberColWidth());

        } else {
            goodThingColumn
                    .setWidth(0);
        }

        /* Comments
         */
        final TableColumn commentsColumn =
                new TableColumn(
                        this.ratingTable,
                        SWT.LEFT,
                        GenericRaceEditorControl.COL_COMMENT);

        commentsColumn.setText(GenericRaceEditorControl.COL_COMMENTS_TITLE);
        if (this.sendout.isHorseRace()) {
            commentsColumn
                    .setWidth(GenericRaceEditorControl.renderData.getFieldTableHorseCommentColWidth());
        } else if (this.sendout.isGreyhoundRace()) {
            commentsColumn
                    .setWidth(GenericRaceEditorControl.renderData.getFieldTableDogCommentColWidth());
        } else if (this.sendout.isHarnessRace()) {
            commentsColumn
                    .setWidth(GenericRaceEditorControl.renderData.getFieldTableHarnessCommentColWidth());
        } else {
            commentsColumn
                    .setWidth(GenericRaceEditorControl.renderData.getFieldTableUnknownCommentColWidth());
        }
        commentsColumn.setResizable(false);

        // MeasureItem sets every row to the render data's fixed height, replacing the height SWT
        // would work out from the font.
        this.ratingTable.addListener(SWT.MeasureItem, new Listener() {
                    public void handleEvent(Event event) {
                        event.height = renderData.getFieldTableRowHeight();
                    }
                }
        );

        // create the table viewer which presents the field members
        this.ratingTableViewer = new TableViewer(this.ratingTable);
        // The input is the field's full list, and the comparator installed further down decides
        // the row order.
        this.ratingTableViewer.setContentProvider(new FieldMemberViewContentProvider());

        this.ratingTableViewer.setLabelProvider(
                new RatingTableViewLabelProvider(this.sendout));
        this.ratingTableViewer.setInput(this.sendout.getField().getFullField());

        //Set editors on cells which need to be editable
        this.ratingTableViewer.setCellModifier(new RatingTableViewCellModifier());
        // The editor array is indexed by COL_ constants, and a null entry leaves that column
        // uneditable whatever canModify returns. The scratch, start position, comment and
        // good-thing editors are created for every role; the rest depend on role.
        final CellEditor[] cellEditors = new CellEditor[GenericRaceEditorControl.NUM_COLUMNS];
        //Checkbox, text, text, checkbox
        cellEditors[GenericRaceEditorControl.COL_SCRATCHED] =
                new CheckboxCellEditor(this.ratingTable);
        cellEditors[GenericRaceEditorControl.COL_START_POSITION] =
                new TextCellEditor(this.ratingTable);
        cellEditors[GenericRaceEditorControl.COL_COMMENT] =
                new TextCellEditor(this.ratingTable);
        cellEditors[GenericRaceEditorControl.COL_GOOD_THING] =
                new CheckboxCellEditor(this.ratingTable);
        // For the Analyst role - what is accessible and editable in the results page
        if (this.role == Role.ANALYST) {
            cellEditors[GenericRaceEditorControl.COL_LRS] =
                    new TextCellEditor(this.ratingTable);
            // The validators are set on the cell editors, so a jump direction or track position is
            // checked by the editor before the value is handed to modify.
            cellEditors[GenericRaceEditorControl.COL_LRS].setValidator(new JumpDirectionCellEditorValidator());
            cellEditors[GenericRaceEditorControl.COL_RMW] =
                    new TextCellEditor(this.ratingTable);
            cellEditors[GenericRaceEditorControl.COL_RMW].setValidator(new PreferredTrackPositionCellEditorValidator());
            cellEditors[GenericRaceEditorControl.COL_PRED_SECT_TIME] =
                    new TextCellEditor(this.ratingTable);
            cellEditors[GenericRaceEditorControl.COL_PRED_OVERALL_TIME] =
                    new TextCellEditor(this.ratingTable);
        }// end if we are on the RESULTS page
        // For the Sendout role
        else if (this.role == Role.SENDOUT) {
            cellEditors[GenericRaceEditorControl.COL_SENDOUT] =
                    new CheckboxCellEditor(this.ratingTable);
            cellEditors[GenericRaceEditorControl.COL_LONGSHOT] =
                    new CheckboxCellEditor(this.ratingTable);
            cellEditors[GenericRaceEditorControl.COL_NAME] =
                    new TextCellEditor(this.ratingTable);
            cellEditors[GenericRaceEditorControl.COL_RATING] =
                    new TextCellEditor(this.ratingTable);
            cellEditors[GenericRaceEditorControl.COL_RATING_BASE] =
                    new TextCellEditor(this.ratingTable);
            cellEditors[GenericRaceEditorControl.COL_ODDS_NEW] =
                    new TextCellEditor(this.ratingTable);
        }

        this.ratingTableViewer.setCellEditors(cellEditors);
        // The COLUMNS names become the column properties that JFace passes as the property
        // argument to canModify, getValue and modify.
        this.ratingTableViewer.setColumnProperties(GenericRaceEditorControl.COLUMNS);

        /*
         * Allow cell-editing by traversal, double click,
         * the ENTER or SPACE key, or programmatically
         */
        final ColumnViewerEditorActivationStrategy actStrategy =
                new ColumnViewerEditorActivationStrategy(
                        this.ratingTableViewer) {

                    // Editing starts on keyboard traversal, a double click, Enter or the space
                    // key, or a programmatic request; a single click only selects the row.
                    protected boolean isEditorActivationEvent(ColumnViewerEditorActivationEvent event) {
                        return event.eventType == ColumnViewerEditorActivationEvent.TRAVERSAL ||
                                event.eventType == ColumnViewerEditorActivationEvent.MOUSE_DOUBLE_CLICK_SELECTION ||
                                (event.eventType == ColumnViewerEditorActivationEvent.KEY_PRESSED && (event.keyCode == SWT.CR || event.character == ' ')) ||
                                event.eventType == ColumnViewerEditorActivationEvent.PROGRAMMATIC;
                    }
                };

        // Tabbing is enabled across and down the table, with keyboard activation and Tab cycling
        // within a row, so Tab moves between the editable cells of the current runner.
        TableViewerEditor.create(
                ratingTableViewer,
                null,
                actStrategy,
                ColumnViewerEditor.TABBING_HORIZONTAL | ColumnViewerEditor.TABBING_VERTICAL
                        | ColumnViewerEditor.KEYBOARD_ACTIVATION | ColumnViewerEditor.TABBING_CYCLE_IN_ROW);

        // set the default order for the field member items
        if (this.role == Role.ANALYST) { // Default sort order is number (ascending)
            // Analysts always start sorted by number with SORT_NUMBER_UP. Other roles use the race
            // type's default from render data: NUMBER, or MARKET, which chooses base odds in odds
            // mode and rating otherwise. Any other value installs no comparator.
            this.ratingTable.setSortColumn(numberColumn);
            this.ratingTableViewer.setComparator(SORT_NUMBER_UP);
        } else {
            switch (Application.getRenderData().getDefaultSortColumn(sendout.getRaceType())) {
                case NUMBER:
                    // Set the table so that it is sorted by number ascending automatically
                    this.ratingTable.setSortColumn(numberColumn);
                    this.ratingTableViewer.setComparator(SORT_NUMBER_UP);
                    break;
                case MARKET:
                    if (this.sendout.isOddsMode()) {
                        this.ratingTable.setSortColumn(oddsBaseColumn);
                        this.ratingTableViewer.setComparator(SORT_BASE_ODDS_UP);
                    } else { // by ratings
                        this.ratingTable.setSortColumn(ratingColumn);
                        this.ratingTableViewer.setComparator(SORT_RATINGS_DOWN);
                    }
                    break;
                default:
                    break;
            }
        }
        // The control listens to its own viewer for selection changes and also makes the viewer
        // the editor site's selection provider, so other workbench parts receive the selected
        // runner.
        this.ratingTableViewer.addSelectionChangedListener(this);
        // provide a list to the outer part
        this.site.setSelectionProvider(this.ratingTableViewer);

    }// end createFieldTable()


    /**
     * Built for the SENDOUT role only. The folder spans both columns of the top grid, and
     * buttonHolder is a three-column grid that createSendoutButtons fills.
     */
    private void createTabFolder() {
        if (role != Role.SENDOUT) {
            return;
        }

        // for the SENDOUT role only
        final TabFolder folder = new TabFolder(top, SWT.NONE);

        final GridData folderGridData = new GridData(GridData.FILL_HORIZONTAL);
        folderGridData.horizontalSpan = 2;
        folder.setFont(GenericRaceEditorControl.renderData.getGroupHeaderFont());
        folder.setLayoutData(folderGridData);

        // Button Tab
        /*
        buttonHolder is a field so that createSendoutButtons() can fill it
         */
        buttonHolder = new Composite(folder, SWT.NONE);
        final GridLayout buttonHolderLayout = new GridLayout(3, false);
        buttonHolderLayout.marginWidth = 10;
        buttonHolderLayout.marginHeight = 10;
        buttonHolderLayout.horizontalSpacing = 10;
        buttonHolderLayout.verticalSpacing = 10;
        buttonHolder.setLayout(buttonHolderLayout);

        final TabItem buttonTab = new TabItem(folder, SWT.NONE);
        buttonTab.setText("Sendout controls");
        buttonTab.setControl(buttonHolder);
    }

    /**
     * Fills buttonHolder with five groups: Sendout, Movies, Other, Feature Race and Test Images.
     * The grid has three columns, so the last two groups wrap onto a second row. Each button runs
     * one action from the action bar contributor.
     */
    private void createSendoutButtons() {
        if (role != Role.SENDOUT) {
            return;
        }

        // add all the buttons/actions here for the sendout page
        this.sendoutGroup = new Group(this.buttonHolder, SWT.SHADOW_ETCHED_IN);
        final GridData sendGroupGridData = new GridData();
        sendGroupGridData.horizontalAlignment = SWT.FILL;
        sendGroupGridData.verticalAlignment = SWT.FILL;
        sendGroupGridData.horizontalSpan = 1;
        this.sendoutGroup.setLayoutData(sendGroupGridData);
        final GridLayout sendGroupLayout = new GridLayout(3, true);
        sendGroupLayout.marginWidth = 5;
        sendGroupLayout.horizontalSpacing = 5;
        this.sendoutGroup.setLayout(sendGroupLayout);
        // set the header for this particular group
        this.sendoutGroup.setForeground(GenericRaceEditorControl.renderData.getControlMovieColour());
        this.sendoutGroup.setFont(GenericRaceEditorControl.renderData.getGroupHeaderFont());
        this.sendoutGroup.setText(GenericRaceEditorControl.SEND_GROUP_TITLE);

        final Button shortButton = new Button(sendoutGroup, SWT.PUSH);
        final GridData shortButtonData = new GridData(GridData.FILL_HORIZONTAL);
        shortButton.setLayoutData(shortButtonData);
        shortButton.setFont(GenericRaceEditorControl.renderData.getButtonFont());
        shortButton.setText("Send 1");
        // The actions run on mouseDown, not from a selection listener, so they fire when a mouse
        // button is pressed rather than on release or keyboard activation.
        shortButton.addMouseListener(new MouseAdapter() {
                    @Override
                    public void mouseDown(final MouseEvent event) {
                        GenericRaceEditorControl.log.debug("Short button pressed");
                        GenericRaceEditorControl.this.actionBar.sendCh1Action.run();
                    }
                }
        );

        final Button send2Button = new Button(sendoutGroup, SWT.PUSH);
        final GridData send2ButtonData = new GridData(GridData.FILL_HORIZONTAL);
        send2Button.setLayoutData(send2ButtonData);
        send2Button.setFont(GenericRaceEditorControl.renderData.getButtonFont());
        send2Button.setText("Send 2");
        send2Button.addMouseListener(new MouseAdapter() {
                    public void mouseDown(final MouseEvent event) {
                        GenericRaceEditorControl.this.actionBar.sendCh2Action.run();
                    }
                }
        );

        final Button send3Button = new Button(sendoutGroup, SWT.PUSH);
        final GridData send3ButtonData = new GridData(GridData.FILL_HORIZONTAL);
        send3Button.setLayoutData(send3ButtonData);
        send3Button.setFont(GenericRaceEditorControl.renderData.getButtonFont());
        send3Button.setText("Send 3");
        send3Button.addMouseListener(new MouseAdapter() {
                    public void mouseDown(final MouseEvent event) {
                        GenericRaceEditorControl.this.actionBar.sendCh3Action.run();
                    }
                }
        );

        final Button saveButton = new Button(sendoutGroup, SWT.PUSH);
        final GridData saveButtonData = new GridData(SWT.FILL, SWT.FILL, true, true);
        saveButton.setLayoutData(saveButtonData);
        saveButton.setFont(GenericRaceEditorControl.renderData.getButtonFont());
        saveButton.setText("SAVE");
        saveButton.addMouseListener(new MouseAdapter() {
            public void mouseDown(final MouseEvent event) {
                GenericRaceEditorControl.this.actionBar.saveAction.run();
            }
        });

        final Button send2ShuffleButton = new Button(sendoutGroup, SWT.PUSH);
        final GridData send2ShuffleButtonData = new GridData(SWT.FILL, SWT.TOP, false, false);
        send2ShuffleButton.setLayoutData(send2ShuffleButtonData);
        send2ShuffleButton.setFont(GenericRaceEditorControl.renderData.getButtonFont());
        send2ShuffleButton.setText("Shuffle 2");
        send2ShuffleButton.addMouseListener(new MouseAdapter() {
                    public void mouseDown(final MouseEvent event) {
                        GenericRaceEditorControl.this.actionBar.sendCh2ShuffleAction.run();
                    }
                }
        );

        final Button send3ShuffleButton = new Button(sendoutGroup, SWT.PUSH);
        final GridData send3ShuffleButtonData = new GridData(SWT.FILL, SWT.FILL, true, true);
        send3ShuffleButton.setLayoutData(send3ShuffleButtonData);
        send3ShuffleButton.setFont(GenericRaceEditorControl.renderData.getButtonFont());
        send3ShuffleButton.setText("Shuffle 3");
        send3ShuffleButton.addMouseListener(new MouseAdapter() {
                    public void mouseDown(final MouseEvent event) {
                        GenericRaceEditorControl.this.actionBar.sendCh3ShuffleAction.run();
                    }
                }
        );


        // moviecount sets both the number of buttons per channel row and the grid's column count
        // (one more, for the channel label), so each channel always stays on one row.
        final int moviecount = 2;
        this.advertMovieGroup1 = new Group(buttonHolder, SWT.SHADOW_ETCHED_IN);
        final GridData advertMovieGroupGridData = new GridData();
        advertMovieGroupGridData.horizontalAlignment = SWT.FILL;
        advertMovieGroupGridData.verticalAlignment = SWT.BEGINNING;
        advertMovieGroupGridData.horizontalSpan = 1;
        advertMovieGroup1.setLayoutData(advertMovieGroupGridData);
        // one label column plus one column per movie
        final GridLayout advertMovieGroupLayout = new GridLayout(moviecount + 1, true);
        advertMovieGroupLayout.marginWidth = 5;
        advertMovieGroupLayout.horizontalSpacing = 1;
        advertMovieGroup1.setLayout(advertMovieGroupLayout);
        // set the header for this particular group
        advertMovieGroup1.setForeground(GenericRaceEditorControl.renderData.getAdvertMovieColour());
        advertMovieGroup1.setFont(GenericRaceEditorControl.renderData.getGroupHeaderFont());
        advertMovieGroup1.setText("Movies");

        // Channel 1
        Label ch = new Label(advertMovieGroup1, SWT.CENTER);
        ch.setFont(GenericRaceEditorControl.renderData.getDefaultFont());
        ch.setText("Channel 1 ");
        ch.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        for (int i = 0; i < moviecount; i++) {
            Button movieButton = new Button(advertMovieGroup1, SWT.PUSH);
            movieButton.setFont(GenericRaceEditorControl.renderData.getButtonFont());
            movieButton.setText(String.valueOf(i));
            movieButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
            movieButton.addMouseListener(new MouseAdapter() {
                        @Override
                        public void mouseDown(final MouseEvent event) {
                            // The package name is built from the pressed button's own text; for
                            // example, button "1" in the Channel 1 row sends "VIDEO_PACKAGE_1" to
                            // "CHANNEL1".
                            Button b = (Button) event.getSource();
                            GenericRaceEditorControl.this.actionBar.sendMovieAction.run(
                                    "CHANNEL1", "VIDEO_PACKAGE_" + b.getText(), false);
                        }
                    }
            );

        }

        // Channel 2
        Label ch1 = new Label(advertMovieGroup1, SWT.CENTER);
        ch1.setFont(GenericRaceEditorControl.renderData.getDefaultFont());
        ch1.setText("Channel 2 ");
        ch1.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        for (int i = 0; i < moviecount; i++) {
            Button movieButton = new Button(advertMovieGroup1, SWT.PUSH);
            movieButton.setFont(GenericRaceEditorControl.renderData.getButtonFont());
            movieButton.setText(String.valueOf(i));
            movieButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

            movieButton.addMouseListener(new MouseAdapter() {
                        @Override
                        public void mouseDown(final MouseEvent event) {
                            Button b = (Button) event.getSource();
                            GenericRaceEditorControl.this.actionBar.sendMovieAction.run(
                                    "CHANNEL2", "VIDEO_PACKAGE_" + b.getText(), false);
                        }
                    }
            );
        }

        // Test channel
        Label ch2 = new Label(advertMovieGroup1, SWT.CENTER);
        ch2.setFont(GenericRaceEditorControl.renderData.getDefaultFont());
        ch2.setText("Test ");
        ch2.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        for (int i = 0; i < moviecount; i++) {
            Button movieButton = new Button(advertMovieGroup1, SWT.PUSH);
            movieButton.setFont(GenericRaceEditorControl.renderData.getButtonFont());
            movieButton.setText(String.valueOf(i));
            movieButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
            movieButton.addMouseListener(new MouseAdapter() {
                        @Override
                        public void mouseDown(final MouseEvent event) {
                            Button b = (Button) event.getSource();
                            GenericRaceEditorControl.this.actionBar.sendMovieAction.run(
                                    "TEST", "VIDEO_PACKAGE_" + b.getText(), false);
                        }
                    }
            );
        }


        this.testGroup = new Group(buttonHolder, SWT.SHADOW_ETCHED_IN);
        final GridData testGroupGridData = new GridData();
        testGroupGridData.horizontalAlignment = SWT.FILL;
        testGroupGridData.verticalAlignment = SWT.BEGINNING;
        testGroupGridData.horizontalSpan = 1;
        testGroup.setLayoutData(testGroupGridData);
        final GridLayout testGroupLayout = new GridLayout(1, true);
        testGroupLayout.marginWidth = 5;
        testGroupLayout.horizontalSpacing = 5;
        testGroup.setLayout(testGroupLayout);
        // set the header for this particular group
        testGroup.setForeground(GenericRaceEditorControl.renderData.getControlMovieColour());
        testGroup.setFont(GenericRaceEditorControl.renderData.getGroupHeaderFont());
        testGroup.setText(GenericRaceEditorControl.TEST_GROUP_TITLE);

        final Button sendTestButton = new Button(testGroup, SWT.PUSH);
        final GridData sendTestButtonData = new GridData(GridData.FILL_HORIZONTAL);
        sendTestButton.setLayoutData(sendTestButtonData);
        sendTestButton.setFont(GenericRaceEditorControl.renderData.getButtonFont());
        sendTestButton.setText("Test");
        sendTestButton.addMouseListener(new MouseAdapter() {
                    public void mouseDown(final MouseEvent event) {
                        GenericRaceEditorControl.this.actionBar.sendChTestAction.run();
                    }
                }
        );

        final Button featureTestButton = new Button(testGroup, SWT.PUSH);
        final GridData featureTestButtonData = new GridData(GridData.FILL_HORIZONTAL);
        featureTestButton.setLayoutData(featureTestButtonData);
        featureTestButton.setFont(GenericRaceEditorControl.renderData.getButtonFont());
        featureTestButton.setText("Feature Test");
        featureTestButton.addMouseListener(new MouseAdapter() {
                    public void mouseDown(final MouseEvent event) {
                        GenericRaceEditorControl.this.actionBar.featureChTestAction.run();
                    }
                }
        );
        final Button defaultPage = new Button(testGroup, SWT.PUSH);
        final GridData defaultPageData = new GridData(GridData.FILL_HORIZONTAL);
        defaultPage.setLayoutData(defaultPageData);
        defaultPage.setFont(GenericRaceEditorControl.renderData.getButtonFont());
        defaultPage.setText("Default Page");
        defaultPage.addMouseListener(new MouseAdapter() {
                    public void mouseDown(final MouseEvent event) {
                        // The Default Page button sends SendoutCommandCode.DEFAULT_PAGE through
                        // the general sendCommandAction.
                        GenericRaceEditorControl.this.actionBar.sendCommandAction.run(SendoutCommandCode.DEFAULT_PAGE);
                    }
                }
        );


        // add the feature race buttons
        this.featureGroup = new Group(buttonHolder, SWT.SHADOW_ETCHED_IN);
        final GridData featureGroupGridData = new GridData();
        featureGroupGridData.horizontalAlignment = SWT.FILL;
        featureGroupGridData.verticalAlignment = SWT.BEGINNING;
        featureGroupGridData.horizontalSpan = 1;
        featureGroup.setLayoutData(featureGroupGridData);
        final GridLayout featureGroupLayout = new GridLayout(3, true);
        featureGroupLayout.marginWidth = 5;
        featureGroupLayout.horizontalSpacing = 5;
        featureGroup.setLayout(featureGroupLayout);
        // set the header for this particular group
        featureGroup.setForeground(GenericRaceEditorControl.renderData.getControlMovieColour());
        featureGroup.setFont(GenericRaceEditorControl.renderData.getGroupHeaderFont());
        featureGroup.setText(GenericRaceEditorControl.FEATURE_GROUP_TITLE);

        final Button shortFeatureButton = new Button(featureGroup, SWT.PUSH);
        final GridData shortFeatureButtonData = new GridData(GridData.FILL_HORIZONTAL);
        shortFeatureButton.setLayoutData(shortFeatureButtonData);
        shortFeatureButton.setFont(GenericRaceEditorControl.renderData.getButtonFont());
        shortFeatureButton.setText("Feature 1");
        shortFeatureButton.addMouseListener(new MouseAdapter() {
                    @Override
                    public void mouseDown(final MouseEvent event) {
                        GenericRaceEditorControl.log.debug("Short Feature button pressed");
                        GenericRaceEditorControl.this.actionBar.featureCh1Action.run();
                    }
                }
        );

        final Button feature2Button = new Button(featureGroup, SWT.PUSH);
        final GridData feature2ButtonData = new GridData(GridData.FILL_HORIZONTAL);
        feature2Button.setLayoutData(feature2ButtonData);
        feature2Button.setFont(GenericRaceEditorControl.renderData.getButtonFont());
        feature2Button.setText("Feature 2");
        feature2Button.addMouseListener(new MouseAdapter() {
                    public void mouseDown(final MouseEvent event) {
                        GenericRaceEditorControl.this.actionBar.featureCh2Action.run();
                    }
                }
        );

        final Button feature3Button = new Button(featureGroup, SWT.PUSH);
        final GridData feature3ButtonData = new GridData(GridData.FILL_HORIZONTAL);
        feature3Button.setLayoutData(feature3ButtonData);
        feature3Button.setFont(GenericRaceEditorControl.renderData.getButtonFont());
        feature3Button.setText("Feature 3");
        feature3Button.addMouseListener(new MouseAdapter() {
                    public void mouseDown(final MouseEvent event) {
                        GenericRaceEditorControl.this.actionBar.featureCh3Action.run();
                    }
                }
        );
        // Final section is an Image group

        this.imageGroup = new Group(buttonHolder, SWT.SHADOW_ETCHED_IN);
        final GridData imageGroupGridData = new GridData();
        imageGroupGridData.horizontalAlignment = SWT.FILL;
        imageGroupGridData.verticalAlignment = SWT.BEGINNING;
        imageGroupGridData.horizontalSpan = 1;
        imageGroup.setLayoutData(imageGroupGridData);
        final GridLayout imageGroupLayout = new GridLayout(10, true);
        imageGroupLayout.marginWidth = 5;
        imageGroupLayout.horizontalSpacing = 1;
        imageGroup.setLayout(imageGroupLayout);
        // set the header for this particular group
        imageGroup.setForeground(GenericRaceEditorControl.renderData.getAdvertMovieColour());
        imageGroup.setFont(GenericRaceEditorControl.renderData.getGroupHeaderFont());
        imageGroup.setText(GenericRaceEditorControl.TEST_PAGE_GROUP_TITLE);

        // Ten numbered buttons in a ten-column grid form one row; for example, button "3" passes
        // "images/test3.png" for the "TEST" target to sendImageShuffleAction.
        for (int i = 0; i < 10; i++) {
            Button movieButton = new Button(imageGroup, SWT.PUSH);
            movieButton.setFont(GenericRaceEditorControl.renderData.getButtonFont());
            movieButton.setText(String.valueOf(i));
            movieButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
            movieButton.addMouseListener(new MouseAdapter() {
                        @Override
                        public void mouseDown(final MouseEvent event) {
                            Button b = (Button) event.getSource();
                            GenericRaceEditorControl.this.actionBar.sendImageShuffleAction.run(
                                    "TEST", "images/test" + b.getText() + ".png", false);
                        }
                    }
            );
        }

    }// end createSendoutButtons()

    /**
     * silksHolder must already exist when this runs, because the group and its three fixed labels
     * are created inside it.
     */
    private void createSilksGroup() {
        this.silksLabelGroup = new Group(this.silksHolder, SWT.SHADOW_ETCHED_IN);
        final GridLayout silksLabelGroupGridLayout = new GridLayout(1, false);

        this.silksLabelGroup.setLayout(silksLabelGroupGridLayout);
        this.silksLabelGroup.setFont(GenericRaceEditorControl.renderData.getGroupHeaderFont());
        this.silksLabelGroup.setText("Silks configuation");

        Label silksLabel = new Label(this.silksLabelGroup, SWT.LEFT);
        silksLabel.setText("Cap:         Plain White");

        silksLabel = new Label(this.silksLabelGroup, SWT.LEFT);
        silksLabel.setText("Sleeves:     Plain White");

        silksLabel = new Label(this.silksLabelGroup, SWT.LEFT);
        silksLabel.setText("Jacket:      Plain White");

    }// end createSilksGroup()

    /**
     * Greys out the predicted leaders text and makes it read-only.
     */
    @Override
    public void predictedLeadersNotToBeSent() {
        this.predictedLeadersText.setEditable(false);
        this.predictedLeadersText.setForeground(GenericRaceEditorControl.GREY_OUT_COLOUR);
        this.editor.fireDirtyPropertyChanged();
    }

    /**
     * Makes the predicted leaders text editable again.
     */
    @Override
    public void predictedLeadersToBeSent() {
        this.predictedLeadersText.setEditable(true);
        this.predictedLeadersText.setForeground(null);
        this.editor.fireDirtyPropertyChanged();
    }

    /**
     * Handles the selection of a field member in the table;
     * for the analyst the competitor form view is updated.
     *
     * @param event
     */

    public void selectionChanged(SelectionChangedEvent event) {
        // Only a selection of exactly one ISendoutCandidate does more than log, and only when the
        // application's security level reports ANALYST. That check reads the global security
        // level, not the role passed to this control.
        GenericRaceEditorControl.log
                .debug("Entering Generic Race Editor control's selection changed listener");

        try {
            this.selection =
                    (IStructuredSelection) event.getSelection();
            if (this.selection.isEmpty()) {
                GenericRaceEditorControl.log.info("Empty selection");
            } else if (this.selection.size() == 1) {
                if (this.selection.getFirstElement() instanceof ISendoutCandidate) {
                    // Only for a single selection
                    ISendoutCandidate member =
                            (ISendoutCandidate) this.selection.getFirstElement();
                    GenericRaceEditorControl.log
                            .info(
                                    member.getName() +
                                            " selected, with competitor id: " +
                                            member.getFieldMember().getCompetitorId());

                    // Update the Competitor view with the details of the selected Competitor
                    if (Application.getSecurityLevel().getRole() == Role.ANALYST) {
                        // updateViewedRace receives the race context (par times, track, distance,
                        // this runner's start position and the distance group) before
                        // updateCompetitor loads the runner by competitor id.
                        Application.getCompetitorFormWrapper().
                                updateViewedRace(sendout.getSectionalParTime(),
                                        sendout.getOverallParTime(),
                                        sendout.getTrackId(),
                                        sendout.getRaceDistance(),
                                        member.getStartPosition(),
                                        sendout.getDistanceGroup());
                        Application.getCompetitorFormWrapper().updateCompetitor(member.getCompetitorId());
                    }

                } else {
                    GenericRaceEditorControl.log.info(
                            "Unknown element selected");
                }
            } else {
                GenericRaceEditorControl.log.info("Multiple selections");
            }
        }
        catch (final NullPointerException e) {
            // A NullPointerException, for example from a candidate with no field member, is
            // printed and the selection change is otherwise ignored.
            e.printStackTrace();
        }
    }// end selectionChanged

    /**
     * Collects every unscratched runner that has a rating, sorts the list with
     * SendoutCandidateRatingWrapperComparator and reverses it, then applies the top-rating bonus
     * and walks adjacent pairs. Whenever two neighbours share a rating, one of them loses a point
     * and the method calls itself, which rebuilds and re-sorts the list so that a runner pushed
     * down onto another's rating is compared again.
     */
    private void checkSameRatingsBeforeContinue() {

        final List<SendoutCandidateRatingWrapper> sendoutWrappers = new ArrayList<SendoutCandidateRatingWrapper>();
        for (final ISendoutCandidate sendoutCandidate : sendout.getField().getFullField()) {
            if (!sendoutCandidate.isScratched()) {
                if (sendoutCandidate.getRating() != null) {
                    sendoutWrappers.add(new SendoutCandidateRatingWrapper(sendoutCandidate.getRating().getRating(), sendoutCandidate));
                }
            }
        }

        /*
         * When the top rating is 100 or 150, raise it according to
         * its margin over the second rated runner
         */
        if (sendoutWrappers.size() > 1) {
            Collections.sort(sendoutWrappers, new SendoutCandidateRatingWrapperComparator());
            Collections.reverse(sendoutWrappers);
            // Example: a top rating of 100 with a second of 60 becomes 150, with a second of 50
            // becomes 200, and with a second of 70 stays. A top of 150 is tested again on every
            // recursive call, so it can still rise to 200 when the second is 55 or below. The
            // ratings compared here are the values captured when each wrapper was built.
            if (sendoutWrappers.get(0).getRating().compareTo(100) == 0 || sendoutWrappers.get(0).getRating().compareTo(150) == 0) {
                if (sendoutWrappers.get(1).getRating().compareTo(65) <= 0 && sendoutWrappers.get(1).getRating().compareTo(55) > 0) {
                    sendoutWrappers.get(0).getSendoutCandidate().updateRating(150);
                    GenericRaceEditorControl.log.info("Setting " + sendoutWrappers.get(0).getSendoutCandidate().getName() + "rating to " + 150);
                } else if (sendoutWrappers.get(1).getRating().compareTo(55) <= 0) {
                    sendoutWrappers.get(0).getSendoutCandidate().updateRating(200);
                    GenericRaceEditorControl.log.info("Setting " + sendoutWrappers.get(0).getSendoutCandidate().getName() + "rating to " + 200);
                }
            }
        }

        SendoutCandidateRatingWrapper previous = null;
        for (final SendoutCandidateRatingWrapper current : sendoutWrappers) {
            /*
            Get two consecutive elements if they have the same rating determine which is the winning runner and decrement the loser(s)
              */
            if (previous != null) {
                // Ties are tested on the candidates' live ratings, not on the wrapper values, so a
                // point already taken during this pass is taken into account.
                if ((previous.getRating() != null) && (current.getRating() != null) && (previous.getSendoutCandidate().getRating()
                        .getRating() == current.getSendoutCandidate().getRating().getRating())) {
                    // When sectional times are equal, the lower start position (box) wins and the
                    // other runner drops one point. A runner with no sectional time or start
                    // position loses to one that has it.
                    if (SECTIONAL_TIME_ORDER.compare(previous.getSendoutCandidate().getPredictedSectionalTime(), current.getSendoutCandidate().getPredictedSectionalTime()) == 0) {
                        if (START_POSITION_ORDER.compare(previous.getSendoutCandidate().getStartPosition(), current.getSendoutCandidate().getStartPosition()) < 0) {
                            final int decrement = 1;
                            current.getSendoutCandidate().updateRating(current.getSendoutCandidate().getRating()
                                    .getRating() - decrement);
                            GenericRaceEditorControl.log.info("Decrementing " + current.getSendoutCandidate()
                                    .getName() + " by " + decrement);
                            GenericRaceEditorControl.log.info("Because of dog " + previous.getSendoutCandidate()
                                    .getName() + " has lower box number");
                            // Call recusively in order to determine full set of calculated ratings
                            // now that we have managed to re-rate this candidate
                            checkSameRatingsBeforeContinue();
                        } else {
                            final int decrement = 1;
                            previous.getSendoutCandidate().updateRating(previous.getSendoutCandidate()
                                    .getRating().getRating() - decrement);
                            GenericRaceEditorControl.log.info("Decrementing " + previous.getSendoutCandidate()
                                    .getName() + " by " + decrement);
                            GenericRaceEditorControl.log.info("Because of dog " + current.getSendoutCandidate()
                                    .getName() + " has lower box number");
                            // Call recusively in order to determine full set of calculated ratings
                            // now that we have managed to re-rate this candidate
                            checkSameRatingsBeforeContinue();
                        }
                    } else if (SECTIONAL_TIME_ORDER.compare(previous.getSendoutCandidate().getPredictedSectionalTime(), current.getSendoutCandidate().getPredictedSectionalTime()) < 0) {
                        final int decrement = 1;
                        current.getSendoutCandidate().updateRating(current.getSendoutCandidate().getRating()
                                .getRating() - decrement);
                        GenericRaceEditorControl.log.info("Decrementing " + current.getSendoutCandidate()
                                .getName() + " by " + decrement);
                        GenericRaceEditorControl.log.info("Because of dog " + previous.getSendoutCandidate()
                                .getName() + " has faster sectional time");
                        // Call recusively in order to determine full set of calculated ratings
                        // now that we have managed to re-rate this candidate
                        checkSameRatingsBeforeContinue();
                    } else {
                        final int decrement = 1;
                        previous.getSendoutCandidate().updateRating(previous.getSendoutCandidate()
                                .getRating().getRating() - decrement);
                        GenericRaceEditorControl.log.info("Decrementing " + previous.getSendoutCandidate()
                                .getName() + " by " + decrement);
                        GenericRaceEditorControl.log.info("Because of dog " + current.getSendoutCandidate()
                                .getName() + " has faster sectional time");
                        // Call recusively in order to determine full set of calculated ratings
                        // now that we have managed to re-rate this candidate
                        checkSameRatingsBeforeContinue();
                    }
                }
            }
            previous = current;
        }

    }

    /**
     * Recalculates the greyhound ratings from the predicted overall times
     * relative to the overall par time, then breaks any ties.
     */
    public void recalculateFieldMemberRating() {
        try {

            // min and max stay null when no unscratched runner has a predicted overall time or the
            // race has no overall par time.
            Integer minRawRating = null;
            Integer maxRawRating = null;

            final SendoutField sendoutField = this.sendout.getField();

            // Calculate the raw rating, min and max for each field member

            for (final ISendoutCandidate sendoutCandidate : sendoutField.getFullField()) {
                if (!sendoutCandidate.isScratched()) {
                    final Float finishTime = sendoutCandidate.getPredictedOverallTime();
                    if ((finishTime != null) && (this.sendout.getOverallParTime() != null)) {

                        // Raw rating is the predicted finish time's margin over par in hundredths
                        // of a second, rounded to the nearest. For example, a time of 30.25 against
                        // a par of 29.80 gives (0.45 * 100) = 45.
                        final int rating = Math.round((finishTime - this.sendout.getOverallParTime()) * 100.0F);
                        sendoutCandidate.setRawRating(rating);

                        // test out the best and worst spreads
                        if ((minRawRating == null) || (minRawRating > rating)) {
                            minRawRating = rating;
                        }

                        if ((maxRawRating == null) || (maxRawRating < rating)) {
                            maxRawRating = rating;
                        }

                    }// end if we have a predicted overall time
                }// end if dog is not scratched
            }// end loop


            // Now map the raw ratings onto screen ratings
            // with the best runner rated 100 and a minimum of 1


            int topRating = 100;

            // Now do the adjustment as well
            for (final ISendoutCandidate sendoutCandidate : sendoutField.getFullField()) {
                if (!sendoutCandidate.isScratched() && (sendoutCandidate.getRawRating() > 0)) {

                    // Example: raw ratings of 45, 60 and 170 give a minimum of 45 and screen
                    // ratings of 100, 85 and 1 (100 - 125 = -25, raised to 1). If the smallest raw
                    // rating is -10, from a time faster than par, a runner with raw 20 gets 100 -
                    // 30 = 70, while the -10 runner keeps its previous rating, because only
                    // positive raw ratings are rescaled.
                    int screenRating = topRating - (sendoutCandidate.getRawRating() - minRawRating);

                    // Ratings are kept at a minimum of 1
                    if (screenRating < 1) {
                        screenRating = 1;
                    }

                    // updateRating replaces any rating a SENDOUT user typed for this runner.
                    sendoutCandidate.updateRating(screenRating);
                }
            }


            // check at the end that there are no ties
            checkSameRatingsBeforeContinue();

            // refresh the table
            this.ratingTableViewer.refresh();

        }// end try
        catch (final NullPointerException e) {
            // A NullPointerException from either pass is printed and swallowed, leaving the
            // ratings as far as they had got and the table not refreshed.
            e.printStackTrace();
        }
    }// end recalculateFieldMemberRating()


    /**
     * Validation of sectional time before allowing it to be entered -  and to be changed
     *
     * @param enteredTime      The entered time or the one to check
     * @param sectionalParTime The sectional par time of the race
     * @return a warning message, or null when the time is valid
     */
    private static String isSectionalTimeValid(final Float enteredTime, final Float sectionalParTime) {
        // A time is valid from the par time up to par plus 1.0 second, inclusive. Example with a
        // par of 5.40: 5.30 gives the below-par message, 6.00 returns null and 6.50 gives the
        // over-par message. Both Floats are unboxed, so neither may be null; getBackground checks
        // both before calling.
        if (enteredTime < sectionalParTime) {
            // Entered time is less than the sectional Par time
            return
                    "The time entered is less than the sectional par time [" +
                            ResultAnalysisEditorHelper.twoDecimalPlaceFormatter.format(sectionalParTime) +
                            "s]";
        } else if (enteredTime > (sectionalParTime + 1.0F)) {
            // Entered time is more than 1 second above the sectional Par time
            return
                    "The time entered is more than 1s over the sectional par time [" +
                            ResultAnalysisEditorHelper.twoDecimalPlaceFormatter.format(sectionalParTime) +
                            "s]";
        }
        // entered time is valid
        return null;
    }

    /**
     * Validation of overall time before allowing it to be entered -  and to be changed
     * @param enteredTime    The entered time or the one to check
     * @param overallParTime The overall par time of the race
     * @return a warning message, or null when the time is valid
     */
    private static String isOverallTimeValid(final Float enteredTime, final Float overallParTime) {
        // A time is valid from the par time up to par plus 3.5 seconds; the sum is worked out in
        // double because 3.5 is a double literal. Example with a par of 29.80: 31.00 is valid,
        // 33.50 is too slow and 29.50 is faster than par.
        if (enteredTime < overallParTime) {
            // Entered time is less than the overall Par time
            return
                    "The time entered is less than the par time [" +
                            ResultAnalysisEditorHelper.twoDecimalPlaceFormatter.format(overallParTime) +
                            "s]";
        } else if (enteredTime > (overallParTime + 3.5)) {
            // Entered time is more than 3.5 seconds above the overall Par time
            return
                    "The time entered is more than 3.5s over the par time [" +
                            ResultAnalysisEditorHelper.twoDecimalPlaceFormatter.format(overallParTime) +
                            "s]";
        }
        // entered time is valid
        return null;
    }

    /**
     * Example: a change broadcast from race 3 of a meeting updates races 4 and later of that
     * meeting, while race 3 itself, earlier races and other meetings ignore it. A null weather or
     * condition leaves that value unchanged.
     */
    public void updateConditions(final long meetingId,
                                 final int raceNumber,
                                 final IWeather weather,
                                 final ITrackCondition trackCondition) {
        // Only later races of the same meeting take on the changed conditions
        if ((this.sendout.getMeeting().getId() == meetingId) && (this.sendout.getRaceNumber() > raceNumber)) {
            if (weather != null) {
                this.sendout.setWeather(weather);
                this.weatherComboViewer.setSelection(new StructuredSelection(this.sendout.getWeather()), true);
            }
            if (trackCondition != null) {
                this.sendout.setTrackCondition(trackCondition);
                this.conditionComboViewer.setSelection(new StructuredSelection(this.sendout.getTrackCondition()), true);
            }
        }
    }

    // Update the screen colour
    public void updateScreenColour(final long meetingId, final int raceNumber, final ISendoutScreenColour screenColour) {
        // Only later races of the same meeting take on the changed screen colour
        if ((this.sendout.getMeeting().getId() == meetingId) && (this.sendout.getRaceNumber() > raceNumber)) {
            // This uses the same same-meeting, later-race rule as updateConditions; the colour is
            // stored in the sendout and then selected in the hidden combo.
            this.sendout.setSendoutScreenColour(screenColour);
            this.screenColourComboViewer.setSelection(new StructuredSelection(this.sendout.getSendoutScreenColour()), true);
        }
    }

}// end class
