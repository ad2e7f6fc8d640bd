// Stand-in for the maker's shared API library (cannot be had): whether a sendout shows ratings or odds; toString is the plain name.
package com.ei.hcp.sendout;

public enum SendoutRatingsMode {
	RATING, ODDS
}
