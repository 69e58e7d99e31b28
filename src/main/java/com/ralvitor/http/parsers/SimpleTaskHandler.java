package com.ralvitor.http.parsers;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 以 SimpleXMLHandler 读答复的 AbsTaskHandler: every event also goes to {@code items}, which copies
 * the children of each {@code tag} element into the same-named public fields. In list mode the
 * items collect in {@code list}; in single mode a subclass keeps {@code items.getSingle()} in its
 * own field once the element has been read.
 */
public abstract class SimpleTaskHandler<T> extends AbsTaskHandler {

	protected SimpleXMLHandler<T> items;

	private final Class<T> cls;
	private final boolean isList;
	private final String tag;

	/** The items read (list mode). */
	public ArrayList<T> list;

	protected SimpleTaskHandler(Class<T> cls, boolean isList, String tag) {
		this.cls = cls;
		this.isList = isList;
		this.tag = tag;
		items = new SimpleXMLHandler<T>(cls, isList, tag);
		list = items.getList().list;
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		items = new SimpleXMLHandler<T>(cls, isList, tag);
		list = items.getList().list;
	}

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
