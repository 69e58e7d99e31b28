package com.ralvitor.http.parsers;

import org.xml.sax.SAXException;

/**
 * A handler that is its own result: callers cast the parsed object back to the handler and read
 * its fields. The text of the current element collects in {@code buffer}; it is cleared at every
 * end tag, after subclasses have read it.
 */
public abstract class AbsTaskHandler extends AbsHandler<AbsTaskHandler> {

	protected StringBuilder buffer = new StringBuilder();

	public String getBuffer() {
		return buffer.toString().trim();
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		buffer.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		buffer.setLength(0);
	}

	@Override
	public AbsTaskHandler getParseredData() {
		return this;
	}
}
