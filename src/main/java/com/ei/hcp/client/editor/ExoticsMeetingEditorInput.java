/*
 * Editor input for an exotic meeting opportunity, carrying the exotic and editor mode held by
 * ExoticsEditorInput. The editor title and tooltip are built from the exotic's type constant name.
 * Two inputs are equal when their exotics share an id, so mode plays no part in matching.
 */
package com.ei.hcp.client.editor;

import com.ei.hcp.client.sendout.ui.util.EditorMode;
import com.ei.hcp.remoting.dto.ExoticMeetingOpportunityDTO;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

/**
 * Meeting input for an exotics input.
 */
public class ExoticsMeetingEditorInput extends ExoticsEditorInput implements IEditorInput
{
	/**
	 * Constructor
	 * @param exotic the exotics dto object
	 * @param mode the editor mode
	 */
	public ExoticsMeetingEditorInput(ExoticMeetingOpportunityDTO exotic,EditorMode mode)
	{
		super(exotic,mode);
	}

	/**
	 * @see org.eclipse.ui.IEditorInput#exists()
	 */
	@Override
	public boolean exists()
	{
		return false;
	}

	/**
	 * @see org.eclipse.ui.IEditorInput#getImageDescriptor()
	 */
	@Override
	public ImageDescriptor getImageDescriptor()
	{
		return null;
	}

	/**
	 * @see org.eclipse.ui.IEditorInput#getName()
	 */
	@Override
	public String getName()
	{
		// A type whose constant name is T gives the title "T Editor".
		return new StringBuilder(getExotic().getType().name())
			.append(" Editor").toString();
	}

	/**
	 * @see org.eclipse.ui.IEditorInput#getPersistable()
	 */
	@Override
	public IPersistableElement getPersistable()
	{
		return null;
	}

	/**
	 * @see org.eclipse.ui.IEditorInput#getToolTipText()
	 */
	@Override
	public String getToolTipText()
	{
		// Joins the mode description, a space, the type name and then "Information" with no space
		// before it, e.g. "D TInformation"; String.valueOf turns a null description into "null".
		return new StringBuilder(String.valueOf(getMode().getDescription()))
			.append(" ")
			.append(getExotic().getType().name())
			.append("Information").toString();
	}

	/**
	 * @see org.eclipse.core.runtime.IAdaptable#getAdapter(java.lang.Class)
	 */
	@Override
	public Object getAdapter(Class adapter)
	{
		return null;
	}
	
	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj)
	{
		// Object.equals is identity, so the same instance matches at once.
		if (super.equals(obj))
		{
			return true;
		}
		
		if (!(obj instanceof ExoticsMeetingEditorInput))
		{
			return false;
		}
		
		ExoticsMeetingEditorInput secondEditor = (ExoticsMeetingEditorInput) obj;
		
		if (getExotic().getId() == secondEditor.getExotic().getId())
		{
			return true;
		}
		
		return false;
	}
}
