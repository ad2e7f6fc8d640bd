/*
 * Lets a JFace table viewer edit result-analysis rows. canModify decides which cells open an
 * editor, getValue turns a row's data into the editor's starting string, and modify parses the
 * edited string back into the row and refreshes the viewer. Rows are FieldMemberResultAnalysisDTO
 * objects, and columns are matched by string against ResultAnalysisEditorControl.COLUMNS. The
 * margin column at COLUMNS[3] stays read-only until setFinishTimeEditable(true) is called. A
 * NullPointerException in getValue or modify is printed and swallowed, so a failed edit leaves the
 * table unrefreshed.
 */
package com.ei.hcp.client.sendout.ui.editors.result;

import com.ei.hcp.FieldMemberStatusCode;
import com.ei.hcp.HandicappingConstants;
import com.ei.hcp.JumpDirection;
import com.ei.hcp.JumpSpeed;
import com.ei.hcp.PreferredTrackPosition;
import com.ei.hcp.remoting.dto.FieldMemberResultAnalysisDTO;
import com.ei.hcp.util.DecimalNumber;
import com.ei.hcp.util.LongToDecimalConversion;
import com.ei.hcp.util.RaceCalculations;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResultTableViewerCellModifier implements ICellModifier {
	
	private static final Logger log = LoggerFactory.getLogger(ResultTableViewerCellModifier.class);
	
	private TableViewer tableViewer;
	/**
	 * Starts false, so the margin column cannot be edited until the owner turns it on.
	 */
	private boolean finishTimeEditable = false;
	/**
	 * Used by modify as both an upper bound and a divisor: a parsed entry greater than this is
	 * divided by it once, not rejected.
	 */
	private static final DecimalNumber oneHundred = new DecimalNumber((long) 10000, 2, 2);
	
	public ResultTableViewerCellModifier(TableViewer tableViewer) {
		this.tableViewer = tableViewer;
	}
	
	/**
	 * Scratched rows refuse every column. Other rows allow the listed columns, allow COLUMNS[3]
	 * only when finishTimeEditable is set, and refuse any property not listed.
	 */
	public boolean canModify(Object element, String property) {
		// Scratched field members cannot be edited
		if (element instanceof FieldMemberResultAnalysisDTO) {
			FieldMemberResultAnalysisDTO fieldMember = (FieldMemberResultAnalysisDTO) element;
			if (fieldMember.getFieldMember().getStatus() != null) {
				// A compareTo result of 0 means the status code string equals the SCRATCHED name.
				if (fieldMember.getFieldMember().getStatus().getCode().compareTo(FieldMemberStatusCode.SCRATCHED.toString()) == 0) { 
					return false;
				}
			}
		}

		// Find the column to allow the editing of
		if (property.equals(ResultAnalysisEditorControl.COLUMNS[3])) {
			return finishTimeEditable;
		}

		if (property.equals(ResultAnalysisEditorControl.COLUMNS[7])) {		
			return true;
		}
		if (property.equals(ResultAnalysisEditorControl.COLUMNS[8])) {		
			return true;
		}
		if (property.equals(ResultAnalysisEditorControl.COLUMNS[9])) {		
			return true;
		}
		if (property.equals(ResultAnalysisEditorControl.COLUMNS[6])) {		
			return true;
		}
		if (property.equals(ResultAnalysisEditorControl.COLUMNS[4])) {		
			return true;
		}
		if (property.equals(ResultAnalysisEditorControl.COLUMNS[10])) {		
			return true;
		}
		if (property.equals(ResultAnalysisEditorControl.COLUMNS[5])) {		
			return true;
		}
		if (property.equals(ResultAnalysisEditorControl.COLUMNS[11])) {		
			return true;
		}

		return false;
	}

	/**
	 * Returns the string the cell editor starts with. It returns null for elements that are not
	 * rows and for properties without a branch here.
	 */
	public Object getValue(Object element, String property) {
		try {
			if (!(element instanceof FieldMemberResultAnalysisDTO)) return null;
			FieldMemberResultAnalysisDTO member = (FieldMemberResultAnalysisDTO) element;
	
			// Find the column to read the value of
			if (property.equals(ResultAnalysisEditorControl.COLUMNS[3])) {
				DecimalNumber winningTime = member.getRaceResultAnalysis().getWinningTime();
				if (member.getFinishTime() != null && winningTime != null) {
					// The finish-time gap to the winner is converted by RaceCalculations into
					// lengths, so this matches the margin the label provider shows.
					DecimalNumber beatenMarginDecimal = RaceCalculations.convertTimeIntervalAtFinishToDogLengths(member.getFinishTime().subtract(winningTime));
					return beatenMarginDecimal.toString();
				}
				return "";
			}
	
			if (property.equals(ResultAnalysisEditorControl.COLUMNS[7])) {
				// Opening this cell stores STRAIGHT on a row with no direction, so the row changes
				// even if the edit is then cancelled.
				if (member.getJumpDirection() == null) member.setJumpDirection(JumpDirection.STRAIGHT);
				return ResultAnalysisEditorHelper.convertJumpDirectionToString(member.getJumpDirection());		
			}
			if (property.equals(ResultAnalysisEditorControl.COLUMNS[8])) {
				return ResultAnalysisEditorHelper.convertJumpSpeedToString(member.getJumpSpeed());		
			}
			if (property.equals(ResultAnalysisEditorControl.COLUMNS[9])) {
				return ResultAnalysisEditorHelper.convertPreferredTrackPositionToString(member.getPreferredTrackPosition());	
			}
			if (property.equals(ResultAnalysisEditorControl.COLUMNS[5])) {
				return member.getSectionalTime() == null ? "" : member.getSectionalTime().toString();		
			}
			if (property.equals(ResultAnalysisEditorControl.COLUMNS[4])) {
				return member.getTotalChecks() == null ? "" : member.getTotalChecks().toString();		
			}
			if (property.equals(ResultAnalysisEditorControl.COLUMNS[10])) {
				return member.getSectionalPreparedCommentCodesAsString();		

			}
			if (property.equals(ResultAnalysisEditorControl.COLUMNS[11])) {
				return member.getNonSectionalPreparedCommentCodesAsString();
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		return null;
	}
	
	/**
	 * JFace passes the TableItem here, not the row, so the row is read from the item's data. Data
	 * that is not a FieldMemberResultAnalysisDTO raises a ClassCastException, which is not caught.
	 */
	public void modify(Object element, String property, Object value) {
		try {
			if (!(element instanceof TableItem)) {
				log.debug("Cell modifier modify() says wrong type");
				return;
			}
	
			TableItem tableItem = (TableItem) element;
			FieldMemberResultAnalysisDTO member = (FieldMemberResultAnalysisDTO) tableItem.getData();
			log.debug("Cell modifier modify() fieldMember {}", member.getClass().getSimpleName());
	
			if (property.equals(ResultAnalysisEditorControl.COLUMNS[3])) {
				// A null value leaves the finish time unchanged.
				if (value != null) {
					try {
						// The typed margin in lengths, such as "2.5", is parsed into a
						// DecimalNumber with two decimal places.
						DecimalNumber marginLengthsDecimal = new DecimalNumber(LongToDecimalConversion.multiplyDecimalStringBy100(value.toString().trim()), 2, 2);
						if (marginLengthsDecimal.compareTo(oneHundred) > 0) marginLengthsDecimal = marginLengthsDecimal.divideBy(oneHundred);
						// The finish time is the winning time plus lengths times the dog-length
						// constant. Entering "2" stores the winning time plus twice that constant.
						DecimalNumber marginTimeDecimal = HandicappingConstants.getDogLengthForTotalCalculations().multiply(marginLengthsDecimal);
						// A missing winning time throws a NullPointerException here, which the
						// outer catch swallows without refreshing.
						DecimalNumber finishTimeDecimal = member.getRaceResultAnalysis().getWinningTime().add(marginTimeDecimal);
						log.info("Setting the finish time for {} to {}", member.getFieldMember().getCompetitor().getName(), finishTimeDecimal);
						member.setFinishTime(finishTimeDecimal);
					} catch (ParseException e) {
						log.debug("Cannot update the finish time due to a number format error");
					}
				}
			}
			
			if (property.equals(ResultAnalysisEditorControl.COLUMNS[7])) {
				if (value != null) {
					JumpDirection newJumpDirection = ResultAnalysisEditorHelper.convertStringToJumpDirection(value.toString());
					log.info("Setting the jump direction for {} to {}", member.getFieldMember().getClass().getName(), newJumpDirection);
					member.setJumpDirection(newJumpDirection);
				}
			}
	
			if (property.equals(ResultAnalysisEditorControl.COLUMNS[8])) {
				// Unlike jump direction, there is no null check, so a null value ends in the outer
				// NullPointerException catch.
				JumpSpeed newJumpSpeed = ResultAnalysisEditorHelper.convertStringToJumpSpeed(value.toString());
				log.info("Setting the jump speed for {} to {}", member.getFieldMember().getClass().getName(), newJumpSpeed);
				member.setJumpSpeed(newJumpSpeed);
			}
	
			if (property.equals(ResultAnalysisEditorControl.COLUMNS[9])) {
				PreferredTrackPosition newPreferredTrackPosition = ResultAnalysisEditorHelper.convertStringToPreferredTrackPosition(value.toString());
				log.info("Setting the preferred track position for {} to {}", member.getFieldMember().getClass().getName(),newPreferredTrackPosition);
				member.setPreferredTrackPosition(newPreferredTrackPosition);
			}
			
			if (property.equals(ResultAnalysisEditorControl.COLUMNS[5])) {
				if (value != null) {
					
					// A blank entry clears the sectional time.
					if (value.toString().trim().length() == 0) {
							member.setSectionalTime(null);
							
						}else {
								try {
									DecimalNumber number = new DecimalNumber(LongToDecimalConversion.multiplyDecimalStringBy10000(value.toString().trim()), 4, 2);
									if (number.compareTo(oneHundred) > 0) number = number.divideBy(oneHundred);
									member.setSectionalTime(number);
									
									// The parsed time is stored even when the check returns a
									// warning. The dialog only tells the user.
									String sectionalTimeWarningMessage = RaceCalculations.isSectionalTimeValid(number, member.getRaceResultAnalysis().getTrackDistance().getSectionalParTime());
									if (sectionalTimeWarningMessage != null) {
										Shell shell = new Shell();
										MessageDialog.openError(shell, "Warning", sectionalTimeWarningMessage);
									}
								} catch (ParseException e) {
									log.error("Could not convert [{}] into the sectional time.", value.toString().trim());
								}
							}
					
				}
			}
			
			if (property.equals(ResultAnalysisEditorControl.COLUMNS[4])) {
				if (value != null) {
					
					// A blank entry clears total checks.
					if (value.toString().trim().length() == 0) {
							member.setTotalChecks(null);
						}else {
							try {
								DecimalNumber number = new DecimalNumber(LongToDecimalConversion.multiplyDecimalStringBy100(value.toString().trim()), 2, 2);
								if (number.compareTo(oneHundred) > 0) number = number.divideBy(oneHundred);
								member.setTotalChecks(number);
								// Marks the checks as typed by the user. The label provider sets
								// this flag to false when it fills in its zero default.
								member.setIsTotalChecksDirtyOverride(true);
							} catch (ParseException e) {
								log.error("Could not convert [{}] into the total checks.", value.toString().trim());
							}
						}
					
				}
			}
	
			if (property.equals(ResultAnalysisEditorControl.COLUMNS[10])) {
				// A null result from isValid is taken to mean the codes are valid for the
				// start-only context. Rejected input is only logged.
				PreparedCommentsCellEditorValidator validator = new PreparedCommentsCellEditorValidator(PreparedCommentsCellEditorValidator.PreparedCommentContext.START_ONLY);
				if ((validator.isValid(value) == null) && (value != null)) {
					List<String> commentCodes = new ArrayList<String>();
					// Codes are upper-cased and split on single spaces, so "ab cd" is stored as
					// ["AB", "CD"].
					for (String codeString : value.toString().toUpperCase().split(" ")) {
						log.info("Adding start comment code of {} to {}", codeString, member.getFieldMember().getClass().getName());
						commentCodes.add(codeString);
					}
					
					member.setSectionalPreparedCommentCodes(commentCodes);
				} else {
					log.debug("Start comment code update of null was received. Not applying changes");
				}
			}
			
			if (property.equals(ResultAnalysisEditorControl.COLUMNS[11])) {
				// Same parsing as the start codes, but validated for the non-start context.
				// Rejected input is dropped without a log entry.
				PreparedCommentsCellEditorValidator validator = new PreparedCommentsCellEditorValidator(PreparedCommentsCellEditorValidator.PreparedCommentContext.ALL_EXCEPT_START);
				if ((validator.isValid(value) == null) && (value != null)) {
					List<String> commentCodes = new ArrayList<String>();
					// Codes are separated by spaces, as for the start codes above.
					for (String codeString : value.toString().toUpperCase().split(" ")) {
						log.info("Adding overall comment code of {} to {}", codeString, member.getFieldMember().getClass().getName());
						commentCodes.add(codeString);
					}
					
					member.setNonSectionalPreparedCommentCodes(commentCodes);
				}
			}
	
			// Refreshes every row, so the label provider recomputes finish ranks and margins for
			// all members after one finish time changes.
			tableViewer.refresh();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}
	
	public void setFinishTimeEditable(boolean finishTimeEditable) {
		this.finishTimeEditable = finishTimeEditable;
	}
}
