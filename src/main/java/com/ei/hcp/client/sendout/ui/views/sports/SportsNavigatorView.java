/*
 * Shows a tree of sports types, each holding its rounds and each round its matches, all fetched
 * from the sports service for the logged-on user. fillSportsViewer refetches and rebuilds the
 * whole tree under a fresh hidden root; it runs when the controls are created, when the Show All
 * Matches menu toggle runs, and on each activity event. Unless that toggle is checked, only data
 * from a cut-off one day before construction is requested. The view subscribes to sports activity
 * in the constructor and unsubscribes in dispose.
 */
package com.ei.hcp.client.sendout.ui.views.sports;

import com.ei.hcp.SportsTeamType;
import com.ei.hcp.client.sendout.core.model.TreeViewNode;
import com.ei.hcp.client.sendout.core.model.listener.IConsoleActivityListener;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.views.IViewEventHandlerConfigure;
import com.ei.hcp.client.sendout.ui.views.TreeViewContentProvider;
import com.ei.hcp.remoting.dto.MatchDTO;
import com.ei.hcp.remoting.dto.SportsRoundDTO;
import com.ei.hcp.remoting.dto.UserDTO;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.part.ViewPart;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SportsNavigatorView extends ViewPart implements IConsoleActivityListener, IViewEventHandlerConfigure {

	public static final String ID = "com.ei.hcp.client.sendout.ui.views.sports.sportsView";

	private Tree _sportsTree;
	private TreeViewer _sportsTreeView;
	private SportsNavigatorViewRightClickListener _rightClickListener = null;

	private List<SportsRoundDTO> _rounds;
	IMenuManager _viewMenu;
	private SportsNavigatorViewShowAllMatchesAction _showAllMatchesAction = null;
	private boolean _showAllMatches = false;

	/**
	 * Fixed once in the constructor and not moved afterwards, so a view left open keeps the
	 * cut-off computed when it was built.
	 */
	private Date DEFAULT_DATE = null;
	
	// An instance of the logging object.
	private static Logger _log = LoggerFactory.getLogger(SportsNavigatorView.class);

	public SportsNavigatorView() {
		_log.debug("Creating the sports navigator view part");
		
		setPartName("Sports");
		setTitleToolTip("All Sports");
		
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());
		// add on DAY_OF_YEAR rolls into the month and year as needed, so a view built at 09:00 on
		// the first day of a year gets 09:00 on the last day of the previous year.
		cal.add(Calendar.DAY_OF_YEAR, -1); 
		
		DEFAULT_DATE = new Date();
		DEFAULT_DATE.setTime(cal.getTimeInMillis());
		
		_log.debug("Configuring the fetch matches default date to {}", DEFAULT_DATE);
		
		Application.getSportsActivity().subscribeActivityListener(this);

	}

	/**
	 * This is a callback that will allow us to create the viewer and initialize
	 * it.
	 */
	public void createPartControl(Composite parent) {

		_sportsTree = new Tree(parent, SWT.BORDER | SWT.SINGLE);
		GridData sportsTreeData = new GridData(GridData.FILL_BOTH);
		_sportsTree.setLayoutData(sportsTreeData);

		_sportsTreeView = new TreeViewer(_sportsTree);
		_sportsTreeView.setContentProvider(new TreeViewContentProvider());
		_sportsTreeView.setLabelProvider(new SportsNavigatorViewLabelProvider());
		_sportsTreeView.expandAll();
		_sportsTreeView.addDoubleClickListener(new SportsNavigatorViewDoubleClickListener());

		// configure the right click listener
		_rightClickListener = new SportsNavigatorViewRightClickListener(_sportsTreeView);


		// Must follow the viewer setup above, since fillSportsViewer ends by setting the viewer's
		// input.
		fillSportsViewer();

		createMenu();
	}
	
	/**
	 * Set the value of the show all matches filter
	 * @param showAllMatches
	 */
	public void setShowAllMatches(boolean showAllMatches) {
		// Only stores the flag; the tree changes once fillSportsViewer is called, as the menu
		// action does straight after.
		_showAllMatches = showAllMatches;
	}
	
	private void getData() {
		
		// get the logged on user from the application model in order to access the service layer
		UserDTO user = Application.getUser().getLoggedOnUserDto();
		
		// note if show all matches is checked then dont apply the date filter
		Date fromDate = (_showAllMatches ? null : DEFAULT_DATE);
		
		// Replaces the previous rounds on every call; a null result leaves the tree with just the
		// sports-type nodes.
		_rounds = Application.getServiceProxy().getSportsService().getAllRoundsWithMatchesFromDate(user, fromDate);
	}

	public void fillSportsViewer() {

		// get the data from the service
		getData();

		// root is invisible
		TreeViewNode root = new TreeViewNode(null);

		// One node per enum value, in declaration order, so every sports type shows even when it
		// has no rounds.
		for (SportsTeamType type : SportsTeamType.values()) {
			TreeViewNode sportsTypeChild = new TreeViewNode(root, type);
			root.addChild(sportsTypeChild);
		}

		List<TreeViewNode> sportsTypeChildren = root.getChildren();
		if (_rounds != null) {
			for (SportsRoundDTO round : _rounds) {
				for (TreeViewNode child : sportsTypeChildren) {
					// A round goes under the type node equal to its own type and the break ends
					// the search there, so each round is added once; a round with a null type
					// matches no node and is left out.
					if (((SportsTeamType) child.getContent()).equals(round.getSportsTeamType())) {
						
						_log.debug("Adding round {} to tree viewer", round);
						
						TreeViewNode roundNode = new TreeViewNode(child, round);
						child.addChild(roundNode);

						if (round.getMatches() != null) {
							for (MatchDTO match : round.getMatches()) {
								TreeViewNode matchNode = new TreeViewNode(roundNode, match);
								roundNode.addChild(matchNode);
							}
						}
						break;
					}
				}
			}
		}

		_sportsTreeView.setInput(root);
	}

	private void createMenu() {
		_viewMenu = this.getViewSite().getActionBars().getMenuManager();
		_showAllMatchesAction = new SportsNavigatorViewShowAllMatchesAction(this);
		_viewMenu.add(_showAllMatchesAction);
	}

	/**
	 * Action to show or hide match data for matches before yesterday
	 */
	private class SportsNavigatorViewShowAllMatchesAction extends Action {
		private SportsNavigatorView _view = null;
		public SportsNavigatorViewShowAllMatchesAction(SportsNavigatorView view) {
			// As a checkbox action its checked state is toggled before run is invoked from the
			// menu, so isChecked gives the new setting.
			super("Show All Matches", IAction.AS_CHECK_BOX);
			_view = view;
		}
		public void run() {
			
			_log.debug("Setting show all matches filter to {}", isChecked());
			
			_view.setShowAllMatches(isChecked());
			_view.fillSportsViewer();
			
		}
	}


	/**
	 * Passing the focus request to treeViewer to handle
	 */
	public void setFocus() {

		_sportsTreeView.getControl().setFocus();
	}

	@Override
	public void enableRightClick(boolean enable) {
		if (enable) {
			this._sportsTreeView.getControl().addListener(SWT.MouseDown, _rightClickListener);
		} else {
			this._sportsTreeView.getControl().removeListener(SWT.MouseDown, _rightClickListener);
		}
	}

	@Override
	public void dispose() {
		// A closed view stops listening, so later activity events do not reach its disposed tree.
		Application.getSportsActivity().unSubscribeActivityListener(this);
		super.dispose();
	}

	@Override
	public void activityChanged() {
		
		fillSportsViewer();
		_sportsTreeView.refresh();
	}

}
