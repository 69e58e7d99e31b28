package com.ralvitor.http.parsers;

import com.ralvitor.http.info.GoodInfo;

import org.xml.sax.SAXException;

/**
 * 商品详情: the {@code <goods>} element; nested {@code <poi>} and {@code <remark>} (with its {@code
 * <user>}) fill GoodInfo.poi and GoodInfo.remark. Children are copied into the same-named public
 * fields (SimpleXMLHandler).
 */
public class GetGoodsDetailHandler extends SimpleTaskHandler<GoodInfo> {

	/** null until the element has been read. */
	public GoodInfo info;

	public GetGoodsDetailHandler() {
		super(GoodInfo.class, false, "goods");
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);
		if (info == null)
			info = items.getSingle();
	}
}
