/*
 * Turns a text field red unless its whole text is an optionally signed decimal, using the regex
 * check in the parent listener.
 */
package com.ei.hcp.client.sendout.ui.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DecimalFieldModifyListener extends TextFieldModifyListener {

	private static Logger _log = LoggerFactory.getLogger(DecimalFieldModifyListener.class);

	/**
	 * Every part is optional, so partial entries such as "-", "." or "-3." match while the user is
	 * still typing.
	 */
	private static String DECIMAL_FORMAT_REGEX = "-?[0-9]*\\.?[0-9]*";

	public DecimalFieldModifyListener() {
		super(DECIMAL_FORMAT_REGEX);
	}
}
