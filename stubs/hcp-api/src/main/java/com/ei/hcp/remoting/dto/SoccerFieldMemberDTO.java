// Stand-in for the maker's shared API library (cannot be had): one team's prices in a soccer match.
package com.ei.hcp.remoting.dto;

import com.ei.hcp.MatchPriceType;
import com.ei.hcp.PriceAndRecommendation;
import com.ei.hcp.util.DecimalNumber;

import java.io.Serializable;

public class SoccerFieldMemberDTO implements Serializable {

	private PriceAndRecommendation winPriceAndRecommendation;
	private PriceAndRecommendation drawPriceAndRecommendation;
	private PriceAndRecommendation oversPriceAndRecommendation;
	private PriceAndRecommendation undersPriceAndRecommendation;
	private Integer oversUndersPointsInTenths;
	private MatchPriceType halfTimePriceType;
	private MatchPriceType fullTimePriceType;
	private DecimalNumber halfFullPrice;
	private boolean dontOverWritePrices;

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
	 * The overs/unders points in tenths, or null when none is set.
	 */
	public Integer getOversUndersPointsInTenths() {
		return oversUndersPointsInTenths;
	}

	public void setOversUndersPointsInTenths(int oversUndersPointsInTenths) {
		this.oversUndersPointsInTenths = oversUndersPointsInTenths;
	}

	public MatchPriceType getHalfTimePriceType() {
		return halfTimePriceType;
	}

	public void setHalfTimePriceType(MatchPriceType halfTimePriceType) {
		this.halfTimePriceType = halfTimePriceType;
	}

	public MatchPriceType getFullTimePriceType() {
		return fullTimePriceType;
	}

	public void setFullTimePriceType(MatchPriceType fullTimePriceType) {
		this.fullTimePriceType = fullTimePriceType;
	}

	public DecimalNumber getHalfFullPrice() {
		return halfFullPrice;
	}

	public void setHalfFullPrice(DecimalNumber halfFullPrice) {
		this.halfFullPrice = halfFullPrice;
	}

	public void setDontOverWritePrices(boolean dontOverWritePrices) {
		this.dontOverWritePrices = dontOverWritePrices;
	}
}
