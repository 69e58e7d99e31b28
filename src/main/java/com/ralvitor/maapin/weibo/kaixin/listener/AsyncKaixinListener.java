package com.ralvitor.maapin.weibo.kaixin.listener;

import com.ralvitor.maapin.weibo.kaixin.exception.KaixinError;

/**
 * Use this interface alone with KaixinRequest, to get response, error or
 * exception in asynchronized way.
 * 
 */
public interface AsyncKaixinListener {

	/**
	 * Called when a request completes with the given response.
	 * 
	 * Executed by a background thread: do not update the UI in this method.
	 */
	public void onRequestComplete(String response, Object state);

	/**
	 * Called when a request has a network error, a network URL fetch failed.
	 * 
	 * Executed by a background thread: do not update the UI in this method.
	 */
	public void onRequestNetError(Throwable e, Object state);

	/**
	 * Called when the server-side Kaixin method fails.
	 * 
	 * Executed by a background thread: do not update the UI in this method.
	 */
	public void onRequestError(KaixinError e, Object state);

}
