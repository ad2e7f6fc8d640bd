// Stand-in for the maker's shared API library (cannot be had): one team's prices in a cricket match.
package com.ei.hcp.remoting.dto;

import com.ei.hcp.PriceAndRecommendation;

import java.io.Serializable;

public class CricketFieldMemberDTO implements Serializable {

	private PriceAndRecommendation headToHeadPriceAndRecommendation;
	private PriceAndRecommendation highestOpeningPriceAndRecommendation;
	private PriceAndRecommendation winPriceAndRecommendation;
	private PriceAndRecommendation drawPriceAndRecommendation;
	private boolean dontOverWritePrices;

	public PriceAndRecommendation getHeadToHeadPriceAndRecommendation() {
		return headToHeadPriceAndRecommendation;
	}

	public void setHeadToHeadPriceAndRecommendation(PriceAndRecommendation headToHeadPriceAndRecommendation) {
		this.headToHeadPriceAndRecommendation = headToHeadPriceAndRecommendation;
	}

	public PriceAndRecommendation getHighestOpeningPriceAndRecommendation() {
		return highestOpeningPriceAndRecommendation;
	}

	public void setHighestOpeningPriceAndRecommendation(PriceAndRecommendation highestOpeningPriceAndRecommendation) {
		this.highestOpeningPriceAndRecommendation = highestOpeningPriceAndRecommendation;
	}

	public PriceAndRecommendation getWinPriceAndRecommendation() {
		return winPriceAndRecommendation;
	}

	public void setWinPriceAndRecommendation(PriceAndRecommendation winPriceAndRecommendation) {
		this.winPriceAndRecommendation = winPriceAndRecommendation;
	}

	public PriceAndRecommendation getDrawPriceAndRecommendation() {
		return drawPriceAndRecommendation;
	}

	public void setDrawPriceAndRecommendation(PriceAndRecommendation drawPriceAndRecommendation) {
		this.drawPriceAndRecommendation = drawPriceAndRecommendation;
	}

	public void setDontOverWritePrices(boolean dontOverWritePrices) {
		this.dontOverWritePrices = dontOverWritePrices;
	}
}
