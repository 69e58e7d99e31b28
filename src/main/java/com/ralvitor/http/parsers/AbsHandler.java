package com.ralvitor.http.parsers;

import org.xml.sax.helpers.DefaultHandler;

/**
 * A SAX handler that yields the object it parsed.
 */
public abstract class AbsHandler<T> extends DefaultHandler {

	public abstract T getParseredData();
}
