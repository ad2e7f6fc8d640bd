package com.ei.hcp.client.command.handler;

/**
 * Abstract handler class for a performTask method
 * 
 *
 */
public abstract class AbstractUIHandler {
	
	/**
	 * Perform the actual task encapsulated by this handler
	 */
	public abstract void performTask();

}
