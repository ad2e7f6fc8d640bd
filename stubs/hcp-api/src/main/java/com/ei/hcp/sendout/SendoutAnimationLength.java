// Stand-in for the maker's shared API library (cannot be had): length of the animation a race sendout plays; toString is the plain name.
package com.ei.hcp.sendout;

public enum SendoutAnimationLength {
	SHORT, MEDIUM, LONG
}
