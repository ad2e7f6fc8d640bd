// Stand-in for the maker's shared API library (cannot be had): field member status codes; toString is the plain name.
package com.ei.hcp;

public enum FieldMemberStatusCode {
	SCRATCHED
}
