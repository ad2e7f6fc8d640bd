/*
 * Builds the context menu shown when a node in a sports tree viewer is right-clicked, offering add
 * and delete actions that depend on what the node holds. handleEvent reads the viewer's current
 * selection and, for a TreeViewNode, adds items per content type: a sports team type gets "Add
 * Round", a round gets "Add Match" and "Delete Round", a match gets "Delete Match". Add actions
 * open an editor in add mode on a DTO prepared when the menu is built. Delete actions hand the
 * selected DTO to one of two handlers that the listener creates once and reuses for every click.
 */
package com.ei.hcp.client.sendout.ui.views.sports;

import com.ei.hcp.SportsTeamType;
import com.ei.hcp.client.command.handler.DeleteMatchHandler;
import com.ei.hcp.client.command.handler.DeleteRoundHandler;
import com.ei.hcp.client.sendout.core.model.TreeViewNode;
import com.ei.hcp.client.sendout.ui.util.EditorMode;
import com.ei.hcp.client.sendout.ui.util.sports.SportsEditorFactory;
import com.ei.hcp.remoting.dto.MatchDTO;
import com.ei.hcp.remoting.dto.SportsRoundDTO;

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

public class SportsNavigatorViewRightClickListener implements Listener {

	
	/**
	 * Its selection decides the menu contents, and its control supplies both the parent shell and
	 * the coordinate space of mouse events.
	 */
	private TreeViewer _viewer = null;
	private DeleteRoundHandler _roundDeletionHandler = null;
	private DeleteMatchHandler _matchDeletionHandler = null;
	
	/**
	 * SWT numbers mouse buttons from 1, and 3 is the right button; any other press builds no menu.
	 */
	private static final int RIGHT_CLICK_BUTTON = 3;
	
	
	private static Logger _log = LoggerFactory
			.getLogger(SportsNavigatorViewRightClickListener.class);
	
	public SportsNavigatorViewRightClickListener(TreeViewer viewer) {
		_viewer = viewer;
		_roundDeletionHandler = new DeleteRoundHandler();
		_matchDeletionHandler = new DeleteMatchHandler();
	}
	
	@Override
	public void handleEvent(Event event) {
		
		if (event.button == RIGHT_CLICK_BUTTON) {
        	
			ITreeSelection selection = (ITreeSelection) _viewer.getSelection();
		
			_log.debug("selection element is : {}", selection.getFirstElement() == null ? null
					: selection.getFirstElement().getClass().getName());
		
			// Empty selections and non-node elements produce no menu, since instanceof is false
			// for null.
			if(selection.getFirstElement() instanceof TreeViewNode) {
				
				TreeViewNode node = (TreeViewNode) selection.getFirstElement();
				
				Menu actionMenu = new Menu(_viewer.getControl().getShell(),
						SWT.POP_UP);
				
                if (node.getContent() instanceof SportsTeamType) {
                    
                	// Create the menu option
                	SportsTeamType type = (SportsTeamType) node.getContent();
                	MenuItem roundActionMenuItem = new MenuItem(actionMenu,SWT.PUSH);
                	roundActionMenuItem.setText("Add Round");
                	
                	// The round is created when the menu opens, not when the item is chosen, so
                	// the editor receives a new round that carries only the clicked node's team
                	// type.
                	SportsRoundDTO round = new SportsRoundDTO();
                	round.setSportsTeamType(type);
                	
                	SelectionListener  roundItemListener = new SelectionAdapter() {
                        public void widgetSelected(SelectionEvent e) {
                            SportsEditorFactory.launchEditor(round, EditorMode.ADD);
                        }
                    };
     
                    roundActionMenuItem.addSelectionListener(roundItemListener);
                	
                }
                
                // The content checks are separate ifs; content of any other type adds no item, and
                // the empty menu is still made visible below.
                if (node.getContent() instanceof SportsRoundDTO) {
                	
                	SportsRoundDTO round = (SportsRoundDTO) node.getContent();
                	
                	// Create the menu option
                	MenuItem matchActionMenuItem = new MenuItem(actionMenu,SWT.PUSH);
                	matchActionMenuItem.setText("Add Match");
                	
                	MatchDTO match = new MatchDTO();
                	// The new match takes the team type from its parent round and points back to
                	// that round, so the editor starts with both filled in.
                	match.setSportsTeamType(round.getSportsTeamType());
                	match.setRound(round);
                	
                	SelectionListener  matchItemListener = new SelectionAdapter() {
                        public void widgetSelected(SelectionEvent e) {
                        	SportsEditorFactory.launchEditor(match, EditorMode.ADD);
                        }
                    };
     
                    matchActionMenuItem.addSelectionListener(matchItemListener);
                	
                    
                	// Create the menu option
                	MenuItem roundDeleteMenuItem = new MenuItem(actionMenu,SWT.PUSH);
                	roundDeleteMenuItem.setText("Delete Round");
                	
                	// The listener captures this reference, so the delete acts on the node content
                	// seen when the menu was built.
                	final SportsRoundDTO roundDTO = round;
                	
                	SelectionListener  roundItemListener = new SelectionAdapter() {
                        public void widgetSelected(SelectionEvent e) {
                            _roundDeletionHandler.delete(roundDTO);
                        }
                    };
     
                    roundDeleteMenuItem.addSelectionListener(roundItemListener);
                	
                    
                }
                
                if (node.getContent() instanceof MatchDTO) {
    
                    MatchDTO match = (MatchDTO)node.getContent();
                    
                	// Create the menu option
                	MenuItem matchActionMenuItem = new MenuItem(actionMenu,SWT.PUSH);
                	matchActionMenuItem.setText("Delete Match");
                	
                	final MatchDTO matchDTO = match;
                	
                	SelectionListener  matchItemListener = new SelectionAdapter() {
                        public void widgetSelected(SelectionEvent e) {
                            _matchDeletionHandler.delete(matchDTO);
                        }
                    };
     
                    matchActionMenuItem.addSelectionListener(matchItemListener);
                	
                }
                
                Point pt = new Point(event.x, event.y);
    	    	// Mouse event coordinates are relative to the tree control, while Menu.setLocation
    	    	// expects display coordinates: a click at (10, 20) in a control whose top-left
    	    	// sits at (300, 200) on screen gives (310, 220).
    	    	pt = _viewer.getControl().toDisplay(pt);
	    	 
	    	    
	    	    actionMenu.setLocation(pt.x, pt.y);
	    	    // Showing the menu returns at once; the selection listeners above run later, only
	    	    // if the user picks an item.
	    	    actionMenu.setVisible(true);
	    	    	    
			}
		}
	}
	
}
