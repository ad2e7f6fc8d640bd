// Stand-in for the maker's shared API library (cannot be had): result codes of a remote call.
package com.ei.remoting;

public enum RemotingResponseCode {
	SUCCESS, FAILURE_WITH_MESSAGE, FAILURE_WITH_EXCEPTION
}
