package com.ralvitor.http.parsers;

import com.ralvitor.http.info.MyPrivicyInfo;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 我的隐私设置: the {@code <privicy>} element. Children are copied into the same-named public fields
 * (SimpleXMLHandler).
 */
public class GetMyPrivicyHandler extends AbsTaskHandler {

	private SimpleXMLHandler<MyPrivicyInfo> items = new SimpleXMLHandler<MyPrivicyInfo>(MyPrivicyInfo.class, false, "privicy");

	/** null until the element has been read. */
	public MyPrivicyInfo privicyInfo;

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
			throws SAXException {
		items.startElement(uri, localName, qName, attributes);
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);
		items.characters(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		items.endElement(uri, localName, qName);
		if (privicyInfo == null)
			privicyInfo = items.getSingle();
		super.endElement(uri, localName, qName);
	}
}
