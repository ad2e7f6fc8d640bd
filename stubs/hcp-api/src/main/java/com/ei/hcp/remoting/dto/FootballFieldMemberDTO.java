// Stand-in for the maker's shared API library (cannot be had): one team's prices in a football match.
package com.ei.hcp.remoting.dto;

import com.ei.hcp.PriceAndRecommendation;

import java.io.Serializable;

public class FootballFieldMemberDTO implements Serializable {

	private PriceAndRecommendation headToHeadPriceAndRecommendation;
	private PriceAndRecommendation linePriceAndRecommendation;
	private PriceAndRecommendation oddsLowRangePriceAndRecommendation;
	private PriceAndRecommendation oddsHighRangePriceAndRecommendation;
	private Integer lineAdjustMentInTenths;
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

	public PriceAndRecommendation getOddsLowRangePriceAndRecommendation() {
		return oddsLowRangePriceAndRecommendation;
	}

	public void setOddsLowRangePriceAndRecommendation(PriceAndRecommendation oddsLowRangePriceAndRecommendation) {
		this.oddsLowRangePriceAndRecommendation = oddsLowRangePriceAndRecommendation;
	}

	public PriceAndRecommendation getOddsHighRangePriceAndRecommendation() {
		return oddsHighRangePriceAndRecommendation;
	}

	public void setOddsHighRangePriceAndRecommendation(PriceAndRecommendation oddsHighRangePriceAndRecommendation) {
		this.oddsHighRangePriceAndRecommendation = oddsHighRangePriceAndRecommendation;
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

	public boolean getNoLine() {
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
