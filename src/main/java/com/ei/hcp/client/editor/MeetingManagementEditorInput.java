package com.ei.hcp.client.editor;

import com.ei.hcp.remoting.dto.MeetingDTO;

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
	
}
