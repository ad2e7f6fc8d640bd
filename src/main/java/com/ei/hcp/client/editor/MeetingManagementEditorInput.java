package com.ei.hcp.client.editor;

import com.ei.hcp.remoting.dto.MeetingDTO;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IPersistableElement;

/**
 * Abstract class to hold information relevant to a MeetingDTO
 */
public abstract class MeetingManagementEditorInput
{
	/**
	 * Protected so subclasses can read and replace the meeting directly.
	 */
	protected MeetingDTO _meeting;
	
	/**
	 * Constructor
	 * @param meeting meeting to save to editor input
	 */
	public MeetingManagementEditorInput (MeetingDTO meeting)
	{
		_meeting = meeting;
	}
	
	/**
	 * Returns meeting DTO
	 * @return MeetingDTO
	 */
	public MeetingDTO getMeeting()
	{
		return _meeting;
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
	 * Inputs of one kind for the same meeting id are equal, so a second open reuses the editor.
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj)
	{
		return obj != null && obj.getClass() == getClass()
			&& getMeeting().getId() == ((MeetingManagementEditorInput) obj).getMeeting().getId();
	}

	/**
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode()
	{
		return Long.hashCode(getMeeting().getId());
	}
}
