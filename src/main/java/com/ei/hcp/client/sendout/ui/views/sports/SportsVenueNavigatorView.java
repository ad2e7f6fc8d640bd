/*
 * Lists the logged-on user's sports venues in a two-column, headerless table and reloads them
 * whenever the sports activity notifies the view. The constructor subscribes to that activity and
 * dispose unsubscribes. createPartControl builds the table, its column layout and the viewer's
 * providers and listeners, then loads the first list through fillSportsVenueViewer.
 */
package com.ei.hcp.client.sendout.ui.views.sports;

import com.ei.hcp.client.sendout.core.model.GenericListContentProvider;
import com.ei.hcp.client.sendout.core.model.listener.IConsoleActivityListener;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.remoting.dto.UserDTO;
import com.ei.hcp.remoting.dto.VenueDTO;

import java.util.List;

import org.eclipse.jface.viewers.ColumnPixelData;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.part.ViewPart;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SportsVenueNavigatorView extends ViewPart implements IConsoleActivityListener {

	private static Logger _log = LoggerFactory
			.getLogger(SportsVenueNavigatorView.class);
	
	public static final String ID = 
			"com.ei.hcp.client.sendout.ui.views.sports.sportsVenue";
	
	private Table 		_sportsVenueTable;
	private TableViewer	_sportsTableViewer;
	
	/**
	 * Column indices matching the two columns created in createPartControl: 0 is the fixed-width
	 * column, 1 the weighted one.
	 */
	public static	int	IMG_COL = 0;
	public static	int TEXT_COL = 1;
	
	public SportsVenueNavigatorView() {
		_log.debug("Creating the sports venue navigator view part");
		setPartName("Sports Venue");
		setTitleToolTip("All Sports Venues");
		
		// Subscribe...
		Application.getSportsActivity().subscribeActivityListener(this);
	}
	
	@Override
	public void createPartControl(Composite parent) {
		
		
		_log.debug("CreatePartControl running for the Sports Venue Navigation.");
		_sportsVenueTable = new Table(parent, SWT.SINGLE | SWT.V_SCROLL | SWT.FULL_SELECTION);

		// Setup the table layout
		TableLayout tableLayout = new TableLayout();
		// The first column's pixel width comes from the render data, and the user cannot resize
		// it.
		tableLayout.addColumnData(new ColumnPixelData(Application.getUIRenderData().getViewImageWidth(),false));
		// As the only weighted column, the second takes all width left after the pixel column; the
		// weight 90 matters only relative to other weighted columns.
		tableLayout.addColumnData(new ColumnWeightData(90, false));
		
		// TableLayout applies its column data to the table's columns in order, so these two
		// columns pair with the two entries added above.
		new TableColumn(_sportsVenueTable,SWT.LEFT);
		new TableColumn(_sportsVenueTable,SWT.LEFT);
		
    	_sportsVenueTable.setLayout(tableLayout);
    	_sportsVenueTable.setHeaderVisible(false);
    	_sportsVenueTable.setLinesVisible(false);
    	
		// Setup the table viewer
		_sportsTableViewer = new TableViewer(_sportsVenueTable);
		// The content provider takes the venue list itself as the viewer input.
		_sportsTableViewer.setContentProvider(new GenericListContentProvider());
		_sportsTableViewer.setLabelProvider(new SportsVenueNavigatorViewLabelProvider());
		_sportsTableViewer.addDoubleClickListener(new SportsVenueNavigatorViewDoubleClickListener());
		_sportsTableViewer.getControl().addListener(SWT.MouseDown,new SportsVenueNavigatorViewRightClickListener(_sportsTableViewer));		
	
		fillSportsVenueViewer();
	}
	
	private void fillSportsVenueViewer() {
		
		UserDTO user = Application.getUser().getLoggedOnUserDto();
		
		List<VenueDTO> venues = Application.getServiceProxy()
				.getSportsAdministrationService().getAllSportsVenues(user);
		
		// A null result leaves the current input in place, so the table keeps showing the venues
		// from the previous load.
		if(venues != null) {
			_log.debug("Filling the venue list with {} venues", venues.size());
			_sportsTableViewer.setInput(venues);
		}
		
	}
	
	
	@Override
	public void setFocus() {
		_sportsTableViewer.getControl().setFocus();
	}

	@Override
	public void dispose() {
		Application.getSportsActivity().unSubscribeActivityListener(this);
		super.dispose();
	}


	@Override
	public void activityChanged() {
		// Reloads from the service before refresh redraws the rows.
		fillSportsVenueViewer();
		_sportsTableViewer.refresh();

	}

}
