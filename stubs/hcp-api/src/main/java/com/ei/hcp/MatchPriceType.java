// Stand-in for the maker's shared API library (cannot be had): result a soccer price is for.
package com.ei.hcp;

public enum MatchPriceType {
	HOME, AWAY, DRAW
}
