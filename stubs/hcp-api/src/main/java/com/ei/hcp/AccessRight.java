// Stand-in for the maker's shared API library (cannot be had): access rights a role or console button grants.
package com.ei.hcp;

public enum AccessRight {
	ADMIN_REFERENCE_DATA, ANALYSE_RACE, RATE_RESULTS, REVIEW_RESULTS, VIEW_PRICE_GUIDES
}
