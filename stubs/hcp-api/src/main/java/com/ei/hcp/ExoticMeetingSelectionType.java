// Stand-in for the maker's shared API library (cannot be had): kind of exotic meeting selection; the first letter is shown and typed.
package com.ei.hcp;

public enum ExoticMeetingSelectionType {
	REGULAR, VALUE
}
