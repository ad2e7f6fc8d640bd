package com.ei.hcp.client.sendout.ui.views;

/**
 * This interface allows event handler configuration from Actions that have
 * no direct access to the event handler that they configure.
 *
 */
public interface IViewEventHandlerConfigure {

	/**
	 * Turns right-click handling on or off in the target view's event handler.
	 */
	public void enableRightClick(boolean right_click_enabled); 
	
}
