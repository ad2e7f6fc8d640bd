/*
 * Shows exotic meeting opportunities in an Eclipse view as a tree, with one heading per
 * ExoticsType and each meeting listed under the heading that matches its type. The constructor
 * sets a fetch cutoff one day before construction and subscribes to exotics activity.
 * createPartControl then builds the viewer and calls fillViewer, which fetches either every
 * meeting or only those from the cutoff, sorts them and rebuilds the whole tree model. A "Show All
 * Exotics" check-box menu action flips that choice and refills the tree. Activity notifications
 * after the first also refill it, and dispose removes the subscription.
 */
package com.ei.hcp.client.sendout.ui.views.exotics;

import com.ei.hcp.ExoticsType;
import com.ei.hcp.client.sendout.core.model.TreeViewNode;
import com.ei.hcp.client.sendout.core.model.listener.IConsoleActivityListener;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.client.sendout.ui.views.IViewEventHandlerConfigure;
import com.ei.hcp.client.sendout.ui.views.TreeViewContentProvider;
import com.ei.hcp.remoting.dto.ExoticMeetingOpportunityDTO;
import com.ei.hcp.remoting.dto.UserDTO;
import com.ei.hcp.remoting.dto.support.ExoticMeetingOpportunityDTOComparator;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.part.ViewPart;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExoticsNavigatorView extends ViewPart implements IConsoleActivityListener, IViewEventHandlerConfigure
{
	private static Logger _log = LoggerFactory.getLogger(ExoticsNavigatorView.class);
	
	public static final String ID = "com.ei.hcp.client.sendout.ui.views.exotics.exoticsView";

	private Tree _exoticsTree;
	private TreeViewer _exoticsTreeView;

	private List<ExoticMeetingOpportunityDTO> _exotics;
	
	private boolean _showAllExotics = false;
	
	/**
	 * Set once in the constructor and never recomputed, so a view left open keeps the same cutoff.
	 */
	private Date DEFAULT_DATE = null;
	
	/**
	 * Stays true until the first activityChanged call, which only clears it; later calls refresh
	 * the tree.
	 */
	private boolean CREATION = true;
	
	public ExoticsNavigatorView()
	{
		{
			_log.debug("Creating an exotics navigator view");
			
			setPartName("Exotics");
			setTitleToolTip("Exotics");
			
			//Default fetch date is one day before now
	        Calendar cal = Calendar.getInstance();
	        cal.setTimeInMillis(System.currentTimeMillis());
	        // For example, a view built at 10:00 on the 5th gets a cutoff of 10:00 on the 4th.
	        // Calendar.add also rolls back across a year boundary.
	        cal.add(Calendar.DAY_OF_YEAR, -1);
	        
			this.DEFAULT_DATE = new Date();
	        this.DEFAULT_DATE.setTime(cal.getTimeInMillis());
	        _log.debug("Configuring the fetch exotics default date to {}", this.DEFAULT_DATE);
	        
			// Paired with the unsubscribe in dispose, so that notifications stop reaching a closed
			// view.
			Application.getExoticsActivity().subscribeActivityListener(this);
		}
	}

	@Override
	public void createPartControl(Composite parent)
	{
		//Init the tree view
		_exoticsTree = new Tree(parent, SWT.SINGLE | SWT.BORDER);
		GridData sportsTreeData = new GridData(GridData.FILL_BOTH);
		_exoticsTree.setLayoutData(sportsTreeData);
		
		_exoticsTreeView = new TreeViewer(_exoticsTree);
		_exoticsTreeView.setContentProvider(new TreeViewContentProvider());
		_exoticsTreeView.setLabelProvider(new ExoticsNavigatorViewLabelProvider());
		_exoticsTreeView.expandAll();
		_exoticsTreeView.addDoubleClickListener(new ExoticsNavigatorViewDoubleClickListener());
		
		// Must run after the viewer is created, because fillViewer ends by setting its input.
		fillViewer();
		
		createMenu();
	}
	
	/**
	 * Only fetches the data
	 */
	private void getData() 
	{
		UserDTO user = Application.getUser().getLoggedOnUserDto();
		
		// The menu toggle decides whether the date cutoff applies to the fetch.
		if (this._showAllExotics)
		{
			//Get the exotics from the service layer
			this._exotics = Application.getServiceProxy().getExoticsService().getExoticMeetings(user);	
		}
		else
		{
			//Get the exotics from the service layer
			this._exotics = Application.getServiceProxy().getExoticsService().getExoticMeetingsFromDate(user, this.DEFAULT_DATE);
		}

		
		//Sort the exotics list
		if (this._exotics != null)
		{
			// Sorts the fetched list in place. A null result skips sorting, and the tree then
			// shows only the type headings.
			Collections.sort(this._exotics, new ExoticMeetingOpportunityDTOComparator());
		}
	}
	
	/**
	 * Fetches the exotics and builds the tree model for the viewer
	 */
	private void fillViewer() 
	{
		this.getData();
		
		//Create a model (node -> children) for the tree
		TreeViewNode root = new TreeViewNode(null);
		
		//For each exotics type add a child
		for (ExoticsType type : ExoticsType.values())
		{
			// A heading is added for every type even when no meeting has it, so all headings
			// always appear.
			TreeViewNode exoticsTypeChild = new TreeViewNode(root, type);
			root.addChild(exoticsTypeChild);
		}

		List<TreeViewNode> exoticsTypeChildren = root.getChildren();

		//Now add the exotics meetings to their matching children
		if (this._exotics != null)
		{
			for (ExoticMeetingOpportunityDTO exotic : this._exotics)
			{
				for (TreeViewNode child : exoticsTypeChildren)
				{
					// A meeting is attached to each heading whose type equals its own. A meeting
					// whose type matches no heading, or is null, is not shown.
					if (((ExoticsType)child.getContent()).equals(exotic.getType()))
					{
						//Add an exotic as a leaf
						TreeViewNode exoticEvent = new TreeViewNode(child, exotic);
						child.addChild(exoticEvent);
					}
				}
			}
		}
		
		// Replaces the previous model entirely; each call rebuilds the tree from a new fetch.
		this._exoticsTreeView.setInput(root);
	}

	@Override
	public void setFocus() {}
	
	@Override
	public void dispose()
	{
		// Removes the listener before the part is torn down, so activityChanged is not called on
		// disposed widgets.
		Application.getExoticsActivity().unSubscribeActivityListener(this);
		super.dispose();
	}
	
	private void createMenu() 
	{
		IActionBars actionBars = getViewSite().getActionBars();
		
		actionBars.getMenuManager().add(new ExoticsNavigatorViewAction(this));
	}

	private class ExoticsNavigatorViewAction extends Action 
	{
		private ExoticsNavigatorView _view;
		
		public ExoticsNavigatorViewAction(ExoticsNavigatorView view) 
		{
			// As a check box, the action's run reads isChecked as the menu item's new checked
			// state.
			super("Show All Exotics", Action.AS_CHECK_BOX);
			
			this._view = view;
		}
		
		@Override
		public void run()
		{
			_log.debug("Setting show all exotics filter to {}", this.isChecked());	
			
			this._view.setShowAllExotics(this.isChecked());
			// Refetches with the new setting; unlike activityChanged, it does not expand the tree
			// afterwards.
			this._view.fillViewer();
		}
	}
	
	@Override
	public void activityChanged() 
	{
		//When the activity changes, do what needs to be done unless we are creating the view
		if (!CREATION)
		{
			this.fillViewer();
			this._exoticsTreeView.expandAll();
		}
		
		// Set after the check, so only the very first notification is skipped.
		CREATION = false;
	}

	@Override
	public void enableRightClick(boolean enable) 
	{
		//No right click to sort out here	
	}
	
	public boolean isShowAllExotics() 
	{
		return this._showAllExotics;
	}

	public void setShowAllExotics(boolean show) 
	{
		// Only stores the flag; the tree changes when fillViewer next runs.
		this._showAllExotics = show;
	}
}
