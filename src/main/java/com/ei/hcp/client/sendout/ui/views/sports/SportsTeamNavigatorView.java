/*
 * Shows every sports team type as a top-level node of a single-selection tree, with the logged-on
 * user's teams beneath their type. The view rebuilds that tree whenever the sports activity
 * notifies it. The constructor subscribes to that activity and dispose unsubscribes, so
 * notifications stop once the view is closed. createPartControl wires the label provider, the
 * double-click editor launcher and the right-click menu to the viewer before fillTeamViewer loads
 * the data.
 */
package com.ei.hcp.client.sendout.ui.views.sports;

import com.ei.hcp.SportsTeamType;
import com.ei.hcp.client.sendout.core.model.TreeViewNode;
import com.ei.hcp.client.sendout.core.model.listener.IConsoleActivityListener;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.views.TreeViewContentProvider;
import com.ei.hcp.remoting.dto.SportsTeamDTO;
import com.ei.hcp.remoting.dto.UserDTO;

import java.util.List;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.part.ViewPart;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SportsTeamNavigatorView extends ViewPart implements IConsoleActivityListener {

	private static Logger _log = LoggerFactory
			.getLogger(SportsTeamNavigatorView.class);
	
	public static final String ID = 
			"com.ei.hcp.client.sendout.ui.views.sports.sportsTeam";
	
	private Tree 		_sportsTeamTree;
	private TreeViewer	_sportsTeamTreeView;
	
	public SportsTeamNavigatorView() {
		_log.debug("Creating the sports team navigator view part");
		setPartName("Sports Team");
		setTitleToolTip("All Sports Teams");		
		
		// Subscribe...
		Application.getSportsActivity().subscribeActivityListener(this);
	}
	
	@Override
	public void createPartControl(Composite parent) {
		
		_sportsTeamTree = new Tree(parent, SWT.BORDER | SWT.SINGLE);
		GridData comboData = new GridData(GridData.FILL_BOTH);
		_sportsTeamTree.setLayoutData(comboData);

		_sportsTeamTreeView = new TreeViewer(_sportsTeamTree);
		_sportsTeamTreeView.setContentProvider(new TreeViewContentProvider());
		_sportsTeamTreeView
				.setLabelProvider(new SportsTeamNavigatorViewLabelProvider());
		_sportsTeamTreeView
				.addDoubleClickListener(new SportsTeamNavigatorViewDoubleClickListener());
		// The listener receives raw mouse-down events for every button and itself ignores all but
		// the right one.
		_sportsTeamTreeView.getControl().addListener(SWT.MouseDown,
				new SportsTeamNavigatorViewRightClickListener(_sportsTeamTreeView));		

		_sportsTeamTreeView.expandAll();		
		
		fillTeamViewer();
					
	}
	
	/**
	 * Builds a new model on each call: a root that carries no content, one child per
	 * SportsTeamType value in declaration order, then each team appended under the child whose
	 * type equals its own.
	 */
	private void fillTeamViewer() {
		
		// One node per sports team type
		TreeViewNode root = new TreeViewNode(null);
		
		for(SportsTeamType type : SportsTeamType.values()) {
			TreeViewNode sportsTypeChild = new TreeViewNode(root,type);
			root.addChild(sportsTypeChild);
		}
		
		UserDTO user = Application.getUser().getLoggedOnUserDto();
		
		List<SportsTeamDTO> teams = Application.getServiceProxy()
				.getSportsAdministrationService().getAllSportsTeams(user);
				
		List<TreeViewNode> sportsTypeChildren = root.getChildren();
		
		// A null result from the service leaves just the type nodes, with no teams.
		if(teams != null) {
			for(SportsTeamDTO team : teams) {
				for(TreeViewNode child : sportsTypeChildren) {
					// A team whose type is null equals no child's type and is left out of the
					// tree.
					if(((SportsTeamType)child.getContent()).equals(team.getSportsTeamType())) {
						_log.debug("Adding team {} to tree viewer" , team);
						child.addChild(new TreeViewNode(child,team));
						break;
					}
				}
			}
		}
				
		// Setting the input replaces the whole model the viewer held before.
		_sportsTeamTreeView.setInput(root);
		
		
	}
	
	
	@Override
	public void setFocus() {
		_sportsTeamTreeView.getControl().setFocus();
	}

	@Override
	public void dispose() {
		Application.getSportsActivity().unSubscribeActivityListener(this);
		super.dispose();
	}


	@Override
	public void activityChanged() {
		// The rebuild fetches the teams again from the service, and refresh then redraws the
		// viewer from the new root.
		fillTeamViewer();
		_sportsTeamTreeView.refresh();
	}

}
