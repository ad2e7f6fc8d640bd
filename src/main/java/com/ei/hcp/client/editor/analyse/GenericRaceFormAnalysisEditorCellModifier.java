/*
 * JFace cell modifier for the race form analysis table, where each column is matched by its name
 * in GenericRaceFormAnalysisEditorControl.COLUMNS. canModify asks the parent control whether a
 * column group is editable, and start positions have their own rules. getValue turns field member
 * data into the string shown in the cell editor. modify parses the typed string, checks it, writes
 * it to the field member or the sendout, and then refreshes the row and the table. Par times are
 * read from the sendout once, when the modifier is built.
 */
package com.ei.hcp.client.editor.analyse;

import com.ei.hcp.ExoticMeetingSelectionType;
import com.ei.hcp.client.sendout.core.model.ISendoutCandidate;
import com.ei.hcp.client.sendout.core.model.Sendout;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.application.UIRenderingData;
import com.ei.hcp.client.sendout.ui.editors.result.ResultAnalysisEditorHelper;
import com.ei.hcp.util.DecimalNumber;
import com.ei.hcp.util.LongToDecimalConversion;
import com.ei.hcp.util.RaceCalculations;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GenericRaceFormAnalysisEditorCellModifier implements ICellModifier
{
	private final Logger log = LoggerFactory.getLogger(getClass());
	
	private Sendout sendout;
	
	/**
	 * These are copied at construction, so later changes to the sendout's par times are not seen
	 * by the time checks in modify.
	 */
	private Float sectionalParTime;
	private Float overallParTime;
	
	private GenericRaceFormAnalysisEditorControl parentControl;
	private static final UIRenderingData renderData = com.ei.hcp.client.sendout.ui.application.Application.getUIRenderData();
	
	/**
	 * This is the highest box number accepted in modify. In canModify, a start position above it
	 * is editable only when the user's preferences allow editing scratchings.
	 */
	private static final int MAX_START_POS = 8;
	
	/**
	 * Limit on how many quaddie selections the sendout may hold before new ones are refused.
	 */
	private static final int MAX_QUADDIE_SELECTIONS = 5;
	
	public GenericRaceFormAnalysisEditorCellModifier(Sendout sendout, GenericRaceFormAnalysisEditorControl parentControl)
	{
		this.sendout = sendout;	
		this.sectionalParTime = this.sendout.getSectionalParTime();
		this.overallParTime = this.sendout.getOverallParTime();
		this.parentControl = parentControl;
	}

	@Override
	public boolean canModify(Object element, String property)
	{
		// Column 10 holds the scratched flag, and the parent control decides whether it can be
		// edited.
		if(property.equals(GenericRaceFormAnalysisEditorControl.COLUMNS[10]))
		{
			return parentControl.isScratchingsEditable();
		}
		else if (property.equals(GenericRaceFormAnalysisEditorControl.COLUMNS[1]))
		{
			// A scratched member is never editable. A null or 0 position is editable. Positions 1
			// to 8 are locked. Above 8, editing depends on the preference. For example, position 3
			// gives false, while position 10 gives true only if the preference is set.
			ISendoutCandidate fieldMember = (ISendoutCandidate)element;
			if (fieldMember.isScratched()) {
				log.debug("Start position not modifiable (field member is scratched).");
				return false;
			} else if (fieldMember.getStartPosition() == null) {
				log.debug("Un-scratching dog, allow set start position");
				return true;
			}
			else if (fieldMember.getStartPosition().intValue() == 0) {
				log.debug("Start position is modifiable.");
				return true;
			} else if (fieldMember.getStartPosition().intValue() > MAX_START_POS && com.ei.hcp.client.sendout.ui.application.Application.getUserRaceAnalysisPreferences().getCanEditScratchings()) {
				log.debug("Start position is modifiable.");
				return true;
			}
			log.debug("Start position is not modifiable. Value is [{}]", fieldMember.getStartPosition());
			return false;
		}
		else if (property.equals(GenericRaceFormAnalysisEditorControl.COLUMNS[3]))
		{
			
			// Columns 3 and 4 share one editability flag, and columns 5 and 7 share another.
			return parentControl.isPositionPreferencesEditable();
		}
		
		else if (property.equals(GenericRaceFormAnalysisEditorControl.COLUMNS[4]))
		{
			return parentControl.isPositionPreferencesEditable();
		}
		else if (property.equals(GenericRaceFormAnalysisEditorControl.COLUMNS[5]))
		{
			return parentControl.isTimesEditable();
		}
		else if (property.equals(GenericRaceFormAnalysisEditorControl.COLUMNS[7]))
		{
			return parentControl.isTimesEditable();
		}	
		else if (property.equals(GenericRaceFormAnalysisEditorControl.COLUMNS[13]))
		{
			return parentControl.isQuaddieSelectionsEditable();
		}	
		else if (property.equals(GenericRaceFormAnalysisEditorControl.COLUMNS[14]))
		{
			
			return parentControl.isBestBetEditable();
		}
		else if (property.equals(GenericRaceFormAnalysisEditorControl.COLUMNS[15]))
		{
			return parentControl.isCommentsEditable();
		}

		// Any column not matched above is read-only.
		return false;
	}

	@Override
	public Object getValue(Object element, String property)
	{
		// Elements that are not field members, and columns that are not matched, fall through to
		// the log and return null.
		if (element instanceof ISendoutCandidate)
		{

			ISendoutCandidate fieldMember = (ISendoutCandidate)element;

			if (property.equals(GenericRaceFormAnalysisEditorControl.COLUMNS[10]))
			{
				log.debug("Cell modifier getValue() = {} for scratched", fieldMember.isScratched());
				if(fieldMember.isScratched())
				{
					return "S";
				}
				else {
					return "";
				}
			}
			else if (property.equals(GenericRaceFormAnalysisEditorControl.COLUMNS[3]))
			{
				String jumpDirectionString = ResultAnalysisEditorHelper.convertJumpDirectionToString(fieldMember.getJumpDirection());
				log.debug("Modifying jump direction. Current value is: {}", jumpDirectionString);
				// A null conversion result is shown as an empty cell instead of null.
				if(jumpDirectionString != null)
				{
					return jumpDirectionString;
				}
				else {
					return "";
				}

			}
			else if (property.equals(GenericRaceFormAnalysisEditorControl.COLUMNS[4]))
			{
				
				
			 String preferredTrackPositionString = ResultAnalysisEditorHelper.convertPreferredTrackPositionToString(fieldMember.getPreferredTrackPosition());
				log.debug("Modifying preferred track position. Current value is: {}", preferredTrackPositionString);
				if(preferredTrackPositionString != null)
				{
					return preferredTrackPositionString;
						
				}
				else
				  {
					return "";
				  }

			}
			else if (property.equals(GenericRaceFormAnalysisEditorControl.COLUMNS[5]))
			{
				
			      // Times are shown with Float.toString, so 29.5 is shown as "29.5".
			      if (fieldMember.getPredictedSectionalTime() == null) {
			    	  return "";
			      }
					return Float.toString(fieldMember.getPredictedSectionalTime());
			}
			else if (property.equals(GenericRaceFormAnalysisEditorControl.COLUMNS[7]))
			{
				if (fieldMember.getPredictedOverallTime() == null) {
					return "";
				}
				return Float.toString(fieldMember.getPredictedOverallTime());
			}
			else if (property.equals(GenericRaceFormAnalysisEditorControl.COLUMNS[13]))
			{

				if (fieldMember.getQuaddieSelectionType() != null) {
					// Shows the first letter of the enum constant name, so REGULAR is shown as "R"
					// and VALUE as "V". These are the letters modify accepts.
					return fieldMember.getQuaddieSelectionType().name().substring(0, 1);
				}
				else return "";

			}
			else if (property.equals(GenericRaceFormAnalysisEditorControl.COLUMNS[14]))
			{
				// Here we need to ask the sendout if this candidate is the good thing
				// If so return "G", else return an empty string
				if (sendout.getGoodThingFieldMemberId() != null && sendout.getGoodThingFieldMemberId().longValue() == fieldMember.getId()) {
					return "G";
				}
				return "";
			}
			else if (property.equals(GenericRaceFormAnalysisEditorControl.COLUMNS[15]))
			{
				// An updated comment takes priority over the stored comment, and a missing comment
				// is shown as an empty cell.
				if (fieldMember.getComment() == null) {
					return "";
				}
				else if (fieldMember.getComment().getUpdatedComment() != null) {
					return fieldMember.getComment().getUpdatedComment();
				}
				else if (fieldMember.getComment().getComment() != null){
					return fieldMember.getComment().getComment();
				}
				else {
					return "";
				}
			}
			else if (property.equals(GenericRaceFormAnalysisEditorControl.COLUMNS[1]))
			{
				// A missing or zero start position is shown blank
				if (fieldMember.getStartPosition() != null && fieldMember.getStartPosition().intValue() > 0) {
					// For example, position 4 is shown as "4", while null or 0 is shown blank.
					return Integer.toString(fieldMember.getStartPosition().intValue());
				}
				return "";
			}
		}
		log.debug("Error in cell modifier getValue()");
		return null;
	}

	@Override
	public void modify(Object element, String property, Object value)
	{
		try
		{
		log.debug("Cell modifier modify() element {}", element.getClass().getSimpleName());

		// modify receives the TableItem, not the element, so the field member is taken from the
		// item's data.
		if (element instanceof TableItem == false)
		{
			log.debug("Cell modifier modify() says wrong type");
			return;
		}

		TableItem tableItem = (TableItem)element;
		ISendoutCandidate fieldMember = (ISendoutCandidate)tableItem.getData();

		log.debug("Cell modifier modify() fieldMember {}", fieldMember.getClass().getSimpleName());
		
		// The property checks are independent if statements, but a column name matches at most one
		// of them.
		if (property.equals(GenericRaceFormAnalysisEditorControl.COLUMNS[1])) {
			try {
				// For example, "9" parses but is out of range, a box that is already taken is
				// refused, and "abc" throws NumberFormatException. Each case opens an error dialog
				// and leaves the position unchanged.
				int newStartPosition = Integer.parseInt(value.toString());
				if (newStartPosition < 1 || newStartPosition > MAX_START_POS) {
					String msg = "The box must be a number between 1 and " + MAX_START_POS + ".";
					log.info(msg);
					MessageDialog.openError(new Shell(), "Warning", msg);
				}
				else {
					if (parentControl.isStartPositionAlreadyPresent(newStartPosition)) {
						String msg = "Box " + newStartPosition + " is already assigned.";
						log.info(msg);
						MessageDialog.openError(new Shell(), "Warning", msg);
					} else {
						fieldMember.updateStartPosition(Integer.parseInt(value.toString()));
					}
				}
			} catch (NumberFormatException e) {
				String msg = "An invalid box number was entered.";
				log.info(msg);
				MessageDialog.openError(new Shell(), "Warning", msg);
			} 
		}

		if (property.equals(GenericRaceFormAnalysisEditorControl.COLUMNS[10]))
		{
			//only an entry of "S" marks the runner as scratched, anything else un-scratches it

			log.debug("Cell modifier modify() has <{}> for {}", value, GenericRaceFormAnalysisEditorControl.COLUMNS[10]);

			// The entry is trimmed and uppercased, so " s " also scratches the runner.
			String entry = value.toString().trim().toUpperCase();
			if (entry.equals("S"))
			{	
				fieldMember.updateScratched(true);
				// A scratched runner loses its rating. For field numbers below 9, the parent
				// control is given the old start position before it is reset to 0. Reversing that
				// order would pass 0.
				fieldMember.updateRating(null);
				
				if (fieldMember.getFieldNumber() < 9) {
					parentControl.manageScratchings(fieldMember.getStartPosition());
				}
				
				fieldMember.updateStartPosition(0);
			}
			else
			{
				// Un-scratching clears only the flag. The start position stays 0, which canModify
				// treats as editable, so a new box can be entered.
				fieldMember.updateScratched(false);
			}
			
		}

		if (property.equals(GenericRaceFormAnalysisEditorControl.COLUMNS[3]))
		{
			fieldMember.updateJumpDirection(ResultAnalysisEditorHelper.convertStringToJumpDirection(value.toString()));
			
		}

		if (property.equals(GenericRaceFormAnalysisEditorControl.COLUMNS[4]))
		{
			
			 fieldMember.updatePreferredTrackPosition(ResultAnalysisEditorHelper.convertStringToPreferredTrackPosition(value.toString()));
		}
		
		if (property.equals(GenericRaceFormAnalysisEditorControl.COLUMNS[5]))
		{
			try
			{	
			   Float newSectionalTime = Float.valueOf(value.toString());
			   //if the entered sectional or overall is > 100, assume the decimal point was not
			   //entered either by design or accident
			   if (newSectionalTime > 100) {
				   newSectionalTime = newSectionalTime/100;
			   }
			   fieldMember.updatePredictedSectionalTime(newSectionalTime);
			   
			   // The new time and the par time are converted the same way so that RaceCalculations
			   // compares like with like. A warning message is shown, but the entered time is
			   // kept.
			   DecimalNumber sectionalTimeDN = new DecimalNumber((LongToDecimalConversion.multiplyDoubleBy10000(fieldMember.getPredictedSectionalTime().floatValue())), 4, 2);
			   DecimalNumber sectionalParTimeDN = new DecimalNumber((LongToDecimalConversion.multiplyDoubleBy10000(sectionalParTime.floatValue())), 4, 2);
			   String sectionalTimeWarningMessage = RaceCalculations.isSectionalTimeValid(sectionalTimeDN, sectionalParTimeDN);
			   if (sectionalTimeWarningMessage != null) {
				   Shell shell = new Shell();
				   MessageDialog.openError(shell, "Warning", sectionalTimeWarningMessage);
			   }
			   
			} 
			catch (NumberFormatException e) 
			{
				log.warn("An invalid  predicted sectional time was entered.");
			}
		}

		if (property.equals(GenericRaceFormAnalysisEditorControl.COLUMNS[7]))
		{
			try
			{
				Float newOverallTime = Float.valueOf(value.toString());
			    if (newOverallTime > 100) {
			    	newOverallTime = newOverallTime/100;
			    }
			    fieldMember.updatePredictedOverallTime(newOverallTime);
			    
			    DecimalNumber overallTimeDN = new DecimalNumber((LongToDecimalConversion.multiplyDoubleBy10000(fieldMember.getPredictedOverallTime().floatValue())), 4, 2);
			    DecimalNumber overallParTimeDN = new DecimalNumber((LongToDecimalConversion.multiplyDoubleBy10000(overallParTime.floatValue())), 4, 2);
			    String overallTimeWarningMessage = RaceCalculations.isOverallTimeValid(overallTimeDN, overallParTimeDN);
			    if (overallTimeWarningMessage != null) {
				   Shell shell = new Shell();
				   MessageDialog.openError(shell, "Warning", overallTimeWarningMessage);
			   }
			    // Only a change to the overall time triggers a rating recalculation, and it runs
			    // after any warning dialog has closed.
			    parentControl.recalculateFieldMemberRating();
			} 
			catch (NumberFormatException e) 
			{
				log.warn("An invalid  predicted finish time was entered.");
			}
		}

		if (property.equals(GenericRaceFormAnalysisEditorControl.COLUMNS[13]))
		{
			
			// An empty entry always clears the selection, even when the limit has been reached.
			if (value == null || value.toString() == null || value.toString().length() == 0) {
				
				fieldMember.setQuaddieSelectionType(null);
				sendout.setDirty(true);
			}
			else if (sendout.quaddieSelectionCount() < MAX_QUADDIE_SELECTIONS) {
				if (value.toString().toUpperCase().compareTo("R") == 0) {
					fieldMember.setQuaddieSelectionType(ExoticMeetingSelectionType.REGULAR);
				} else if (value.toString().toUpperCase().compareTo("V") == 0) {
					fieldMember.setQuaddieSelectionType(ExoticMeetingSelectionType.VALUE);
				}
				sendout.setDirty(true);
			} 
			else {
				log.debug("Quaddie selections are at max size of {}", MAX_QUADDIE_SELECTIONS);
			}
		}
		
		if (property.equals(GenericRaceFormAnalysisEditorControl.COLUMNS[14]))
		{
			// A blank entry clears the good thing only if this member holds it. "G" moves the good
			// thing to this member and replaces any other holder. Any other text is ignored.
			if (value == null || value.toString() == null || value.toString().trim().length() == 0) {
				// G has been removed. Did it apply to this dog? If so we need to remove it.
				if (sendout.getGoodThingFieldMemberId() != null && sendout.getGoodThingFieldMemberId().longValue() == fieldMember.getId()) {
					sendout.setGoodThingFieldMemberId(null);
				}
			} else {
				if (value.toString().trim().toUpperCase().equals("G")) {
					sendout.setGoodThingFieldMemberId(fieldMember.getId());
				}
			}
		}
		
		if (property.equals(GenericRaceFormAnalysisEditorControl.COLUMNS[15]))
		{
			   // The comment is stored with its first letter capitalised by the shared render
			   // data.
			   fieldMember.updateComment(renderData.capitaliseFirstLetter(value.toString()));
		   }

		// The row and the whole table are refreshed after every edit that reaches this point,
		// including rejected ones, so the cells show the stored values again.
		parentControl.refreshRow(fieldMember);
		parentControl.refreshTable();
		}
		catch (NullPointerException e) {
			e.printStackTrace();
		}
	}
}
