/*
 * Base for models parsed from imported HTML. Subclasses set _html, then set _valid and add failure
 * messages to _validityDescriptions. getFirstGroupValue pulls the first capture group of a regex
 * out of that HTML, trimmed, or null when nothing matches.
 */
package com.ei.hcp.client.sendout.core.model;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class HarnessImportModel {
	private static Logger _log = LoggerFactory.getLogger(HarnessImportModel.class);
	protected String _html;
	protected boolean _valid = false;
	protected List<String> _validityDescriptions = new ArrayList<String>();
	
	public String getHtml() {
		return _html;
	}
	
	public boolean isValid() {
		return _valid;
	}
	
	/**
	 * When invalid, each stored message is followed by a newline, so messages "A" and "B" give
	 * "A\nB\n". When valid, the result is "Valid" and any stored messages are ignored.
	 */
	public String getValidityDescription() {
		StringBuffer myValidityDescription = new StringBuffer();
		if (!_valid) {
			for (String s : _validityDescriptions) {
				myValidityDescription.append(s);
				myValidityDescription.append("\n");
			}	
		} else {
			myValidityDescription.append("Valid");
		}
			
		return myValidityDescription.toString();
	}
	
	public List<String> getValidityDescriptions() {
		return _validityDescriptions;
	}
	
	/**
	 * The regex must have at least one capture group. DOTALL lets "." cross newlines, so tags that
	 * span lines still match. A group that takes no part in the match also comes back as null.
	 */
	protected String getFirstGroupValue(String regex) {
		String value = null; 
		Pattern pattern = Pattern.compile(regex, 
				Pattern.UNIX_LINES |
				Pattern.DOTALL);
		_log.trace("Searching HTML for {}", regex);
		Matcher matcher = pattern.matcher(_html); 
		if (matcher.find()) { 
			value = matcher.group(1);
			_log.trace("Match found {}", value);
		}
		
		if (value != null) {
			return value.trim();
		}
		
		return value;
	}
	

}
