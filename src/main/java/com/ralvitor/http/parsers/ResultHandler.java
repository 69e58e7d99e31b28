package com.ralvitor.http.parsers;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 操作结果: the answer of a request that only reports how it went,
 * {@code <status>0</status><desc>提示信息</desc>} (as LoginHander reads them). Callers show desc.
 */
public class ResultHandler extends AbsTaskHandler {

	/** "0" when the server did what was asked. */
	public String status = "";

	/** The message for the user. */
	public String desc = "";

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
			throws SAXException {
		buffer.setLength(0);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		String name = SimpleXMLHandler.nameOf(localName, qName);
		if ("status".equals(name))
			status = getBuffer();
		else if ("desc".equals(name))
			desc = getBuffer();
		else
			onElement(name, getBuffer());
		super.endElement(uri, localName, qName);
	}

	/** Any other element, for subclasses with more fields. */
	protected void onElement(String name, String text) {
	}
}
