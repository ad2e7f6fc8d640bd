package com.ei.hcp.client.editor;

import com.ei.hcp.client.sendout.ui.util.EditorMode;
import com.ei.hcp.remoting.dto.SportsTeamDTO;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

/**
 * Editor input for a sports team editor
 */
public class SportsTeamEditorInput implements IEditorInput
{
	private EditorMode _mode;
	private SportsTeamDTO _team;
	
	/**
	 * Constructor
	 * @param mode the editor mode
	 * @param team the team
	 */
	public SportsTeamEditorInput(EditorMode mode, SportsTeamDTO team)
	{
		// Neither argument is checked. The team must not be null, even for a new team, because
		// equals and hashCode read its id.
		_mode = mode;
		_team = team;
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
	 * Gets the stored team
	 * @return SportsTeamDTO
	 */
	public SportsTeamDTO getTeam() 
	{
		return _team;
	}

	/**
	 * @see org.eclipse.ui.IEditorInput#exists()
	 */
	@Override
	public boolean exists() 
	{
		// False keeps the input out of the workbench's recently used editor list.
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
		return "Edit Sports Team";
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
		return "Add or edit a sports team";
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
	 * Inputs for the same team id are equal, whatever the mode, so they share one editor.
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) 
	{
		// The mode is ignored, so opening a team in another mode activates the editor already
		// showing that team.
		return obj instanceof SportsTeamEditorInput
			&& _team.getId() == ((SportsTeamEditorInput) obj).getTeam().getId();
	}
	
	/**
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() 
	{
		// Hashes the id alone, matching equals; a null team throws NullPointerException here.
		return Long.hashCode(_team.getId());
	}
}
