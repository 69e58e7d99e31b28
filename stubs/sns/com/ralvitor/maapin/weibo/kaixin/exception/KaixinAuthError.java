// Stand-in for the Kaixin SDK (a sign-in and posting service): a plain replacement holding only
// what the app calls. It answers as the SDK would, from memory, with no network.
package com.ralvitor.maapin.weibo.kaixin.exception;

/**
 * A failed sign-in (authorisation): the error and its description.
 */
public class KaixinAuthError extends Exception {
	private static final long serialVersionUID = 1L;
	private final String error;

	public KaixinAuthError(String error, String errorDescription) {
		super(errorDescription);
		this.error = error;
	}

	public String getError() {
		return error;
	}
}
