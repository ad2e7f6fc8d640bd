// Stand-in for the maker's shared API library (cannot be had): one team's prices in an NFL match.
package com.ei.hcp.remoting.dto;

import com.ei.hcp.PriceAndRecommendation;

import java.io.Serializable;

public class NflFieldMemberDTO implements Serializable {

	private PriceAndRecommendation headToHeadPriceAndRecommendation;
	private PriceAndRecommendation linePriceAndRecommendation;
	private PriceAndRecommendation oversPriceAndRecommendation;
	private PriceAndRecommendation undersPriceAndRecommendation;
	private Integer lineAdjustMentInTenths;
	private Integer oversUndersPointsInTenths;
	private boolean noLine;
	private boolean dontOverWritePrices;

	public PriceAndRecommendation getHeadToHeadPriceAndRecommendation() {
		return headToHeadPriceAndRecommendation;
	}

	public void setHeadToHeadPriceAndRecommendation(PriceAndRecommendation headToHeadPriceAndRecommendation) {
		this.headToHeadPriceAndRecommendation = headToHeadPriceAndRecommendation;
	}

	public PriceAndRecommendation getLinePriceAndRecommendation() {
		return linePriceAndRecommendation;
	}

	public void setLinePriceAndRecommendation(PriceAndRecommendation linePriceAndRecommendation) {
		this.linePriceAndRecommendation = linePriceAndRecommendation;
	}

	public PriceAndRecommendation getOversPriceAndRecommendation() {
		return oversPriceAndRecommendation;
	}

	public void setOversPriceAndRecommendation(PriceAndRecommendation oversPriceAndRecommendation) {
		this.oversPriceAndRecommendation = oversPriceAndRecommendation;
	}

	public PriceAndRecommendation getUndersPriceAndRecommendation() {
		return undersPriceAndRecommendation;
	}

	public void setUndersPriceAndRecommendation(PriceAndRecommendation undersPriceAndRecommendation) {
		this.undersPriceAndRecommendation = undersPriceAndRecommendation;
	}

	/**
	 * The line adjustment in tenths of a point, or null when none is set.
	 */
	public Integer getLineAdjustMentInTenths() {
		return lineAdjustMentInTenths;
	}

	public void setLineAdjustMentInTenths(int lineAdjustMentInTenths) {
		this.lineAdjustMentInTenths = lineAdjustMentInTenths;
	}

	/**
	 * The overs/unders points in tenths, or null when none is set.
	 */
	public Integer getOversUndersPointsInTenths() {
		return oversUndersPointsInTenths;
	}

	public void setOversUndersPointsInTenths(int oversUndersPointsInTenths) {
		this.oversUndersPointsInTenths = oversUndersPointsInTenths;
	}

	public boolean isNoLine() {
		return noLine;
	}

	public void setNoLine(boolean noLine) {
		this.noLine = noLine;
	}

	public boolean isDontOverWritePrices() {
		return dontOverWritePrices;
	}

	public void setDontOverWritePrices(boolean dontOverWritePrices) {
		this.dontOverWritePrices = dontOverWritePrices;
	}
}
