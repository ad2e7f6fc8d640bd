/*
 * Opens an editor in edit mode for a meeting opportunity when its row in the exotics tree is
 * double-clicked. Type headings, empty selections and selections that are not tree selections do
 * nothing.
 */
package com.ei.hcp.client.sendout.ui.views.exotics;

import com.ei.hcp.client.sendout.core.model.TreeViewNode;
import com.ei.hcp.client.sendout.ui.util.EditorMode;
import com.ei.hcp.client.sendout.ui.util.exotics.ExoticsEditorFactory;
import com.ei.hcp.remoting.dto.ExoticMeetingOpportunityDTO;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeSelection;

public class ExoticsNavigatorViewDoubleClickListener implements IDoubleClickListener
{
	@Override
	public void doubleClick(DoubleClickEvent event) 
	{
        if (event.getSelection() != null)
        {
        	// The cast assumes the viewer always reports a structured selection, which a
        	// TreeViewer does.
        	IStructuredSelection selection = (IStructuredSelection)event.getSelection();
        	
        	if (selection instanceof TreeSelection)
        	{
        		TreeSelection treeSelection = (TreeSelection)selection;			            		
        		
        		// Only the first selected element is used, and it is assumed to be a TreeViewNode
        		// because the view's model is built from them.
        		TreeViewNode node = (TreeViewNode)treeSelection.getFirstElement();
        		
        		// This filters out heading nodes, whose content is an ExoticsType rather than a
        		// meeting.
        		if (node != null && node.getContent() instanceof ExoticMeetingOpportunityDTO)
        		{
        			ExoticMeetingOpportunityDTO exotic = (ExoticMeetingOpportunityDTO)node.getContent();
        			ExoticsEditorFactory.launchEditor(exotic, EditorMode.EDIT);
        		}
        	}
        }
	}
}
