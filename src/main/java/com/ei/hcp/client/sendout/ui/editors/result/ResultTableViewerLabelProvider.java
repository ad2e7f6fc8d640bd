/*
 * Renders each result-analysis row for the table: text, background and foreground colours per
 * column, and a single font for all cells. Columns are chosen by the ResultAnalysisEditorControl
 * index constants. Rendering also writes to the rows. The finish-rank column stores the computed
 * finish position, and the total-checks column fills a missing value with zero. getBackground and
 * getForeground then colour cells from those stored values.
 */
package com.ei.hcp.client.sendout.ui.editors.result;

import com.ei.hcp.FieldMemberStatusCode;
import com.ei.hcp.JumpDirection;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.application.UIRenderingData;
import com.ei.hcp.remoting.dto.FieldMemberResultAnalysisDTO;
import com.ei.hcp.util.DecimalNumber;
import com.ei.hcp.util.RaceCalculations;

import org.eclipse.jface.viewers.ITableColorProvider;
import org.eclipse.jface.viewers.ITableFontProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResultTableViewerLabelProvider extends LabelProvider implements ITableLabelProvider, ITableColorProvider, ITableFontProvider {

	private static final Logger log = LoggerFactory.getLogger(ResultTableViewerLabelProvider.class);
	/**
	 * Fetched once when the class is initialised, so the application's rendering data must exist
	 * before the first use of this class.
	 */
	private static final UIRenderingData renderData = Application.getUIRenderData();
	/**
	 * One zero instance per provider, assigned to every row that has no checks.
	 */
	private DecimalNumber defaultCheckValue = new DecimalNumber(0L, 2, 2);
	
	private static Color TO_BE_COMPLETED_BACKGROUND_COLOUR;
	private static Color WINNER_BACKGROUND_COLOUR;
	private static Color PLACE_BACKGROUND_COLOUR;

	/**
	 * Each construction overwrites the shared static colours with the current UIRenderingData
	 * values.
	 */
	public ResultTableViewerLabelProvider() {
		TO_BE_COMPLETED_BACKGROUND_COLOUR = UIRenderingData.getToBeCompletedBackgroundColour();
		WINNER_BACKGROUND_COLOUR = UIRenderingData.getWinnerBackgroundColour();
		PLACE_BACKGROUND_COLOUR = UIRenderingData.getPlaceBackgroundColour(); 
	}
	
	@Override
	public String getColumnText(Object element, int column) {
		// Ensure the element is of the correct class
		if (element instanceof FieldMemberResultAnalysisDTO) {
			FieldMemberResultAnalysisDTO member = (FieldMemberResultAnalysisDTO) element;
			try {
				
				switch (column) {
					case ResultAnalysisEditorControl.COL_NUMBER:
						if (member.getFieldMember() != null && member.getFieldMember().getFieldNumber() != null ) 
							return member.getFieldMember().getFieldNumber().toString();
						return "";
					case ResultAnalysisEditorControl.COL_COMPETITOR:
						return member.getFieldMember().getCompetitor().getName();
					case ResultAnalysisEditorControl.COL_FINISH_RANK:
						if (member.getFinishTime() != null) {
							// The race analysis derives the position from the finish time. The
							// row's stored position is replaced when it is missing or different,
							// so a stored 3 with a computed 2 becomes 2.
							Integer calculatedFinishPosition = member.getRaceResultAnalysis().getFinishPositionForFinishTime(member);
							if (calculatedFinishPosition != null) {
								if (member.getFinishPosition() == null) 
									member.setFinishPosition(calculatedFinishPosition);
								else if (member.getFinishPosition().intValue() != calculatedFinishPosition.intValue())
										member.setFinishPosition(calculatedFinishPosition);
								return calculatedFinishPosition.toString();
							}
						}
	
						// With no finish time the cell is blank, and any stored position is left
						// unchanged.
						return "";
					case ResultAnalysisEditorControl.COL_BEATEN_MARGIN:
						DecimalNumber winningTime = member.getRaceResultAnalysis().getWinningTime();
						if (member.getFinishTime() != null && winningTime != null) {
							DecimalNumber beatenMarginDecimal = RaceCalculations.convertTimeIntervalAtFinishToDogLengths(member.getFinishTime().subtract(winningTime));
							return beatenMarginDecimal.toString();
						}
						return "";
					case ResultAnalysisEditorControl.COL_TOTAL_CHECKS:
						if (member.getFieldMember().getStatus() != null) {
							if (member.getFieldMember().getStatus().getCode().compareTo(FieldMemberStatusCode.SCRATCHED.toString()) == 0) 
								return "";
						}
						
						// A missing value becomes zero with the override flag cleared, marking it
						// as a default rather than a user entry.
						if (member.getTotalChecks() == null) {
							member.setTotalChecks(defaultCheckValue);
							member.setIsTotalChecksDirtyOverride(false);
						}
						return member.getTotalChecks().toString();
						
					case ResultAnalysisEditorControl.COL_SECTION_TIME:
						return member.getSectionalTime() == null ? "" : member.getSectionalTime().toString();
					case ResultAnalysisEditorControl.COL_JUMP_DIRECTION:
						return ResultAnalysisEditorHelper.convertJumpDirectionToString(member.getJumpDirection());
					case ResultAnalysisEditorControl.COL_JUMP_SPEED:
						return ResultAnalysisEditorHelper.convertJumpSpeedToString(member.getJumpSpeed());
					case ResultAnalysisEditorControl.COL_PREF_TRACK_POSITION:
						return ResultAnalysisEditorHelper.convertPreferredTrackPositionToString(member.getPreferredTrackPosition());
					case ResultAnalysisEditorControl.COL_SECTION_COMMENTS:
						return  member.getSectionalPreparedCommentCodesAsString();
					case ResultAnalysisEditorControl.COL_OVERALL_COMMENTS:
						return member.getNonSectionalPreparedCommentCodesAsString();
					case ResultAnalysisEditorControl.COL_FINISH_TIME:
						return member.getFinishTime() == null ? "" : member.getFinishTime().toString();
					case ResultAnalysisEditorControl.COL_RATING:
						return member.getRating() == null ? "" : member.getRating().toString();
					default:
						return "error-default";
				}
			} catch(Exception e) { 
				e.printStackTrace();
				return "ERROR";
			}
		}
		// A null element would throw here, since it is not caught.
		return "Error: " + element.toString();
	}
	
	@Override
	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}
	
	@Override
	public Color getBackground(Object element, int column) {
		if (element instanceof FieldMemberResultAnalysisDTO) {
			FieldMemberResultAnalysisDTO fieldMember = (FieldMemberResultAnalysisDTO) element;
			// Rows without a finish position get no background in any column, including the
			// to-be-completed highlights below.
			if (fieldMember.getFinishPosition() == null) 
				return null;
			try {
				switch (column) {
				case ResultAnalysisEditorControl.COL_FINISH_RANK:
					if (fieldMember.getFinishPosition() != null) {
						// First place gets the winner colour, and second and third get black.
						// getForeground pairs both with white text.
						if (fieldMember.getFinishPosition() == 1)
							return UIRenderingData.getWinnerBackgroundColour();
						else if (fieldMember.getFinishPosition() == 2 || fieldMember.getFinishPosition() == 3)
							return UIRenderingData.getBlackColour();
					}
					// Other positions fall out of the switch to the final null.
					break;
				case ResultAnalysisEditorControl.COL_TOTAL_CHECKS:
					if (fieldMember.getTotalChecks() == null)
						return TO_BE_COMPLETED_BACKGROUND_COLOUR;
					else {
						// Total checks are expected in whole quarters
						float checksFloat = Float.parseFloat(fieldMember.getTotalChecks().toString());
						float checksFloatMultipliedBy4 = checksFloat*4;
						if (Math.floor(checksFloatMultipliedBy4) == checksFloatMultipliedBy4) {
							return UIRenderingData.getWhiteColour();
						} else {
							return UIRenderingData.getRedColour();
						}
					}
				case ResultAnalysisEditorControl.COL_SECTION_TIME:
					if (fieldMember.getSectionalTime() == null){
						return null;
					}
					else {
						
						// This is the same check that raises the warning dialog in the cell
						// modifier. A warning here only colours the cell red.
						String sectionalTimeWarningMessage = RaceCalculations.isSectionalTimeValid(fieldMember.getSectionalTime(), fieldMember.getRaceResultAnalysis().getTrackDistance().getSectionalParTime());
						if (sectionalTimeWarningMessage != null) 
							return UIRenderingData.getRedColour();
						else
							return null;
					}
				case ResultAnalysisEditorControl.COL_JUMP_DIRECTION:
					if (fieldMember.getJumpDirection() == null) 
						return TO_BE_COMPLETED_BACKGROUND_COLOUR;
					return null;
				case ResultAnalysisEditorControl.COL_JUMP_SPEED:
					if (fieldMember.getJumpSpeed() == null) 
						return TO_BE_COMPLETED_BACKGROUND_COLOUR;
					return null;
				case ResultAnalysisEditorControl.COL_PREF_TRACK_POSITION:
					if (fieldMember.getPreferredTrackPosition() == null) 
						return TO_BE_COMPLETED_BACKGROUND_COLOUR;
					return null;
				default:
					return null;
				}
			}
			catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}
		
		return null;
		}
	
	@Override
	public Color getForeground(Object element, int column) {
		if (element instanceof FieldMemberResultAnalysisDTO) {
			FieldMemberResultAnalysisDTO member = (FieldMemberResultAnalysisDTO) element;
			
			// Scratched rows are drawn light grey in every column, ahead of the per-column rules.
			if (member.getFieldMember().getStatus() != null) {
				if (member.getFieldMember().getStatus().getCode().compareTo(FieldMemberStatusCode.SCRATCHED.toString()) == 0) {
					return UIRenderingData.getLightGreyColour();
				}
			}
			switch (column) {
				case ResultAnalysisEditorControl.COL_FINISH_RANK:
					// Positions 1 to 3 get white text to read on their coloured backgrounds. Other
					// or missing positions use the default colour.
					if ((member.getFinishPosition() == null) || (member.getFinishPosition() <= 0) || (member.getFinishPosition() >= 4)) 
						break;
					else 
						return UIRenderingData.getWhiteColour();

				case ResultAnalysisEditorControl.COL_JUMP_DIRECTION:
					// STRAIGHT is greyed, and it is the value the cell modifier stores when a
					// direction is missing. Other directions fall through to the default null.
					if (member.getJumpDirection() == JumpDirection.STRAIGHT) 
						return UIRenderingData.getGreyColour();
	
				default:
					break;
			}	
		}

		return null;
	}
	
	@Override
	public Font getFont(Object element, int column) {
		// Every cell uses the same table font.
		return renderData.getFieldTableFont();
	}
	
}
