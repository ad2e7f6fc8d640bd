// Stand-in for the maker's shared API library (cannot be had): colour variants of a rendered guide.
package com.ei.hcp;

public enum GuideColour {
	COLOUR, GREYSCALE
}
