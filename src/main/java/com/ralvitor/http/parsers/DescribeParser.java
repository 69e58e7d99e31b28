package com.ralvitor.http.parsers;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 描述信息: the result is the text of the answer's {@code <desc>} element (a message for the
 * user), or of the element named in the constructor; "" when there is none.
 */
public class DescribeParser extends AbsHandler<String> {

	private final String tag;

	private StringBuilder sb = new StringBuilder();

	private String desc = "";

	public DescribeParser() {
		this("desc");
	}

	public DescribeParser(String tag) {
		this.tag = tag;
	}

	@Override
	public void startDocument() throws SAXException {
		desc = "";
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
			throws SAXException {
		sb.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		sb.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if (tag.equals(SimpleXMLHandler.nameOf(localName, qName)))
			desc = sb.toString().trim();
		sb.setLength(0);
	}

	@Override
	public String getParseredData() {
		return desc;
	}
}
