/*
 * Opens the venue editor in edit mode when a double-click lands on a row whose first selected
 * element is a venue DTO. Any other selection, including an empty one, does nothing.
 */
package com.ei.hcp.client.sendout.ui.views.sports;

import com.ei.hcp.client.sendout.ui.util.EditorMode;
import com.ei.hcp.client.sendout.ui.util.sports.SportsEditorFactory;
import com.ei.hcp.remoting.dto.VenueDTO;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Double Click Listener for the Venue editing.
 */
public class SportsVenueNavigatorViewDoubleClickListener implements IDoubleClickListener {
	
	private static Logger _log = LoggerFactory.getLogger(SportsVenueNavigatorViewDoubleClickListener.class);

	@Override
	public void doubleClick(DoubleClickEvent event) {
		
		if (event.getSelection() != null) {
			IStructuredSelection selection = (IStructuredSelection)event.getSelection();
			
			// instanceof is false for a null first element, so an empty selection falls through
			// without opening an editor.
			if (selection.getFirstElement() instanceof VenueDTO) {
				VenueDTO venue = (VenueDTO) selection.getFirstElement();
				
				SportsEditorFactory.launchEditor(venue, EditorMode.EDIT);
				
			}
		}
	}

}
