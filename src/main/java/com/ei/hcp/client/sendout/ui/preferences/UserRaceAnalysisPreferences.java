/*
 * Holds five independent flags saying which race analysis areas a user may edit, with plain
 * getters and setters. Nothing here ties the flags to the preference store, persists them or
 * validates them.
 */
package com.ei.hcp.client.sendout.ui.preferences;

/**
 * Preference settings for user defined access to tabs on the race analysis 
 * screen.
 *
 */
public class UserRaceAnalysisPreferences 
{
	/**
	 * A new instance allows only time editing; every other flag starts false until its setter
	 * changes it.
	 */
	private boolean canEditPositionPreferences = false;
	private boolean canEditTimes = true;
	private boolean canEditScratchings = false;
	private boolean canEditBestBet = false;
	private boolean canEditComments = false;
	
	public boolean getCanEditPositionPreferences()
	{
		return this.canEditPositionPreferences;
	}
	
	public void setCanEditPositionPreferences(boolean can_edit)
	{
		this.canEditPositionPreferences = can_edit;
	}
	
	public boolean getCanEditTimes()
	{
		return this.canEditTimes;
	}
	
	public void setCanEditTimes(boolean can_edit)
	{
		this.canEditTimes = can_edit;
	}
	
	public boolean getCanEditScratchings()
	{
		return this.canEditScratchings;
	}
	
	public void setCanEditScratchings(boolean can_edit)
	{
		this.canEditScratchings = can_edit;
	}
	
	public boolean getCanEditBestBet()
	{
		return this.canEditBestBet;
	}
	
	public void setCanEditBestBet(boolean can_edit)
	{
		this.canEditBestBet = can_edit;
	}
	
	public boolean getCanEditComments()
	{
		return this.canEditComments;
	}
	
	public void setCanEditComments(boolean can_edit)
	{
		this.canEditComments = can_edit;
	}
}
