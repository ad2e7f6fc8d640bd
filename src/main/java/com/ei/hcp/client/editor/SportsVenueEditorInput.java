package com.ei.hcp.client.editor;

import com.ei.hcp.client.sendout.ui.util.EditorMode;
import com.ei.hcp.remoting.dto.VenueDTO;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

/**
 * Editor input for a sports venue editor
 */
public class SportsVenueEditorInput implements IEditorInput
{
	private EditorMode _mode;
	private VenueDTO _venue;
	
	/**
	 * Constructor
	 * @param mode the editor mode
	 * @param venue the venue
	 */
	public SportsVenueEditorInput(EditorMode mode, VenueDTO venue)
	{
		_mode = mode;
		_venue = venue;
	}

	/**
	 * Gets the edit mode
	 * @return the mode
	 */
	public EditorMode getMode() 
	{
		return _mode;
	}

	/**
	 * Gets the stored venue
	 * @return VenueDTO
	 */
	public VenueDTO getVenue() 
	{
		return _venue;
	}

	/**
	 * @see org.eclipse.ui.IEditorInput#exists()
	 */
	@Override
	public boolean exists() 
	{
		// Returning false keeps the input out of the recently opened list, so it is never restored
		// after a restart.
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
		// Every venue input has the same name, so the tab label cannot tell two open venues apart.
		return "Edit Sports Venue";
	}

	/**
	 * @see org.eclipse.ui.IEditorInput#getPersistable()
	 */
	@Override
	public IPersistableElement getPersistable() {
		return null;
	}

	/**
	 * @see org.eclipse.ui.IEditorInput#getToolTipText()
	 */
	@Override
	public String getToolTipText() {
		return "Add or edit a sports venue";
	}

	/**
	 * @see org.eclipse.core.runtime.IAdaptable#getAdapter(java.lang.Class)
	 */
	@SuppressWarnings("rawtypes")
	@Override
	public Object getAdapter(Class adapter) {
		return null;
	}
	
	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) 
	{
		// Object.equals is identity only; different instances fall through to the id check below.
		if (super.equals(obj))
		{
			return true;
		}
		
		if (!(obj instanceof SportsVenueEditorInput))
		{
			return false;
		}
		
		SportsVenueEditorInput secondEditor = (SportsVenueEditorInput) obj;
		
		// The mode is not compared, so inputs for the same venue id in different modes are equal
		// and share one editor.
		if (_venue.getId() == secondEditor.getVenue().getId())
		{
			return true;
		}
		
		return false;
	}
	
	/**
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() 
	{
		// This stays consistent with id-based equals only if VenueDTO.hashCode follows the id.
		return _venue.hashCode();
	}
}
