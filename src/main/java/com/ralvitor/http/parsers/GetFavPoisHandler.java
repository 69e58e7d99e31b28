package com.ralvitor.http.parsers;

import com.ralvitor.http.info.PoiInfo;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 收藏的商铺: one PoiInfo per {@code <poi>} element. Children are copied into the same-named public
 * fields (SimpleXMLHandler).
 */
public class GetFavPoisHandler extends AbsTaskHandler {

	private SimpleXMLHandler<PoiInfo> items = new SimpleXMLHandler<PoiInfo>(PoiInfo.class, true, "poi");

	public ArrayList<PoiInfo> list = items.getList().list;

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
