package com.ei.hcp.client.editor;

import com.ei.hcp.client.sendout.ui.util.EditorMode;
import com.ei.hcp.remoting.dto.MatchDTO;

import org.eclipse.ui.IEditorInput;

/**
 * Editor input for a cricket match editor.
 */
public class SportsCricketEditorInput extends SportsMatchEditorInput implements IEditorInput
{
	/**
	 * Constructor
	 * @param mode the editor mode
	 * @param match the match
	 */
	public SportsCricketEditorInput(EditorMode mode, MatchDTO match)
	{
		// Mode and match are held by SportsMatchEditorInput; this subclass only supplies the
		// cricket name and tooltip.
		super(mode, match);
	}

	/**
	 * @see org.eclipse.ui.IEditorInput#getName()
	 */
	@Override
	public String getName()
	{
		return "Edit Cricket Match";
	}

	/**
	 * @see org.eclipse.ui.IEditorInput#getToolTipText()
	 */
	@Override
	public String getToolTipText()
	{
		return "Add or edit a cricket match";
	}
}
