// Stand-in for the maker's shared API library (cannot be had): where the results of a results report come from.
package com.ei.hcp;

public enum RaceResultsLocation {
	SCREEN, FORM
}
