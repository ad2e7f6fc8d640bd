// Stand-in for the maker's shared API library (cannot be had): direction a runner jumps from the boxes.
package com.ei.hcp;

public enum JumpDirection {
	LEFT, RIGHT, STRAIGHT
}
