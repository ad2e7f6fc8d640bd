package com.ei.hcp.client.editor;

import com.ei.hcp.client.sendout.ui.util.EditorMode;
import com.ei.hcp.remoting.dto.MatchDTO;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

/**
 * Editor input for a soccer match editor.
 */
public class SportsSoccerEditorInput extends SportsMatchEditorInput implements IEditorInput
{
	/**
	 * Constructor
	 * @param mode the editor mode
	 * @param match the match
	 */
	public SportsSoccerEditorInput(EditorMode mode, MatchDTO match)
	{
		super(mode, match);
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
		return "Edit Soccer Match";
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
		return "Add or edit a soccer match";
	}

	/**
	 * @see org.eclipse.core.runtime.IAdaptable#getAdapter(java.lang.Class)
	 */
	@SuppressWarnings("rawtypes")
	@Override
	public Object getAdapter(Class adapter)
	{
		return null;
	}

	/**
	 * Inputs for the same match id are equal, so a second open reuses the editor.
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj)
	{
		return obj instanceof SportsSoccerEditorInput
			&& getMatch().getId() == ((SportsSoccerEditorInput) obj).getMatch().getId();
	}
}
