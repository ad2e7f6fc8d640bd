/*
 * Opens an editor in EDIT mode through SportsEditorFactory for the round or match that was
 * double-clicked in the sports tree; double-clicks on sports-type nodes or other content do
 * nothing.
 */
package com.ei.hcp.client.sendout.ui.views.sports;

import com.ei.hcp.client.sendout.core.model.TreeViewNode;
import com.ei.hcp.client.sendout.ui.util.EditorMode;
import com.ei.hcp.client.sendout.ui.util.sports.SportsEditorFactory;
import com.ei.hcp.remoting.dto.MatchDTO;
import com.ei.hcp.remoting.dto.SportsRoundDTO;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeSelection;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SportsNavigatorViewDoubleClickListener implements IDoubleClickListener {

	// An instance of the logging object.
	private static Logger _log = LoggerFactory.getLogger(SportsNavigatorViewDoubleClickListener.class);

	@Override
	public void doubleClick(DoubleClickEvent event) {
		if (event.getSelection() != null) {

			// The cast assumes a structured selection, and only a TreeSelection goes further.
			IStructuredSelection selection = (IStructuredSelection) event.getSelection();
			if (selection instanceof TreeSelection) {
				TreeSelection treeSelection = (TreeSelection) selection;
				
				// Only the first element is used, which suits the single-selection tree the sports
				// view creates.
				TreeViewNode node = (TreeViewNode) treeSelection.getFirstElement();
				
				if(node != null){
					if(node.getContent() instanceof SportsRoundDTO){
						SportsRoundDTO round = (SportsRoundDTO)node.getContent();
						SportsEditorFactory.launchEditor(round, EditorMode.EDIT);
					}else if(node.getContent() instanceof MatchDTO){
						MatchDTO match = (MatchDTO)node.getContent();
						SportsEditorFactory.launchEditor(match, EditorMode.EDIT);
					}
				}
			}
		}

	}

}
