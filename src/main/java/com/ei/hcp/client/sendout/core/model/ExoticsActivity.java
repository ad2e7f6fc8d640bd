/*
 * A ConsoleActivity subtype whose only addition is a debug log entry written when it is
 * constructed.
 */
package com.ei.hcp.client.sendout.core.model;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExoticsActivity extends ConsoleActivity {
	private static Logger _log = LoggerFactory.getLogger(ExoticsActivity.class);

	public ExoticsActivity() {
		_log.debug("Creating new Exotics Activity");
	}
}
