// Stand-in for the maker's shared API library (cannot be had): part of the track a runner prefers.
package com.ei.hcp;

public enum PreferredTrackPosition {
	RAIL, MIDDLE, WIDE
}
