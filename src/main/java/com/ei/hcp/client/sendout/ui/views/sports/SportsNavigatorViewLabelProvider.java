/*
 * Gives the sports tree its icons, labels and font from the content of each TreeViewNode. Sports
 * types, rounds and matches all map to an icon through their SportsTeamType, so the eight images
 * loaded when the provider is created are shared by all nodes of a type. dispose frees those
 * images; JFace viewers dispose their label provider when their control is disposed.
 */
package com.ei.hcp.client.sendout.ui.views.sports;

import com.ei.hcp.SportsTeamType;
import com.ei.hcp.client.sendout.core.model.TreeViewNode;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.remoting.dto.MatchDTO;
import com.ei.hcp.remoting.dto.SportsRoundDTO;

import org.eclipse.jface.viewers.IFontProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class SportsNavigatorViewLabelProvider implements ILabelProvider, IFontProvider {

	/**
	 * Images are built from the plugin's bundle, with names taken from the UI render data, as soon
	 * as the provider is constructed, so that data must already be available, and each new
	 * provider makes its own eight images.
	 */
	private Image _aLeagueImage = AbstractUIPlugin.imageDescriptorFromPlugin("com.ei.hcp.client.sendout",
			Application.getUIRenderData().getViewSportsALeagueImageName()).createImage();
	private Image _aflImage = AbstractUIPlugin.imageDescriptorFromPlugin("com.ei.hcp.client.sendout",
			Application.getUIRenderData().getViewSportsAflImageName()).createImage();
	private Image _eplImage = AbstractUIPlugin.imageDescriptorFromPlugin("com.ei.hcp.client.sendout",
			Application.getUIRenderData().getViewSportsEplImageName()).createImage();
	private Image _nrlImage = AbstractUIPlugin.imageDescriptorFromPlugin("com.ei.hcp.client.sendout",
			Application.getUIRenderData().getViewSportsNrlImageName()).createImage();
	private Image _nflImage = AbstractUIPlugin.imageDescriptorFromPlugin("com.ei.hcp.client.sendout",
			Application.getUIRenderData().getViewSportsNflImageName()).createImage();
	private Image _s14Image = AbstractUIPlugin.imageDescriptorFromPlugin("com.ei.hcp.client.sendout",
			Application.getUIRenderData().getViewSportsS14ImageName()).createImage();
	private Image _cricketImage = AbstractUIPlugin.imageDescriptorFromPlugin("com.ei.hcp.client.sendout",
			Application.getUIRenderData().getViewSportsCricketImageName()).createImage();
	private Image _rugbyImage = AbstractUIPlugin.imageDescriptorFromPlugin("com.ei.hcp.client.sendout",
			Application.getUIRenderData().getViewSportsRugbyImageName()).createImage();

	@Override
	public Image getImage(Object element) {

		if (element instanceof TreeViewNode) {
			TreeViewNode node = (TreeViewNode) element;
			if (node != null && node.getContent() != null) {
				if (node.getContent() instanceof SportsTeamType) {
					return getSportsImage((SportsTeamType) node.getContent());
				} else if (node.getContent() instanceof SportsRoundDTO) {
					SportsRoundDTO round = (SportsRoundDTO) node.getContent();
					return getSportsImage(round.getSportsTeamType());
				} else if (node.getContent() instanceof MatchDTO) {
					MatchDTO match = (MatchDTO) node.getContent();
					return getSportsImage(match.getSportsTeamType());
				} else {
					return null;
				}
			}
		}

		return null;
	}

	private Image getSportsImage(SportsTeamType type) {
		// Switching on a null type throws NullPointerException, for example for a round or match
		// without a type; an enum value with no case here gets no icon.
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
			break;
		}
		return null;
	}

	@Override
	public String getText(Object element) {

		if (element instanceof TreeViewNode) {
			TreeViewNode node = (TreeViewNode) element;
			if (node != null && node.getContent() != null) {
				if (node.getContent() instanceof SportsTeamType) {
					// Type nodes show the type's description, rounds their name and matches their
					// title; other or null content yields no text.
					return ((SportsTeamType) node.getContent()).getDescription();
				} else if (node.getContent() instanceof SportsRoundDTO) {
					return ((SportsRoundDTO) node.getContent()).getName();
				} else if (node.getContent() instanceof MatchDTO) {
					return ((MatchDTO) node.getContent()).getMatchTitle();
				} else {
					return null;
				}
			}
		}

		return null;
	}

	@Override
	public void addListener(ILabelProviderListener listener) {

	}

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

	@Override
	public boolean isLabelProperty(Object element, String property) {
		// Returning false means a viewer update for a property change never relabels an element; a
		// full refresh still does.
		return false;
	}

	@Override
	public void removeListener(ILabelProviderListener listener) {

	}

	@Override
	public Font getFont(Object element) {
		// The same font is returned for every element, looked up again on each call.
		return Application.getUIRenderData().getViewFont();
	}

}
