/*
 * Lets users edit four columns of the track and distance table in place: overall par time,
 * sectional marker, sectional par time and distance group, addressed by entries 3 to 6 of
 * TrackAndDistanceReportView.COLUMNS. canModify decides whether a cell opens an editor, getValue
 * hands the editor the current field as a string, and modify parses the edited text back into the
 * TrackDistanceWrapper. A field is written and the wrapper marked dirty only when the stored value
 * was null or differs from the parsed one. After every modify call the table viewer is refreshed
 * so the new values are shown.
 */
package com.ei.hcp.client.sendout.ui.views;

import com.ei.hcp.CompetitorType;
import com.ei.hcp.client.sendout.core.model.TrackDistanceWrapper;
import com.ei.hcp.util.DecimalNumber;
import com.ei.hcp.util.LongToDecimalConversion;

import java.text.ParseException;
import java.util.List;

import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.TableItem;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TrackAndDistanceTableViewerCellModifier implements ICellModifier {

	private static final Logger log = LoggerFactory.getLogger(TrackAndDistanceTableViewerCellModifier.class);
	
	/**
	 * Held only so that modify can refresh the table after an edit.
	 */
	private TableViewer tableViewer;
	
	/**
	 * Threshold and divisor for par time entries in modify: a parsed time that compares greater
	 * than this value is divided by it once.
	 */
	@SuppressWarnings("deprecation")
	private static final DecimalNumber oneHundred = new DecimalNumber(10000L, 2, 2);
	
	/**
	 * Inclusive bounds for the distance group; modify ignores numeric entries outside 1 to 6.
	 */
	private final long MIN_DISTANCE_GROUP = 1;
	private final long MAX_DISTANCE_GROUP = 6;
	

	public TrackAndDistanceTableViewerCellModifier(TableViewer tableViewer) {
		super();
		this.tableViewer = tableViewer;
	}

	@Override
	public boolean canModify(Object element, String property) {
        
		if (element instanceof TrackDistanceWrapper) {
    		TrackDistanceWrapper tdWrapper = (TrackDistanceWrapper)element;
    		List<CompetitorType> trackCompetitorTypes = tdWrapper.getTrackCompetitorTypes();
    		
    		// A null competitor type list does not block editing; only a non-null list that lacks
    		// GREYHOUND does, whatever the column.
    		if (trackCompetitorTypes != null) {
    			// allow cell modification if the track contains the greyhound competitor type
        		if (trackCompetitorTypes.contains(CompetitorType.GREYHOUND)) {
        		} else {
      				log.debug("Preventing modification of property {} because the track does not have the competitor type {}", property, CompetitorType.GREYHOUND);
        			return false;
        		}
    		}
    	}
   
        // Once past the competitor type check, only the four editable column properties return
        // true, and every other column stays read-only.
        if (property.equals(TrackAndDistanceReportView.COLUMNS[3])) {
            return true;
        } else if (property.equals(TrackAndDistanceReportView.COLUMNS[5])) {
        	return true;
        } else if (property.equals(TrackAndDistanceReportView.COLUMNS[4])) {
        	return true;
        } else if (property.equals(TrackAndDistanceReportView.COLUMNS[6])) {
        	return true;
        }
        
        return false;
	}

	@Override
	public Object getValue(Object element, String property) {
        
		try {
	        // Each editable property returns its field as a string, and a null field becomes an
	        // empty string so the editor starts blank.
	        if (element instanceof TrackDistanceWrapper) {
	        	TrackDistanceWrapper tdWrapper = (TrackDistanceWrapper)element;
	
	        	if (property.equals(TrackAndDistanceReportView.COLUMNS[3])) {
	        		if (tdWrapper.getOverallParTime() == null) {
	        			return "";
	        		}
					return tdWrapper.getOverallParTime().toString();
			    } else if (property.equals(TrackAndDistanceReportView.COLUMNS[5])) {
	        		if (tdWrapper.getSectionalParTime() == null) {
	        			return "";
	        		}
			        return tdWrapper.getSectionalParTime().toString();
			    } else if (property.equals(TrackAndDistanceReportView.COLUMNS[4])) {
	        		if (tdWrapper.getSectionalMarker() == null) {
	        			return "";
	        		}
			        return tdWrapper.getSectionalMarker();
			    } else if (property.equals(TrackAndDistanceReportView.COLUMNS[6])) {
	        		if (tdWrapper.getDistanceGroup() == null) {
	        			return "";
	        		}
			        return tdWrapper.getDistanceGroup().toString();
			    }
			}
			
		} catch (NullPointerException ex) {
			// A NullPointerException, for example from a null property, is logged and the method
			// falls through to return null.
			log.error("Error getting value {}", ex.getMessage());
		}

	    // Null is returned for elements that are not wrappers and for properties that are not
	    // editable.
	    return null;
	}

	@Override
	public void modify(Object element, String property, Object value) {
        try {
	    	// JFace passes the TableItem here rather than the row element given to canModify and
	    	// getValue, so the wrapper is read from the item's data.
	    	if (element instanceof TableItem) {
		        TableItem tableItem = (TableItem)element;
		
		        if (tableItem.getData() instanceof TrackDistanceWrapper) {
		        	TrackDistanceWrapper tdWrapper = (TrackDistanceWrapper)tableItem.getData();
		
		        	if (property.equals(TrackAndDistanceReportView.COLUMNS[3])) {
		        		 DecimalNumber originalOverallParTime = tdWrapper.getOverallParTime();
		        		 try { 
				        	// The entered text is scaled by 10000 into a long and wrapped as a
				        	// DecimalNumber. Text that cannot be parsed throws ParseException,
				        	// which is logged and leaves the stored par time unchanged.
				        	DecimalNumber overallPt = new DecimalNumber(LongToDecimalConversion.multiplyDecimalStringBy10000(value.toString()), 4, 2);
				        	
				            // An entry above oneHundred is divided by it a single time; the result
				            // is stored as it stands, even if it is still above the threshold.
				            if (overallPt.compareTo(oneHundred) > 0) {
				            	overallPt = overallPt.divideBy(oneHundred);
				            }
				        	
				            // A null stored time is replaced by the entry. A stored time is
				            // replaced only if compareTo reports a difference, so re-entering the
				            // same value leaves the dirty flag untouched.
				            if ((originalOverallParTime == null) && (overallPt != null)) {
				            	tdWrapper.setIsDirty(true);
				            	tdWrapper.setOverallParTime(overallPt);
				            } else if ((originalOverallParTime != null) && (overallPt != null)) {
					            if (originalOverallParTime.compareTo(overallPt) != 0) {
					            	tdWrapper.setIsDirty(true);
					            	tdWrapper.setOverallParTime(overallPt);
					            }
				            }
		        		 } catch(ParseException ex) {
		        			 log.error("Error parsing Decimal number string {}", ex.getMessage());
		        		 }
				    }
				    
		        	if (property.equals(TrackAndDistanceReportView.COLUMNS[5])) {
		        		DecimalNumber originalSectionalParTime = tdWrapper.getSectionalParTime();
		        		try { 
				        	// The sectional par time uses the same parsing, scaling and change
				        	// test as the overall par time above.
				        	DecimalNumber sectionalPt = new DecimalNumber(LongToDecimalConversion.multiplyDecimalStringBy10000(value.toString()), 4, 2);
				
				            if (sectionalPt.compareTo(oneHundred) > 0) {
				            	sectionalPt = sectionalPt.divideBy(oneHundred);
				            }
				        	
				            if ((originalSectionalParTime == null) && (sectionalPt != null)) {
				            	tdWrapper.setIsDirty(true);
				            	tdWrapper.setSectionalParTime(sectionalPt);
				            } else if ((originalSectionalParTime != null) && (sectionalPt != null)) {
					            if (originalSectionalParTime.compareTo(sectionalPt) != 0) {
					            	tdWrapper.setIsDirty(true);
					            	tdWrapper.setSectionalParTime(sectionalPt);;
					            }
				            }
		        		 } catch(ParseException ex) {
		        			 log.error("Error parsing Decimal number string {}", ex.getMessage());
		        		 }
				    }
		        	
		        	if (property.equals(TrackAndDistanceReportView.COLUMNS[4])) {
		        		String originalSectionalMarker = tdWrapper.getSectionalMarker();
		        		 
			            // With no stored marker, an empty entry is ignored. With a stored marker,
			            // any different text, including an empty string, replaces it and marks the
			            // row dirty.
			            if ((originalSectionalMarker == null) && (value != null)) {
			            	if (value.toString().length() > 0) {
				            	tdWrapper.setIsDirty(true);
				            	tdWrapper.setSectionalMarker(value.toString());
			            	}
			            } else if ((originalSectionalMarker != null) && (value != null)) {
				            if (originalSectionalMarker.compareTo(value.toString()) != 0) {
				            	tdWrapper.setIsDirty(true);
				            	tdWrapper.setSectionalMarker(value.toString());
				            }
			            }
				    }
				    
		        	if (property.equals(TrackAndDistanceReportView.COLUMNS[6]) && value != null) {
	        		
			        	// check whether user input is numeric
	    				Long valueAsLong = null;
	        			try { 
	        				// Non-numeric text leaves valueAsLong null, so the edit is dropped
	        				// after a debug log.
	        				valueAsLong = Long.valueOf(value.toString());
	        			} catch (NumberFormatException e) {
	        				log.debug("User input non-numeric value in numeric field");
				      	}
				  
	                     
			            if (valueAsLong != null) {
			            	// For example, entering 7 is ignored, and entering 3 over a stored 3
			            	// changes nothing. Entering 3 over a stored 5, or where no group is
			            	// stored, stores 3 and marks the row dirty.
			            	if ((valueAsLong >= MIN_DISTANCE_GROUP) && (valueAsLong <= MAX_DISTANCE_GROUP)) {
				            	if (tdWrapper.getDistanceGroup() != null) {
				            		Long originalDistanceGroup = tdWrapper.getDistanceGroup();
		
				            		if (originalDistanceGroup.compareTo(valueAsLong) != 0) {
					            		tdWrapper.setIsDirty(true);
						            	tdWrapper.setDistanceGroup(valueAsLong);
				            		}
				            	} else {
		            				tdWrapper.setIsDirty(true);
					            	tdWrapper.setDistanceGroup(valueAsLong);
				            	}
			            	}
			            }
				    }
		        }
        	}
        } catch (NullPointerException ex) {
        	// The NullPointerException is logged by its message only, and the refresh below still
        	// runs.
        	log.error("Error modifying cell data {}", ex.getMessage());
        }
        
        // The whole viewer is refreshed on every call, including edits that changed nothing or
        // failed to parse.
        tableViewer.refresh();
	}
}
