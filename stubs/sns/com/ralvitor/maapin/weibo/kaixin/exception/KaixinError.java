// Stand-in for the Kaixin SDK (a sign-in and posting service): a plain replacement holding only
// what the app calls. It answers as the SDK would, from memory, with no network.
package com.ralvitor.maapin.weibo.kaixin.exception;

/**
 * An error answered by the service: its code, message and the raw answer.
 */
public class KaixinError extends Exception {
	private static final long serialVersionUID = 1L;
	private final int errorCode;
	private final String response;

	public KaixinError(int errorCode, String errorMessage, String response) {
		super(errorMessage);
		this.errorCode = errorCode;
		this.response = response;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getResponse() {
		return response;
	}
}
