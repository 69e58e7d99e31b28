package com.ralvitor.http;

/**
 * Answer of one request to the server, called on the worker thread.
 */
public interface IHttpCallback {

	/** One parsed object per task, in the order the tasks were sent. */
	void onGetData(Object[] data);

	void onError(String reason);
}
