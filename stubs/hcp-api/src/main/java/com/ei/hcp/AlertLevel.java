// Stand-in for the maker's shared API library (cannot be had): alert level of a prepared comment.
package com.ei.hcp;

public enum AlertLevel {
	LOW, MEDIUM, HIGH
}
