package com.ralvitor.http.parsers;

import com.ralvitor.http.info.RemarkInfo;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 商品点评: one RemarkInfo per {@code <remark>} element (a nested {@code <user>} fills
 * RemarkInfo.user). Children are copied into the same-named public fields (SimpleXMLHandler).
 */
public class GoodsCommentsHandler extends AbsTaskHandler {

	private SimpleXMLHandler<RemarkInfo> items = new SimpleXMLHandler<RemarkInfo>(RemarkInfo.class, true, "remark");

	public ArrayList<RemarkInfo> list = items.getList().list;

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
