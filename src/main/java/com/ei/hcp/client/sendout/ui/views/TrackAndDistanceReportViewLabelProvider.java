/*
 * Supplies the cell text for each TrackDistanceWrapper row of the track and distance report table,
 * picking a wrapper field by the column index constants defined on TrackAndDistanceReportView. A
 * missing optional field shows as an empty string. Any exception raised while reading a row is
 * logged and also shown as an empty cell. The image, color and font hooks all return null, so the
 * table keeps its default icons, colors and font for every cell.
 */
package com.ei.hcp.client.sendout.ui.views;

import com.ei.hcp.client.sendout.core.model.TrackDistanceWrapper;

import org.eclipse.jface.viewers.ITableColorProvider;
import org.eclipse.jface.viewers.ITableFontProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TrackAndDistanceReportViewLabelProvider extends LabelProvider implements ITableLabelProvider, 
ITableColorProvider, ITableFontProvider {

	private static final Logger log = LoggerFactory.getLogger(TrackAndDistanceReportViewLabelProvider.class);
	
	public TrackAndDistanceReportViewLabelProvider() {
		super();
	}

	@Override
	public Image getColumnImage(Object element, int columnIndex) {
		
		// No column has an icon; returning null leaves every cell without an image.
		return null;
	}

	@Override
	public String getColumnText(Object element, int columnIndex) {
        // An element of any other type gets an empty cell.
        if (element instanceof TrackDistanceWrapper) {
        	TrackDistanceWrapper tdWrapper = (TrackDistanceWrapper)element;
        	
        	// Any exception thrown while reading the wrapper is caught below, so a failing getter
        	// gives an empty cell instead of escaping into the viewer's painting.
        	try {
	            switch(columnIndex) {
	                case TrackAndDistanceReportView.COL_TRACK:  
	                	return tdWrapper.getTrackName();
	                case TrackAndDistanceReportView.COL_TRACK_TYPE:  
		                // The track type column shows only the first competitor type; a null or empty list
		                // falls through to the distance text below.
		                if (tdWrapper.getTrackCompetitorTypes() != null) {
		                	if (tdWrapper.getTrackCompetitorTypes().size() > 0) {
		                		return tdWrapper.getTrackCompetitorTypes().get(0).getDescription();
		                	}
		                }
		                // Only the track type case can reach the return after the switch, so a track without
		                // competitor types shows its distance in that column.
		                break;
	                case TrackAndDistanceReportView.COL_DISTANCE:  
		                return String.format("%d", tdWrapper.getDistance());
	                case TrackAndDistanceReportView.COL_OVERALL_PAR_T:
                		// Each optional field is checked for null first, so a missing par time
                		// shows blank instead of failing on toString.
                		if (tdWrapper.getOverallParTime() == null) {
                			return "";
                		}
	                	return tdWrapper.getOverallParTime().toString();
	                case TrackAndDistanceReportView.COL_SECTIONAL_MARKER:  
                		if (tdWrapper.getSectionalMarker() == null) {
                			return "";
                		}
	                	return tdWrapper.getSectionalMarker();
	                case TrackAndDistanceReportView.COL_SECTIONAL_PAR_T:
	            		if (tdWrapper.getSectionalParTime() == null) {
	            			return "";
	            		}
		                return tdWrapper.getSectionalParTime().toString();
	                case TrackAndDistanceReportView.COL_DISTANCE_GROUP:
	            		if (tdWrapper.getDistanceGroup() == null) {
	            			return "";
	            		}
		                // The distance group is formatted only when set; a null group gives an
		                // empty cell.
		                return String.format("%d", tdWrapper.getDistanceGroup());
	                default:       
	                    // An index with no matching column constant is logged as an error and
	                    // shown blank.
	                    log.error("Unspecified column in content model");
	                    return ""; 
	            }
	            return String.format("%d", tdWrapper.getDistance());
        	} catch(Exception ex) {
        		// Only the exception message is logged, not the stack trace.
        		log.error("Error getting column text {}", ex.getMessage());
        		return "";
        	}
        }
		
		return "";
	}

	@Override
	public Color getBackground(Object element, int columnIndex) {
		
		// Null keeps the table's default background; the foreground and font hooks below do the
		// same.
		return null;
	}

	@Override
	public Color getForeground(Object element, int columnIndex) {
		
		return null;
	}

	@Override
	public Font getFont(Object element, int columnIndex) {
		
		return null;
	}
}
