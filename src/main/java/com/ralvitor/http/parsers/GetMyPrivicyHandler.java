package com.ralvitor.http.parsers;

import com.ralvitor.http.info.MyPrivicyInfo;

import org.xml.sax.SAXException;

/**
 * 我的隐私设置: the {@code <privicy>} element. Children are copied into the same-named public fields
 * (SimpleXMLHandler).
 */
public class GetMyPrivicyHandler extends SimpleTaskHandler<MyPrivicyInfo> {

	/** null until the element has been read. */
	public MyPrivicyInfo privicyInfo;

	public GetMyPrivicyHandler() {
		super(MyPrivicyInfo.class, false, "privicy");
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);
		if (privicyInfo == null)
			privicyInfo = items.getSingle();
	}
}
