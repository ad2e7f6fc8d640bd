/*
 * Supplies the text, icon and font for each node of the sports team tree. A team node shows its
 * name and the icon of its team type. A type node shows the type's description and that same icon,
 * so teams share their parent type's picture. The eight icons are created once in the constructor
 * and released in dispose, and getImage only hands out those shared instances.
 */
package com.ei.hcp.client.sendout.ui.views.sports;

import com.ei.hcp.SportsTeamType;
import com.ei.hcp.client.sendout.core.model.TreeViewNode;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.remoting.dto.SportsTeamDTO;

import org.eclipse.jface.viewers.IFontProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class SportsTeamNavigatorViewLabelProvider implements ILabelProvider,
		IFontProvider {

	private Image 		_aLeagueImage;
	private Image 		_aflImage;
	private Image 		_eplImage;
	private Image 		_nrlImage;
	private Image 		_nflImage;
	private Image		_s14Image;
	private Image		_cricketImage;
	private Image		_rugbyImage;
	
	

	/**
	 * Each icon's file name comes from the application's UI render data and is resolved inside the
	 * com.ei.hcp.client.sendout plug-in bundle; createImage allocates an operating-system resource
	 * that the matching call in dispose frees.
	 */
	public SportsTeamNavigatorViewLabelProvider() {
		_aLeagueImage = AbstractUIPlugin.imageDescriptorFromPlugin(
				"com.ei.hcp.client.sendout", 
				Application.getUIRenderData().getViewSportsALeagueImageName()).createImage();
		_aflImage = AbstractUIPlugin.imageDescriptorFromPlugin(
				"com.ei.hcp.client.sendout", 
				Application.getUIRenderData().getViewSportsAflImageName()).createImage();
		_eplImage = AbstractUIPlugin.imageDescriptorFromPlugin(
				"com.ei.hcp.client.sendout", 
				Application.getUIRenderData().getViewSportsEplImageName()).createImage();
		_nrlImage = AbstractUIPlugin.imageDescriptorFromPlugin(
				"com.ei.hcp.client.sendout", 
				Application.getUIRenderData().getViewSportsNrlImageName()).createImage();
		
		_nflImage = AbstractUIPlugin.imageDescriptorFromPlugin(
				"com.ei.hcp.client.sendout", 
				Application.getUIRenderData().getViewSportsNflImageName()).createImage();
		
		_s14Image = AbstractUIPlugin.imageDescriptorFromPlugin(
				"com.ei.hcp.client.sendout", 
				Application.getUIRenderData().getViewSportsS14ImageName()).createImage();
		
		_cricketImage = AbstractUIPlugin.imageDescriptorFromPlugin(
				"com.ei.hcp.client.sendout", 
				Application.getUIRenderData().getViewSportsCricketImageName()).createImage();
		
		_rugbyImage = AbstractUIPlugin.imageDescriptorFromPlugin(
				"com.ei.hcp.client.sendout", 
				Application.getUIRenderData().getViewSportsRugbyImageName()).createImage();
		

	}

	@Override
	public Image getImage(Object element) {
		
		if(element instanceof TreeViewNode) {
			TreeViewNode node = (TreeViewNode)element;
			if((node!= null) && (node.getContent() != null)) {
				if(node.getContent() instanceof SportsTeamDTO) {
					SportsTeamDTO team = (SportsTeamDTO)node.getContent();
					// A team takes the icon of its type, so every team of one type looks the same.
					return getSportsImage(team.getSportsTeamType());
				} else if(node.getContent() instanceof SportsTeamType) {
					return getSportsImage((SportsTeamType)node.getContent());
				}else {
					return null;
				}
			} else {
				return null;
			}
		} else {
			return null;
		}
		
	}
	
	/**
	 * Maps each listed type to its preloaded icon, and any value not listed gets no icon. The type
	 * must not be null, since a switch on a null enum throws NullPointerException.
	 */
	private Image getSportsImage(SportsTeamType type) {
		switch (type) {
		case A_LEAGUE:
			return _aLeagueImage;
		case AFL:
			return _aflImage;	
		case EPL:
			return _eplImage;
		case NFL:
			return _nflImage;
		case NRL:
			return _nrlImage;
		case SUPER_14:
			return _s14Image;
		case CRICKET:
			return _cricketImage;
		case RUGBY:
			return _rugbyImage;	
		default:
			return null;
		}
	}	
	
	
	/**
	 * Listeners are not stored here or in removeListener, so no label-change notifications are
	 * sent.
	 */
	@Override
	public void addListener(ILabelProviderListener listener) {

	}

	/**
	 * Frees all eight icons; images handed out earlier are unusable after this.
	 */
	@Override
	public void dispose() {
		
		_aLeagueImage.dispose();
		_aflImage.dispose();
		_eplImage.dispose();
		_nrlImage.dispose();
		_nflImage.dispose();
		_s14Image.dispose();
		_cricketImage.dispose();
		_rugbyImage.dispose();
		
	}

	/**
	 * Returning false tells the viewer that no property change needs a label update.
	 */
	@Override
	public boolean isLabelProperty(Object element, String property) {

		return false;
	}

	@Override
	public void removeListener(ILabelProviderListener listener) {

	}

	@Override
	public String getText(Object element) {
		if(element instanceof TreeViewNode) {
			TreeViewNode node = (TreeViewNode)element;
			if((node!= null) && (node.getContent() != null)) {
				if(node.getContent() instanceof SportsTeamDTO) {
					SportsTeamDTO team = (SportsTeamDTO)node.getContent();
					return team.getName();
				} else if(node.getContent() instanceof SportsTeamType) {
					// Type nodes are labelled with the type's description rather than its enum
					// name.
					return ((SportsTeamType)node.getContent()).getDescription();
				}else {
					return null;
				}
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	@Override
	public Font getFont(Object element) {
		// Every element gets the same view font from the render data, whatever its kind.
		return Application.getUIRenderData().getViewFont();
	}

}
