package com.ralvitor.http.parsers;

import com.ralvitor.http.info.PromInfo;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 优惠详情: the {@code <promotion>} element; a nested {@code <poi>} fills PromInfo.poi. Children are
 * copied into the same-named public fields (SimpleXMLHandler).
 */
public class GetPromDetailHandler extends AbsTaskHandler {

	private SimpleXMLHandler<PromInfo> items = new SimpleXMLHandler<PromInfo>(PromInfo.class, false, "promotion");

	/** null until the element has been read. */
	public PromInfo info;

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
		if (info == null)
			info = items.getSingle();
		super.endElement(uri, localName, qName);
	}
}
