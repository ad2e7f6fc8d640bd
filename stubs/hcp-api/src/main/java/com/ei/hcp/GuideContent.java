// Stand-in for the maker's shared API library (cannot be had): optional guide content.
package com.ei.hcp;

public enum GuideContent {
	PRICES
}
