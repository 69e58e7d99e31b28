package com.ralvitor.logic;

/**
 * Result of a logic call, typed for the screen that asked.
 */
public interface IDataCallback<T> {

	void onGetData(T data);

	void onError(String msg);
}
