package com.ei.hcp.client.editor;

import com.ei.hcp.client.sendout.ui.util.EditorMode;
import com.ei.hcp.remoting.dto.MatchDTO;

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
}
