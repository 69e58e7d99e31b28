package com.ralvitor.http.parsers;

import com.ralvitor.http.info.GoodInfo;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 收藏的商品: one GoodInfo per {@code <goods>} element (a nested {@code <poi>} fills GoodInfo.poi).
 * Children are copied into the same-named public fields (SimpleXMLHandler).
 */
public class GetFavGoodsHandler extends AbsTaskHandler {

	private SimpleXMLHandler<GoodInfo> items = new SimpleXMLHandler<GoodInfo>(GoodInfo.class, true, "goods");

	public ArrayList<GoodInfo> list = items.getList().list;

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
		super.endElement(uri, localName, qName);
	}
}
