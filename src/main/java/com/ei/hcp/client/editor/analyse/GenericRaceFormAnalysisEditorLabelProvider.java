/*
 * Supplies the text, image, font and colours for each cell of a race form analysis table whose
 * rows are sendout candidates. The constructor reads the sendout's sectional and overall par times
 * once and creates a spacer image. The table then asks getColumnText, getColumnImage, getFont,
 * getBackground and getForeground for each cell, and each of them switches on column constants
 * from GenericRaceFormAnalysisEditorControl. A red background flags predicted times that
 * RaceCalculations rejects against the par times, a missing layoff or one of 90 days or more, and
 * comments longer than MAX_COMMENT_SIZE. Scratched rows get light grey text.
 */
package com.ei.hcp.client.editor.analyse;

import com.ei.hcp.client.sendout.core.model.ISendoutCandidate;
import com.ei.hcp.client.sendout.core.model.Sendout;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.application.UIRenderingData;
import com.ei.hcp.client.sendout.ui.editors.result.ResultAnalysisEditorHelper;
import com.ei.hcp.util.DecimalNumber;
import com.ei.hcp.util.LongToDecimalConversion;
import com.ei.hcp.util.RaceCalculations;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import org.eclipse.jface.viewers.ITableColorProvider;
import org.eclipse.jface.viewers.ITableFontProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GenericRaceFormAnalysisEditorLabelProvider extends LabelProvider implements ITableLabelProvider, ITableColorProvider, ITableFontProvider {
	private final Logger log = LoggerFactory.getLogger(getClass());
	
	/**
	 * Kept only for the good-thing lookup in getColumnText.
	 */
	private Sendout sendout;
	/**
	 * The par times are read once in the constructor and are not read from the sendout again. A
	 * null par time turns off the red check for the matching predicted-time column.
	 */
	private Float sectionalParTime;
	private Float overallParTime;
	/**
	 * Created by the constructor from the plugin's icons folder. It is returned for the spacer
	 * column of any element, whether or not it is a candidate.
	 */
	private Image spacerImage;

	/**
	 * Fetched once, when the class loads. It supplies the normal and bold table fonts.
	 */
	private static final UIRenderingData renderData = Application.getUIRenderData();
	
	/**
	 * A comment is flagged red only when it is strictly longer than this. For example, 31
	 * characters turn red and 30 do not.
	 */
	private static int MAX_COMMENT_SIZE = 30;
	 
	/**
	 * The sendout must be non-null because its par times are read straight away.
	 */
	GenericRaceFormAnalysisEditorLabelProvider(Sendout sendout) {
		this.sendout = sendout;
		sectionalParTime = sendout.getSectionalParTime();
		overallParTime = sendout.getOverallParTime();
		spacerImage = AbstractUIPlugin.imageDescriptorFromPlugin("com.ei.hcp.client.sendout", "icons/form-spacer.png").createImage();
	}
	
    /**
     * {@inheritDoc}
     */
    public String getColumnText(Object element, int column) {
    	// Each branch returns its own text. A NullPointerException from any getter is caught
    	// below, so the cell shows "error" instead of stopping the painting of the table.
    	if (element instanceof ISendoutCandidate) {
    		try {
    			ISendoutCandidate member = (ISendoutCandidate)element;
    			// The columns up to the comment carry text; any other index yields "error-default",
    			// and the spacer column only shows the spacer image.
    			switch (column) {
	    			case GenericRaceFormAnalysisEditorControl.COL_NUMBER: 
	    				// A field number of zero or less counts as absent, and the cell gets null
	    				// text.
	    				if (member.getFieldNumber() > 0) {
	    					return Integer.toString(member.getFieldNumber());
	    				}
	    				else {
	    					return null;
	    				}
	    			case GenericRaceFormAnalysisEditorControl.COL_START_POSITION: 
	    				// Start positions follow the same rule: zero or less gives null.
	    				if (member.getStartPosition() > 0) {
	    					return Integer.toString(member.getStartPosition());
	    				}
	    				else {
	    					return null;
	    				}
	    			case GenericRaceFormAnalysisEditorControl.COL_NAME:
	    				return member.getUpdatedName();
	    			case GenericRaceFormAnalysisEditorControl.COL_LRS:
	    				return ResultAnalysisEditorHelper.convertJumpDirectionToString(member.getJumpDirection());
	    			case GenericRaceFormAnalysisEditorControl.COL_RMW:
	    				return ResultAnalysisEditorHelper.convertPreferredTrackPositionToString(member.getPreferredTrackPosition());
	    			case GenericRaceFormAnalysisEditorControl.COL_PRED_SECT_TIME:
	    				if(member.getPredictedSectionalTime() != null)
	    					return ResultAnalysisEditorHelper.twoDecimalPlaceFormatter.format(member.getPredictedSectionalTime());
	    				else
	    					return null;
	    			// The rank shows only for an unscratched runner that has a predicted sectional
	    			// time and a ranking above zero. A scratched runner, a missing time or a
	    			// ranking of zero or less all end in an empty string.
	    			case GenericRaceFormAnalysisEditorControl.COL_SECT_TIME_RANKING:
	    				if (!member.isScratched()) {
	    					if(member.getPredictedSectionalTime() != null)
	    						if (member.getSectionalTimeRanking() > 0) {
	    							return Integer.toString(member.getSectionalTimeRanking());
	    						}
	    					else		
	    						return "";		
	    				}
	    				return "";
	    			case GenericRaceFormAnalysisEditorControl.COL_PRED_OVERALL_TIME:
	    				if(member.getPredictedOverallTime() != null)
	    					return ResultAnalysisEditorHelper.twoDecimalPlaceFormatter.format(member.getPredictedOverallTime());
	    				else
	    					return null;
					case GenericRaceFormAnalysisEditorControl.COL_RAW_RATING:
						// A raw rating of zero or less shows as blank.
						if (member.getRawRating() > 0) {
	    					return Integer.toString(member.getRawRating());
	    				}
						else {
							return "";
						}
	    			case GenericRaceFormAnalysisEditorControl.COL_DAYS_SINCE_LAST_RACE:
	    				if (member.getDaysSinceLastRace() != null) {
	    					return member.getDaysSinceLastRace().toString();
	    				}
	    				else {
	    					return "";
	    				}
	    			case GenericRaceFormAnalysisEditorControl.COL_SCRATCHED:
	    				return member.isScratched() ? "S" : "";
	    			case GenericRaceFormAnalysisEditorControl.COL_RATING:
	    				if(member.getRating() != null) {
	    					return Integer.toString(member.getRating().getRating());
	    				}  
	    				else {
	    					return null;
	    				}
	    			// The price needs both a rating and odds. The numeric odds get two decimals,
	    			// so 3.5 shows as "3.50".
	    			case GenericRaceFormAnalysisEditorControl.COL_PRICE:
	    				if(member.getRating() != null && member.getOdds() != null) {
	    					NumberFormat nf = new DecimalFormat("0.00");
	    					return nf.format(member.getOdds().getNumeric());
	    				}
		    			else {
		    				return null;
		    			}
	    			case GenericRaceFormAnalysisEditorControl.COL_QUADDIE:
	    				// Shows only the first character of the enum constant's name.
	    				if(member.getQuaddieSelectionType() != null) {
	    					return member.getQuaddieSelectionType().name().substring(0, 1);
	    				}
	    				else {
	    					return null;
	    				}
	    			case GenericRaceFormAnalysisEditorControl.COL_GOOD_THING:
						// The null check comes first, so the good-thing id is only compared when
						// the sendout has one.
						if(sendout.getGoodThingFieldMemberId() != null && member.getId() == sendout.getGoodThingFieldMemberId()) {
	    					return "G";
	    				}
	    				else {
	    					return "";
	    				}
	                case GenericRaceFormAnalysisEditorControl.COL_COMMENT:
	                	// An updated comment wins over the original one. A candidate with no
	                	// comment object, or with neither text set, shows blank.
	                	if(member.getComment() == null) {
	                		return "";
	                	}
	                	else if (member.getComment().getUpdatedComment() != null) {
	                		log.debug("Returning the updated comment of: {}", member.getComment().getUpdatedComment());
	    					return member.getComment().getUpdatedComment();
	    				}
	    				else if (member.getComment() == null) {
	    					log.debug("Returning the original blank comment");
	    					return "";
	    				}
	                	else if (member.getComment().getComment() != null) {
	                		log.debug("Returning the original comment: {}", member.getComment().getComment());
	    					return member.getComment().getComment();
	    				}
	                	return "";
                	default:
	    				return "error-default";
	    		}
    		}
    		catch(NullPointerException e) {
    			// The trace goes to standard error, and the cell reads "error".
    			e.printStackTrace();
    			return "error";
    		}
    	}
        // An element that is not a candidate shows "Error: " followed by its toString.
        return "Error: " + element.toString();
    }
    
    /**
     * {@inheritDoc}
     */
    public Font getFont(Object element, int column) {     
    	// The predicted sectional, predicted overall, raw rating and rating columns are drawn bold
    	// for candidate rows; every other cell uses the normal table font.
    	if (element instanceof ISendoutCandidate) {
    		switch (column) {
    			case GenericRaceFormAnalysisEditorControl.COL_PRED_SECT_TIME: 
    			case GenericRaceFormAnalysisEditorControl.COL_PRED_OVERALL_TIME: 
    			case GenericRaceFormAnalysisEditorControl.COL_RAW_RATING:
    			case GenericRaceFormAnalysisEditorControl.COL_RATING:
    				return renderData.getFieldTableBoldFont();
    		}
    	}
        return renderData.getFieldTableFont();
    }
    
    /**
     * Columns other than the spacer get no image.
     */
    public Image getColumnImage(Object element, int column) {
    	if (column == GenericRaceFormAnalysisEditorControl.COL_SPACER) {
    		return spacerImage;
    	}
    	else {
    		return null;
    	}
    }
    
    /**
     * Returns red to flag a cell. Null leaves the table's default background.
     */
    public Color getBackground(Object element, int column) {
    	if (element instanceof ISendoutCandidate) {
    		ISendoutCandidate member = (ISendoutCandidate)element;
    		switch (column) {
        	case GenericRaceFormAnalysisEditorControl.COL_PRED_SECT_TIME:
        		if (member.getPredictedSectionalTime() != null && sectionalParTime != null) {
        			// The predicted time and its par time go through the same conversion, so
        			// RaceCalculations compares like with like. A non-null warning message means
        			// the check failed.
        			DecimalNumber sectionalTimeDN = new DecimalNumber(LongToDecimalConversion.multiplyDoubleBy10000(member.getPredictedSectionalTime().floatValue()), 4, 2);
        			// Unboxes sectionalParTime, which is only reached when the sendout has a
        			// sectional par time.
        			DecimalNumber sectionalParTimeDN = new DecimalNumber(LongToDecimalConversion.multiplyDoubleBy10000(sectionalParTime), 4, 2);
        			String sectionalTimeWarningMessage = RaceCalculations.isSectionalTimeValid(sectionalTimeDN, sectionalParTimeDN);
        			if (sectionalTimeWarningMessage != null) {
        				return UIRenderingData.getRedColour();
        			}
        		}
        		break;
        	case GenericRaceFormAnalysisEditorControl.COL_PRED_OVERALL_TIME:
        		if (member.getPredictedOverallTime() != null && overallParTime != null) {
        			DecimalNumber overallTimeDN = new DecimalNumber(LongToDecimalConversion.multiplyDoubleBy10000(member.getPredictedOverallTime().floatValue()), 4, 2);
        			// Same unboxing applies to overallParTime for the predicted overall time column.
        			DecimalNumber overallParTimeDN = new DecimalNumber(LongToDecimalConversion.multiplyDoubleBy10000(overallParTime), 4, 2);
        			String overallTimeWarningMessage = RaceCalculations.isOverallTimeValid(overallTimeDN, overallParTimeDN);
        			if (overallTimeWarningMessage != null) {
        				return UIRenderingData.getRedColour();
        			}
        		}
        		break;
        	// A missing value is flagged, and so is a layoff of 90 days or more. For example, 89
        	// days stays plain and 90 turns red.
        	case GenericRaceFormAnalysisEditorControl.COL_DAYS_SINCE_LAST_RACE:
        		if (member.getDaysSinceLastRace() == null) {
        			return UIRenderingData.getRedColour();
        		}
        		else {
        			if (member.getDaysSinceLastRace() >= 90) {
        				return UIRenderingData.getRedColour();
        			}
        		}
        		break;
			case GenericRaceFormAnalysisEditorControl.COL_COMMENT:
				if(member.getComment() != null) {
					// The length check follows the same precedence as the text shown. The original
					// comment is tested only when there is no updated one. An updated comment of
					// 25 characters therefore stays plain even if the original had 40.
					if(member.getComment().getUpdatedComment() != null && member.getComment().getUpdatedComment().length() > MAX_COMMENT_SIZE ) {
						return UIRenderingData.getRedColour();
					}
					else if (member.getComment().getUpdatedComment() == null && member.getComment().getComment() != null && member.getComment().getComment().length() > MAX_COMMENT_SIZE) {
						return UIRenderingData.getRedColour();
					}
				}
				break;
    		}
    	}
        return null;
    }

    /**
     * A scratched runner greys out the whole row, whatever the column. Null keeps the default
     * colour.
     */
    public Color getForeground(Object element, int column) {
    	if (element instanceof ISendoutCandidate) {
	    	ISendoutCandidate member = (ISendoutCandidate)element;
			if (member.isScratched()) {
				return UIRenderingData.getLightGreyColour();
			}
    	}
        return null;
    }
}
