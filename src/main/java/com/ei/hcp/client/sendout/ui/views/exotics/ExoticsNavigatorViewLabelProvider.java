/*
 * Supplies icons, text and font for the exotics tree's nodes. Heading nodes get an icon for their
 * exotics type and the type's description. Meeting leaves get an icon for their competitor type
 * and the meeting's title. The five images are created once, when the provider is constructed, and
 * are released together in dispose.
 */
package com.ei.hcp.client.sendout.ui.views.exotics;

import com.ei.hcp.CompetitorType;
import com.ei.hcp.ExoticsType;
import com.ei.hcp.client.sendout.core.model.TreeViewNode;
import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.remoting.dto.ExoticMeetingOpportunityDTO;

import org.eclipse.jface.viewers.IFontProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class ExoticsNavigatorViewLabelProvider implements ILabelProvider, IFontProvider 
{
	/**
	 * Each image is created eagerly from the plugin's bundle when the provider is built, so every
	 * new view creates its own set.
	 */
	private Image _exoticsQuaddies = AbstractUIPlugin.imageDescriptorFromPlugin("com.ei.hcp.client.sendout", Application.getUIRenderData().getViewExoticsQuaddiesName()).createImage();
	private Image _exoticsBigSixes = AbstractUIPlugin.imageDescriptorFromPlugin("com.ei.hcp.client.sendout", Application.getUIRenderData().getViewExoticsBigSixesName()).createImage();
	
	private Image _greyHound = AbstractUIPlugin.imageDescriptorFromPlugin("com.ei.hcp.client.sendout", Application.getUIRenderData().getViewDogImageName()).createImage();
	private Image _thoroughbred = AbstractUIPlugin.imageDescriptorFromPlugin("com.ei.hcp.client.sendout", Application.getUIRenderData().getViewHorseImageName()).createImage();
	private Image _harness = AbstractUIPlugin.imageDescriptorFromPlugin("com.ei.hcp.client.sendout", Application.getUIRenderData().getViewHarnessImageName()).createImage();
	
	@Override
	public Image getImage(Object element) 
	{
		if (element instanceof TreeViewNode)
		{
			TreeViewNode node = (TreeViewNode)element;

			if (node != null && node.getContent() != null)
			{				
				// Only BIG_SIX and QUADDIE have icons; any other exotics type is drawn without
				// one.
				if (node.getContent() instanceof ExoticsType)
				{
					//Return the image for the exotics type
					switch ((ExoticsType)node.getContent())
					{
						case BIG_SIX:
						{
							return this._exoticsBigSixes;
						}
						case QUADDIE:
						{
							return this._exoticsQuaddies;
						}
						default:
						{
							return null;
						}
					}
				}
				else if (node.getContent() instanceof ExoticMeetingOpportunityDTO)
				{
					ExoticMeetingOpportunityDTO meetingOpp = (ExoticMeetingOpportunityDTO)node.getContent();

					// Starts unset so that a missing meeting or competitor type can fall through
					// to the default below.
					CompetitorType type = null;
					
					if (meetingOpp.getMeeting() != null &&
						meetingOpp.getMeeting().getCompetitorType() != null)
					{
						type = meetingOpp.getMeeting().getCompetitorType();
					}
					
					if (type == null)
					{
						// For example, a meeting whose competitor type is null shows the
						// thoroughbred icon instead of no icon.
						type = CompetitorType.THOROUGHBRED;
					}
						
					return getImageForCompetitorType(type);
				}
			}
		}

		return null;
	}

	/**
	 * Maps greyhound, harness and thoroughbred to their images; any other value gets no icon.
	 */
	private Image getImageForCompetitorType(CompetitorType type)
	{
		switch (type)
		{
			case GREYHOUND:
			{
				return this._greyHound;
			}
			case HARNESS:
			{
				return this._harness;
			}
			case THOROUGHBRED:
			{
				return this._thoroughbred;
			}
			default:
			{
				return null;
			}
		}
	}

	@Override
	public String getText(Object element) 
	{
		if (element instanceof TreeViewNode)
		{
			TreeViewNode node = (TreeViewNode)element;

			if (node != null && node.getContent() != null)
			{
				// The text comes from the type's description for headings and the meeting's title
				// for leaves. The root, or any other content, gets null.
				if (node.getContent() instanceof ExoticsType)
				{
					//Return the description of the exotics type
					return ((ExoticsType)node.getContent()).getDescription();
				}
				else if (node.getContent() instanceof ExoticMeetingOpportunityDTO)
				{
					return ((ExoticMeetingOpportunityDTO)node.getContent()).getTitle();
				}
			}
		}

		return null;
	}

	@Override
	public void addListener(ILabelProviderListener listener) 
	{
	}

	@Override
	public void dispose() 
	{
		// All five images are released here, so the provider must not be used again afterwards.
		this._exoticsQuaddies.dispose();
		this._exoticsBigSixes.dispose();
		
		this._greyHound.dispose();
		this._thoroughbred.dispose();
		this._harness.dispose();
	}

	@Override
	public boolean isLabelProperty(Object element, String property) 
	{
		// Returning false means property updates never relabel an element; fresh labels come only
		// from the view rebuilding its tree.
		return false;
	}

	@Override
	public void removeListener(ILabelProviderListener listener) 
	{
	}

	@Override
	public Font getFont(Object element) 
	{
		// The same application-wide font is returned for every element, whatever its kind.
		return Application.getUIRenderData().getViewFont();
	}

}
