package com.ei.hcp.client.editor;

import com.ei.hcp.remoting.dto.RaceDTO;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

/**
 * Input for a race editor
 */
public class RaceFormAnalysisEditorInput implements IEditorInput
{
	private RaceDTO race;

	/**
	 * Constructor accepting the raceDTO
	 * @param race Race for the editor
	 */
	public RaceFormAnalysisEditorInput(RaceDTO race)
	{
		this.race = race;
	}

	/**
	 * @see org.eclipse.ui.IEditorInput#exists()
	 */
	public boolean exists()
	{
		// Returning false keeps the input out of the recently opened list across restarts.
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
	 * @see org.eclipse.ui.IEditorInput#getName()
	 */
	public String getName()
	{
		// The name and tooltip both come from RaceDTO.toString, so they read the same.
		return this.race.toString();
	}

	/**
	 * @see org.eclipse.ui.IEditorInput#getPersistable()
	 */
	public IPersistableElement getPersistable()
	{
		return null;
	}

	/**
	 * @see org.eclipse.ui.IEditorInput#getToolTipText()
	 */
	public String getToolTipText()
	{
		return this.race.toString();
	}

	/**
	 * @see org.eclipse.core.runtime.IAdaptable#getAdapter(java.lang.Class)
	 */
	public Object getAdapter(Class adapter)
	{
		return null;
	}

	/**
	 * Gets the race Id
	 * @return long
	 */
	public long getRaceId()
	{
		return this.race.getId();
	}

	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		// This is identity only; the race id comparison below decides whether other instances are
		// equal.
		if (super.equals(obj)) {
			return true;
		}
		if (!(obj instanceof RaceFormAnalysisEditorInput)) {
			return false;
		}
		RaceFormAnalysisEditorInput other = (RaceFormAnalysisEditorInput) obj;
		// Equality is by race id, so a form analysis editor for a race is reused rather than
		// opened twice.
		if (getRaceId() == other.getRaceId()) {
			return true;
		}
		return false;
	}
	
	/**
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// This stays consistent with equals only if RaceDTO.hashCode follows the race id.
		return race.hashCode();
	}
}
