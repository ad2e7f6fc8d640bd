// Stand-in for the maker's shared API library (cannot be had): race status codes; toString is the plain name, the code of a RaceStatusDTO.
package com.ei.hcp;

public enum RaceStatusCode {
	ANALYST_PREDICTED, FIELDS_ENTERED, RESULTS_ENTERED, RESULTS_RATED, RESULTS_REVIEWED
}
