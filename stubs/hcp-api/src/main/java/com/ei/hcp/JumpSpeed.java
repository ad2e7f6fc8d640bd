// Stand-in for the maker's shared API library (cannot be had): how quickly a runner jumps from the boxes.
package com.ei.hcp;

public enum JumpSpeed {
	SLOW, AVERAGE, FAST
}
