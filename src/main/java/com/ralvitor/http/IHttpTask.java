package com.ralvitor.http;

import com.ralvitor.http.parsers.AbsHandler;

/**
 * One request of the server protocol: it writes its own {@code <i n='NAME' v='3.0'>} element and
 * parses the {@code <NAME_v_3_0>} element of the answer.
 */
public interface IHttpTask<T> {

	/** The answer's element name for this task, {@code NAME_v_3_0}. */
	String getLabel();

	/** The handler that parses this task's part of the answer. */
	AbsHandler<?> getParser();

	/** This task's {@code <i>} element of the request. */
	String getSubUrl();

	void setParams(T params);
}
