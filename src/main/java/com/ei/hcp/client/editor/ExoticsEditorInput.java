package com.ei.hcp.client.editor;

import com.ei.hcp.client.sendout.ui.util.EditorMode;
import com.ei.hcp.remoting.dto.ExoticMeetingOpportunityDTO;

/**
 * Top level Exotics Editor Input.
 */
public abstract class ExoticsEditorInput
{
	private EditorMode _mode;
	private ExoticMeetingOpportunityDTO _exotic;
	
	/**
	 * Constructor 
	 * @param exotic the exotic meeting opportunity
	 * @param mode the editor mode
	 */
	public ExoticsEditorInput(ExoticMeetingOpportunityDTO exotic,EditorMode mode)
	{
		_exotic = exotic;
		_mode = mode;
	}
	
	/**
	 * Gets the stored exotic
	 * @return the ExoticMeetingOpportunityDTO
	 */
	public ExoticMeetingOpportunityDTO getExotic()
	{
		return _exotic;
	}
	
	/**
	 * Gets the editor mode
	 * @return the editor mode
	 */
	public EditorMode getMode()
	{
		return _mode;
	}
	
	/**
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode()
	{
		// Two inputs with equal exotics hash alike; subclasses that compare by id rely on the DTO
		// hash agreeing with that id.
		return getExotic().hashCode();
	}
}
