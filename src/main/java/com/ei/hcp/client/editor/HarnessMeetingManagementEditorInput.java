package com.ei.hcp.client.editor;

import com.ei.hcp.remoting.dto.MeetingDTO;

import org.eclipse.ui.IEditorInput;

/**
 * Editor input for the harness meeting management editor.
 */
public class HarnessMeetingManagementEditorInput extends MeetingManagementEditorInput implements IEditorInput
{
	/**
	 * Constructor
	 * @param meeting the meeting to manage
	 */
	public HarnessMeetingManagementEditorInput(MeetingDTO meeting)
	{
		// The meeting is held by MeetingManagementEditorInput; this subclass only supplies the
		// harness name and tooltip.
		super(meeting);
	}

	/**
	 * @see org.eclipse.ui.IEditorInput#getName()
	 */
	@Override
	public String getName()
	{
		return "Harness Meeting Management";
	}

	/**
	 * @see org.eclipse.ui.IEditorInput#getToolTipText()
	 */
	@Override
	public String getToolTipText()
	{
		return "Manage a harness meeting";
	}
}
