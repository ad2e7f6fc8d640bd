/*
 * Builds the context menu for a right-clicked node of the sports team tree: a team type node
 * offers "Add Team", and a team node offers "Delete Team". "Add Team" opens the sports editor in
 * add mode on a new team DTO prepared while the menu is built. "Delete Team" passes the selected
 * team to one delete handler that the listener creates once and reuses. The menu appears at the
 * click point converted from control to screen coordinates.
 */
package com.ei.hcp.client.sendout.ui.views.sports;

import com.ei.hcp.SportsTeamType;
import com.ei.hcp.client.command.handler.DeleteSportsTeamHandler;
import com.ei.hcp.client.sendout.core.model.TreeViewNode;
import com.ei.hcp.client.sendout.ui.util.EditorMode;
import com.ei.hcp.client.sendout.ui.util.sports.SportsEditorFactory;
import com.ei.hcp.remoting.dto.SportsTeamDTO;

import org.eclipse.jface.viewers.ITreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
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
 * Right click menu listener for the Sports team navigator view. 
 */

public class SportsTeamNavigatorViewRightClickListener implements Listener {

	private static Logger _log = LoggerFactory.getLogger(SportsTeamNavigatorViewRightClickListener.class);
	
	private TreeViewer _viewer = null;
	/**
	 * One handler instance serves every "Delete Team" item this listener builds.
	 */
	private DeleteSportsTeamHandler _deleteHandler = null;
	
	/**
	 * SWT numbers mouse buttons from 1; 3 is the right button, and any other press is ignored.
	 */
	private static final int RIGHT_CLICK_BUTTON = 3;
	
	
	/**
	 * Creates a new Right Click listener....
	 * @param viewer
	 */
	public SportsTeamNavigatorViewRightClickListener(TreeViewer viewer) {
		_viewer = viewer;
		_deleteHandler = new DeleteSportsTeamHandler();
	}

	public void handleEvent(Event event) {
		
		if (event.button == RIGHT_CLICK_BUTTON) {
        	
			ITreeSelection selection = (ITreeSelection) _viewer.getSelection();
		
			_log.debug("selection element is : {}", selection.getFirstElement() == null ? null
					: selection.getFirstElement().getClass().getName());
			
			// No menu is built for an empty selection or for an element that is not a
			// TreeViewNode.
			if(selection.getFirstElement() instanceof TreeViewNode) {
				
				TreeViewNode node = (TreeViewNode) selection.getFirstElement();
				
				// A fresh pop-up menu, parented to the viewer's shell, is made on every right
				// click on a node.
				Menu nodeActionMenu = new Menu(_viewer.getControl().getShell(),
						SWT.POP_UP);
				
                if (node.getContent() instanceof SportsTeamType) {
                    
                	// Create the menu option
                	SportsTeamType type = (SportsTeamType) node.getContent();
                	MenuItem item = new MenuItem(nodeActionMenu,SWT.PUSH);
                	item.setText("Add Team");
                	
                	// Only the type is set, so the editor starts from an otherwise empty team of
                	// the clicked type.
                	SportsTeamDTO team = new SportsTeamDTO();
                	team.setSportsTeamType(type);
                	
                	SelectionListener  addListener = new SelectionAdapter() {
                        public void widgetSelected(SelectionEvent e) {
                            SportsEditorFactory.launchEditor(team, EditorMode.ADD);
                        }
                    };
     
                    item.addSelectionListener(addListener);
                	
                }
                
                if (node.getContent() instanceof SportsTeamDTO) {
                	
                	// Create the menu option
                	MenuItem item = new MenuItem(nodeActionMenu,SWT.PUSH);
                	item.setText("Delete Team");
                	
                	// The anonymous listener captures this team, so deletion acts on the node
                	// content seen when the menu was built.
                	SportsTeamDTO team = (SportsTeamDTO) node.getContent();
                	
                	SelectionListener  deleteListener = new SelectionAdapter() {
                        public void widgetSelected(SelectionEvent e) {
                            _deleteHandler.delete(team);
                        }
                    };
     
                    item.addSelectionListener(deleteListener);
                	
                }
                
                
                Point pt = new Point(event.x, event.y);
    	    	// Event coordinates are relative to the tree; toDisplay shifts them by the
    	    	// control's screen origin, so (10, 20) at origin (300, 200) becomes (310, 220), as
    	    	// Menu.setLocation expects.
    	    	pt = _viewer.getControl().toDisplay(pt);
	    	 
	    	    
	    	    nodeActionMenu.setLocation(pt.x, pt.y);
	    	    nodeActionMenu.setVisible(true);
	    	    	    
			}
		}
			
	}

}
