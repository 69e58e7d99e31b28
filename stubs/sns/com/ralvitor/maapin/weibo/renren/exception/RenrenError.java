// Stand-in for the Renren SDK (a sign-in and posting service): a plain replacement holding only
// what the app calls. It answers as the SDK would, from memory, with no network.
package com.ralvitor.maapin.weibo.renren.exception;

/**
 * An error answered by the service, with its error code.
 */
public class RenrenError extends RuntimeException {
	private static final long serialVersionUID = 1L;
	public static final int ERROR_CODE_TOKEN_ERROR = 2002;
	public static final int ERROR_CODE_PARAMETER_ERROR = 100;
	private final int errorCode;

	public RenrenError(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
