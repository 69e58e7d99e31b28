package com.ralvitor.http.parsers;

import com.ralvitor.http.info.GoodInfo;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 商品详情: the {@code <goods>} element; nested {@code <poi>} and {@code <remark>} (with its {@code
 * <user>}) fill GoodInfo.poi and GoodInfo.remark. Children are copied into the same-named public
 * fields (SimpleXMLHandler).
 */
public class GetGoodsDetailHandler extends AbsTaskHandler {

	private SimpleXMLHandler<GoodInfo> items = new SimpleXMLHandler<GoodInfo>(GoodInfo.class, false, "goods");

	/** null until the element has been read. */
	public GoodInfo info;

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
