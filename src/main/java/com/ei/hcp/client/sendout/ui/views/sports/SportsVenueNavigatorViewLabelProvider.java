/*
 * Supplies the venue table's cells: one shared venue icon for the image column, each venue's
 * description for the text column, and the application's view font for every cell. The icon is
 * created once in the constructor and released in dispose, so dispose must run once the table is
 * finished with the provider.
 */
package com.ei.hcp.client.sendout.ui.views.sports;

import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.remoting.dto.VenueDTO;

import org.eclipse.jface.viewers.ITableFontProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Venue Label Provider
 */
public class SportsVenueNavigatorViewLabelProvider extends LabelProvider implements ITableFontProvider, ITableLabelProvider {
	
	private static Logger _log = LoggerFactory.getLogger(SportsVenueNavigatorViewLabelProvider.class);
	
	private Image _venueImage = null;
	
	/**
	 * Creates a new Sport Navigator LabelProvider
	 */
	public SportsVenueNavigatorViewLabelProvider() {
		// The image name is read from the application's UI render data, so Application must be
		// configured before this provider is built.
		_venueImage = AbstractUIPlugin.imageDescriptorFromPlugin("com.ei.hcp.client.sendout", 
			Application.getUIRenderData().getViewSportsVenueImageName()).createImage();
	}

	@Override
	public void dispose() {
		super.dispose();
		
		_venueImage.dispose();
	}
	
	@Override
	public Font getFont(Object element, int columnIndex) {
		return Application.getUIRenderData().getViewFont();		
	}

	@Override
	public Image getColumnImage(Object element, int columnIndex) {
		
		if (columnIndex == SportsVenueNavigatorView.IMG_COL) {
			return _venueImage;
		}
		return null;
	}

	@Override
	public String getColumnText(Object element, int columnIndex) {
		
		// Any other column, or a non-venue element in the text column, gets null text.
		if (columnIndex == SportsVenueNavigatorView.TEXT_COL && element instanceof VenueDTO) {
			return ((VenueDTO)element).getDescription();
		}
	
		return null;
	}
	
}
