package com.ei.hcp.client.sendout.ui;

/**
 * Application properties that are global across all plugins.
 */
public interface IGlobal {
	/**
	 * Resolved once when the interface is loaded, so it follows the line separator of the platform
	 * the client runs on.
	 */
	public static final String NEWLINE = System.getProperty("line.separator");
}
