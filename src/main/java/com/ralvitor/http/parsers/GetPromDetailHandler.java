package com.ralvitor.http.parsers;

import com.ralvitor.http.info.PromInfo;

import org.xml.sax.SAXException;

/**
 * 优惠详情: the {@code <promotion>} element; a nested {@code <poi>} fills PromInfo.poi. Children are
 * copied into the same-named public fields (SimpleXMLHandler).
 */
public class GetPromDetailHandler extends SimpleTaskHandler<PromInfo> {

	/** null until the element has been read. */
	public PromInfo info;

	public GetPromDetailHandler() {
		super(PromInfo.class, false, "promotion");
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);
		if (info == null)
			info = items.getSingle();
	}
}
