// Stand-in for the maker's shared API library (cannot be had): guide and video sheet formats.
package com.ei.hcp;

public enum GuideFormat {
	PDF_LONG, PDF_SHORT
}
