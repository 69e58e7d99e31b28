package com.ralvitor.logic;

import com.ralvitor.http.IHttpCallback;

/**
 * Hands the result of a one-task request on to a typed callback.
 */
public class SingleTaskHttp<T> implements IHttpCallback {

	private IDataCallback<T> callback;

	public SingleTaskHttp(IDataCallback<T> callback) {
		this.callback = callback;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onGetData(Object[] data) {
		if (callback != null)
			callback.onGetData((T) data[0]);
	}

	@Override
	public void onError(String reason) {
		if (callback != null)
			callback.onError(reason);
	}
}
