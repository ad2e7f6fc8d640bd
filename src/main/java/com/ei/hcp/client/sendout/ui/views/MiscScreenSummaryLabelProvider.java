/*
 * Supplies table rendering for Screen entries: column 0 has neither text nor image, other columns
 * show the screen's description, every cell uses the application's view font and no cell sets a
 * background. The second column's text colour depends on the current user's role from
 * Application's security level: roles NONE and ANALYST get the no-access colour, and any other
 * role gets the new-view colour.
 */
package com.ei.hcp.client.sendout.ui.views;

import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.services.Role;
import com.ei.hcp.services.screen.misc.Screen;

import org.eclipse.jface.viewers.ITableColorProvider;
import org.eclipse.jface.viewers.ITableFontProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

/**
 * Provides rendering information to display a {@link Screen} in a table.
 */

public class MiscScreenSummaryLabelProvider extends LabelProvider implements ITableLabelProvider, ITableColorProvider, ITableFontProvider {

	private Image miscScreenIcon;
	
	/**
	 * Creates a new label provider
	 */
	public MiscScreenSummaryLabelProvider() {
		super();
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnText(java.lang.Object, int)
	 */
	@Override
	public String getColumnText(Object element, int columnIndex) {
		// Column 0 returns null text for every element; other columns show a Screen's description
		// or, for any other element, its toString.
		if (columnIndex == 0) {
			return null;
		} else if (element instanceof Screen) {
			Screen miscScreen = (Screen)element;
			StringBuilder text = new StringBuilder(miscScreen.getDescription());
            return text.toString();
		} else {
			return element.toString();
		}
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnImage(java.lang.Object, int)
	 */
	public Image getColumnImage(Object element, int columnIndex) {
		if (columnIndex == 0 && element instanceof Screen) {
			return null;
		} else {
			return null;
		}
	}

	@Override
	public void dispose() {
		super.dispose();
	}
	
	/**
	 * @See {@link ITableFontProvider#getFont(Object, int)}
	 */
	public Font getFont(Object element, int column) {
		// Every cell uses the view font held in the application's rendering data, whatever the
		// element or column.
		return Application.getUIRenderData().getViewFont();

	}

	/**
	 * @See {@link ITableColorProvider#getBackground(Object, int)}
	 */
	public Color getBackground(Object element, int column) {
		/* Unless otherwise handled return the default background color */
		return null;

	}

	/**
	 * @See {@link ITableColorProvider#getForeground(Object, int)}
	 */
	public Color getForeground(Object element, int column) {
		// Only column 1 of a Screen row is coloured, by the role of the current security level;
		// all other cells keep the default foreground.
		if (column == 1 && element instanceof Screen) {
			Screen screen = (Screen)element;
            if (Application.getSecurityLevel().getRole() == Role.NONE) {
                return Application.getUIRenderData().getNoAccessViewColour();
            
			} else if (Application.getSecurityLevel().getRole() == Role.ANALYST) {
				return Application.getUIRenderData().getNoAccessViewColour();
			} else {
				return Application.getUIRenderData().getNewViewColour();
			}
		}
		return null;
	}

}
