/*
 * Collects one list entry per element whose local name equals tag, holding that element's trimmed
 * text. startElement opens an item and clears the buffer, characters buffers text only inside an
 * item, and endElement stores it.
 */
package com.ralvitor.http.parsers;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 文字列表: collects the trimmed text of every {@code tag} element, one list item each.
 */
public class TextListHandler extends AbsListHandler<String> {

	private final String tag;

	private boolean in_item;

	public TextListHandler(String tag) {
		this.tag = tag;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if (tag.equals(localName)) {
			in_item = true;
			sb.setLength(0);
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		if (in_item)
			sb.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if (tag.equals(localName)) {
			in_item = false;
			list.add(sb.toString().trim());
		}
		// The buffer is cleared after every end tag, not only the matching one, so
		// <item>a<b>x</b>c</item> stores just "c".
		sb.setLength(0);
	}
}
