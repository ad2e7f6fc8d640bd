// Stand-in for the maker's shared API library (cannot be had): the outcome of a remote call.
package com.ei.remoting;

import java.io.Serializable;

public interface IRemotingResponse extends Serializable {

	/** True when the response code is SUCCESS. */
	boolean isSuccess();

	String getMessage();

	RemotingResponseCode getResponseCode();

	/** The failure behind a FAILURE_WITH_EXCEPTION response, otherwise null. */
	Throwable getThrowable();
}
