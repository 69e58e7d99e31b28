package com.ralvitor.http.params;

import java.io.Serializable;

/**
 * Base of the request parameter beans. Their public fields are named like the request elements
 * they fill; the beans are Serializable so that screens can pass them in an Intent.
 */
public abstract class AbsParams implements Serializable {

	private static final long serialVersionUID = 1L;
}
