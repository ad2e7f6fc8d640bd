// Stand-in for the maker's shared API library (cannot be had): commands sent to the screen controllers.
package com.ei.hcp.sendout;

public enum SendoutCommandCode {
	DEFAULT_PAGE
}
