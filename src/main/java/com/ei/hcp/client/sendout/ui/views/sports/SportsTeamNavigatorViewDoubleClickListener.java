/*
 * Opens the sports editor in edit mode for a team when its node is double-clicked; double-clicks
 * on type nodes or anything else do nothing.
 */
package com.ei.hcp.client.sendout.ui.views.sports;

import com.ei.hcp.client.sendout.core.model.TreeViewNode;
import com.ei.hcp.client.sendout.ui.util.EditorMode;
import com.ei.hcp.client.sendout.ui.util.sports.SportsEditorFactory;
import com.ei.hcp.remoting.dto.SportsTeamDTO;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeSelection;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SportsTeamNavigatorViewDoubleClickListener implements IDoubleClickListener {
	
	private static Logger _log = LoggerFactory
			.getLogger(SportsTeamNavigatorViewDoubleClickListener.class);
	
	
	@Override
	public void doubleClick(DoubleClickEvent event) {
		
		if(event.getSelection() != null) {
			
			// Tree viewers report structured selections, so this cast holds for the tree this
			// listener is attached to.
			IStructuredSelection selection = (IStructuredSelection)event.getSelection();
		
			if(selection instanceof TreeSelection) {
				
				TreeSelection treeSelection = (TreeSelection)selection;
				
				// Get the first element as a tree node
				TreeViewNode node = (TreeViewNode)treeSelection.getFirstElement();
			
				if((node!= null) && (node.getContent() != null) && (node.getContent() instanceof SportsTeamDTO)) {
				
					// Get the team from the node
					SportsTeamDTO team = (SportsTeamDTO)node.getContent();
					
					// launch the editor
					SportsEditorFactory.launchEditor(team, EditorMode.EDIT);
					
				}
				
			}

			
		}
	}
}
