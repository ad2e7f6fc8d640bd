package com.ei.hcp.client.editor;

import com.ei.hcp.client.sendout.ui.util.EditorMode;
import com.ei.hcp.remoting.dto.MatchDTO;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IPersistableElement;

/**
 * Top level sports match editor input.
 */
public abstract class SportsMatchEditorInput 
{
	private EditorMode _mode;
	private MatchDTO _match;
	
	/**
	 * Constructor
	 * @param mode the editor mode
	 * @param match the match
	 */
	public SportsMatchEditorInput(EditorMode mode, MatchDTO match)
	{
		_mode = mode;
		_match = match;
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
	 * Gets the stored match
	 * @return the match
	 */
	public MatchDTO getMatch() 
	{
		return _match;
	}
	
	/**
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() 
	{
		// This throws a NullPointerException when the input was built with a null match.
		return getMatch().hashCode();
	}

	/**
	 * @see org.eclipse.ui.IEditorInput#exists()
	 */
	public boolean exists()
	{
		return false;
	}

	/**
	 * @see org.eclipse.ui.IEditorInput#getImageDescriptor()
	 */
	public ImageDescriptor getImageDescriptor()
	{
		return null;
	}

	/**
	 * @see org.eclipse.ui.IEditorInput#getPersistable()
	 */
	public IPersistableElement getPersistable()
	{
		return null;
	}

	/**
	 * @see org.eclipse.core.runtime.IAdaptable#getAdapter(java.lang.Class)
	 */
	public <T> T getAdapter(Class<T> adapter)
	{
		return null;
	}

	/**
	 * Inputs of one kind for the same match id are equal, so a second open reuses the editor.
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj)
	{
		return obj != null && obj.getClass() == getClass()
			&& getMatch().getId() == ((SportsMatchEditorInput) obj).getMatch().getId();
	}
}
