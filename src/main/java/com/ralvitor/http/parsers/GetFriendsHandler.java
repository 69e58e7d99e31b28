package com.ralvitor.http.parsers;

import com.ralvitor.http.info.UserInfo;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 好友列表: one UserInfo per {@code <user>} element. Children are copied into the same-named public
 * fields (SimpleXMLHandler).
 */
public class GetFriendsHandler extends AbsTaskHandler {

	private SimpleXMLHandler<UserInfo> items = new SimpleXMLHandler<UserInfo>(UserInfo.class, true, "user");

	public ArrayList<UserInfo> list = items.getList().list;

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
