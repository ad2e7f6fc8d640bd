package com.ei.hcp.client.editor;

import com.ei.hcp.remoting.dto.MeetingDTO;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

/**
 * Editor input for the greyhound meeting management editor.
 */
public class GreyhoundMeetingManagementEditorInput extends MeetingManagementEditorInput implements IEditorInput
{
	/**
	 * Constructor
	 * @param meeting the meeting to manage
	 */
	public GreyhoundMeetingManagementEditorInput(MeetingDTO meeting)
	{
		super(meeting);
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
		return "Greyhound Meeting Management";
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
		return "Manage a greyhound meeting";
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
	 * Inputs for the same meeting id are equal, so a second open reuses the editor.
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj)
	{
		return obj instanceof GreyhoundMeetingManagementEditorInput
			&& getMeeting().getId() == ((GreyhoundMeetingManagementEditorInput) obj).getMeeting().getId();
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
