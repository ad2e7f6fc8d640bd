/*
 * Builds a new pop-up menu at the pointer on each right mouse button event over the venue table.
 * The menu always offers Add Venue, which opens the editor in add mode on a new empty venue. It
 * offers Delete Venue only when the first selected element is a venue. Every menu passes deletions
 * to the same delete handler, which is created with the listener.
 */
package com.ei.hcp.client.sendout.ui.views.sports;

import com.ei.hcp.client.command.handler.DeleteVenueHandler;
import com.ei.hcp.client.sendout.ui.util.EditorMode;
import com.ei.hcp.client.sendout.ui.util.sports.SportsEditorFactory;
import com.ei.hcp.remoting.dto.VenueDTO;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Right Click for the Venue
 */
public class SportsVenueNavigatorViewRightClickListener implements Listener {
	
	private TableViewer _viewer = null;
	private DeleteVenueHandler _deleteHandler = null;
	
	/**
	 * SWT numbers mouse buttons and reports the right button as 3; events from other buttons are
	 * ignored.
	 */
	private final static int RIGHT_CLICK_BUTTON = 3;
	
	private static Logger _log = LoggerFactory.getLogger(SportsVenueNavigatorViewRightClickListener.class);

	/**
	 * Creates the listener for the given venue table.
	 * 
	 * @param viewer the viewer whose selection drives the context menu
	 */
	public SportsVenueNavigatorViewRightClickListener(TableViewer viewer) {
		_viewer = viewer;
		_deleteHandler = new DeleteVenueHandler();
	}

	@Override
	public void handleEvent(Event event) {
		
		if (event.button == RIGHT_CLICK_BUTTON) {
			IStructuredSelection selection = (IStructuredSelection) _viewer.getSelection();
			Menu nodeActionMenu = new Menu(_viewer.getControl().getShell(), SWT.POP_UP);
			
			MenuItem add = new MenuItem(nodeActionMenu, SWT.PUSH);
			add.setText("Add Venue");
			SelectionListener addListener = new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					SportsEditorFactory.launchEditor(new VenueDTO(), EditorMode.ADD);
				}
			};
			add.addSelectionListener(addListener);
			
			
			if (selection.getFirstElement() instanceof VenueDTO) {
				MenuItem delete = new MenuItem(nodeActionMenu, SWT.PUSH);
				delete.setText("Delete Venue");
				// The venue is captured when the menu is built, so Delete acts on the row that was
				// selected when the menu opened, even if the selection changes before the item is
				// clicked.
				final VenueDTO venue = (VenueDTO) selection.getFirstElement();
				
				SelectionListener deleteListener = new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						_deleteHandler.delete(venue);
					}
				};
				
				delete.addSelectionListener(deleteListener);
			}
			
			Point pt = new Point(event.x, event.y);
			// Event coordinates are relative to the table control, but the menu needs display
			// coordinates, so the point is converted first.
			pt = _viewer.getControl().toDisplay(pt);
			nodeActionMenu.setLocation(pt.x, pt.y);
			nodeActionMenu.setVisible(true);
			
			
		}
	}

}
