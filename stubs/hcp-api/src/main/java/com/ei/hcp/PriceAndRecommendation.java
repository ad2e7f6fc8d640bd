// Stand-in for the maker's shared API library (cannot be had): a sports price and whether it is recommended.
package com.ei.hcp;

import java.io.Serializable;

import com.ei.hcp.util.DecimalNumber;

public class PriceAndRecommendation implements Serializable {

	private static final long serialVersionUID = 1L;

	private DecimalNumber price;
	private boolean recommendation;

	public DecimalNumber getPrice() {
		return price;
	}

	public void setPrice(DecimalNumber price) {
		this.price = price;
	}

	public boolean isRecommendation() {
		return recommendation;
	}

	public void setRecommendation(boolean recommendation) {
		this.recommendation = recommendation;
	}
}
