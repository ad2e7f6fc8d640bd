package com.ei.hcp.client.editor;

import com.ei.hcp.client.sendout.ui.util.EditorMode;
import com.ei.hcp.remoting.dto.SportsRoundDTO;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

/**
 * Editor input for a sports round editor
 */
public class SportsRoundEditorInput implements IEditorInput
{
	private EditorMode _mode;
	private SportsRoundDTO _round;
	
	/**
	 * Constructor
	 * @param mode the editor mode
	 * @param round the sports round
	 */
	public SportsRoundEditorInput(EditorMode mode, SportsRoundDTO round)
	{
		_mode = mode;
		_round = round;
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
	 * Gets the stored round
	 * @return the round
	 */
	public SportsRoundDTO getRound() 
	{
		return _round;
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
		// Every round input has the same name, so the tab label cannot tell two open rounds apart.
		return "Edit Sports Round";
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
		return "Add or edit a sports round";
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
		
		if (!(obj instanceof SportsRoundEditorInput))
		{
			return false;
		}
		
		SportsRoundEditorInput secondEditor = (SportsRoundEditorInput) obj;
		
		// The mode is not compared, so inputs for the same round id in different modes are equal
		// and share one editor.
		if (_round.getId() == secondEditor.getRound().getId())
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
		// This stays consistent with id-based equals only if SportsRoundDTO.hashCode follows the
		// id.
		return _round.hashCode();
	}
}
