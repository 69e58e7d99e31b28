package com.ralvitor.http.parsers;

import com.ralvitor.http.info.CreditCardInfo;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 我的信用卡 (打折站): one CreditCardInfo per {@code <credit_card>} element. Children are copied into the
 * same-named public fields (SimpleXMLHandler).
 */
public class GetMyCreditCardHandler extends AbsTaskHandler {

	private SimpleXMLHandler<CreditCardInfo> items = new SimpleXMLHandler<CreditCardInfo>(CreditCardInfo.class, true, "credit_card");

	public ArrayList<CreditCardInfo> list = items.getList().list;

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
