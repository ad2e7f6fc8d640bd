// Stand-in for the maker's shared API library (cannot be had): a runner's price; a null id marks a new, unsaved assessment.
package com.ei.hcp.services.sendout.support;

import java.util.Locale;

import com.ei.hcp.services.sendout.ISendoutFieldMember;

public class SendoutOdds implements ISendoutFieldMember.IOdds {

	private static final long serialVersionUID = 1L;

	private final Long id;
	private final Float numeric;
	private final Float baselineNumeric;

	public SendoutOdds(Long id, Float numeric, Float baselineNumeric) {
		this.id = id;
		this.numeric = numeric;
		this.baselineNumeric = baselineNumeric;
	}

	public Long getId() {
		return id;
	}

	public Float getNumeric() {
		return numeric;
	}

	public Float getBaselineNumeric() {
		return baselineNumeric;
	}

	/** The price as edit text, e.g. 4.5 gives "4.50" (the client parses it back with Float.valueOf). */
	public String getMonetary() {
		return format(numeric);
	}

	public String getBaselineMonetary() {
		return format(baselineNumeric);
	}

	private static String format(Float price) {
		return price == null ? null : String.format(Locale.ROOT, "%.2f", price);
	}
}
