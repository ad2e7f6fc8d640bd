// Stand-in for the maker's shared API library (cannot be had): the outcome of a remote call.
package com.ei.remoting;

public class RemotingResponse implements IRemotingResponse {

	private static final long serialVersionUID = 1L;

	private final String message;
	private final RemotingResponseCode responseCode;
	private final Throwable throwable;

	public RemotingResponse(String message, RemotingResponseCode responseCode) {
		this.message = message;
		this.responseCode = responseCode;
		this.throwable = null;
	}

	/** A FAILURE_WITH_EXCEPTION response carrying the throwable and its message. */
	public RemotingResponse(Throwable throwable) {
		this.message = throwable.getMessage();
		this.responseCode = RemotingResponseCode.FAILURE_WITH_EXCEPTION;
		this.throwable = throwable;
	}

	public boolean isSuccess() {
		return responseCode == RemotingResponseCode.SUCCESS;
	}

	public String getMessage() {
		return message;
	}

	public RemotingResponseCode getResponseCode() {
		return responseCode;
	}

	public Throwable getThrowable() {
		return throwable;
	}
}
