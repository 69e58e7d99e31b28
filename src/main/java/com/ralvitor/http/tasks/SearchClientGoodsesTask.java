/*
 * Requests a page of goods for one client by keyword and category. Each goods element of the reply
 * is parsed into a GoodInfo and added to the list kept by AbsListHandler. setParams supplies the
 * positional argument array that getSubUrl reads.
 */
package com.ralvitor.http.tasks;

import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.info.GoodInfo;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.AbsListHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SearchClientGoodsesTask implements IHttpTask<String[]> {

	/**
	 * Positional: [0] start, [1] poi_id, [2] key_words, [3] num, [4] cate_id. Fewer than five
	 * entries makes getSubUrl throw ArrayIndexOutOfBoundsException.
	 */
	private String[] args;

	@Override
	public String getLabel() {
		return "search_client_goodses_v_3_0";
	}

	@Override
	public AbsHandler<?> getParser() {
		return new MyParser();
	}

	@Override
	public String getSubUrl() {
		// For {"0","7","tea","20","3"} the body is <i n='search_client_goodses' v='3.0' start='0'
		// num='20'><poi_id>7</poi_id><key_words>tea</key_words><cate_id>3</cate_id></i>.
		return "<i n='search_client_goodses' v='3.0' start='" + escapeXml(args[0]) + "' num='" + escapeXml(args[3]) + "'><poi_id>" + escapeXml(args[1])
				+ "</poi_id><key_words>" + escapeXml(args[2]) + "</key_words><cate_id>" + escapeXml(args[4]) + "</cate_id></i>";
	}

	@Override
	public void setParams(String[] params) {
		this.args = params;
	}

	/**
	 * Escaping ' and " matters here because start and num go into single-quoted attributes; a null
	 * value becomes "null".
	 */
	private static String escapeXml(Object value) {
		String s = String.valueOf(value);
		StringBuilder out = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': out.append("&amp;"); break;
			case '<': out.append("&lt;"); break;
			case '>': out.append("&gt;"); break;
			case '"': out.append("&quot;"); break;
			case '\'': out.append("&apos;"); break;
			default: out.append(c);
			}
		}
		return out.toString();
	}

	private class MyParser extends AbsListHandler<GoodInfo> {

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
			super.startElement(uri, localName, qName, attributes);
			if ("goods".equals(localName)) {
				// Each goods start tag begins a new item, so the child fields that follow are
				// written to the latest one.
				info = new GoodInfo();
			}
		}

		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException {
			super.endElement(uri, localName, qName);
			if ("goods".equals(localName)) {
				list.add(info);
			} else if ("goods_id".equals(localName)) {
				// goods_id maps to id and image_url maps to img; elements not listed here are
				// ignored.
				info.id = sb.toString().trim();
			} else if ("name".equals(localName)) {
				info.name = sb.toString().trim();
			} else if ("image_url".equals(localName)) {
				info.img = sb.toString().trim();
			} else if ("price".equals(localName)) {
				info.price = sb.toString().trim();
			} else if ("unit".equals(localName)) {
				info.unit = sb.toString().trim();
			}
			// Cleared after every end tag, so trim only has to remove whitespace around a single
			// element's text.
			sb.setLength(0);
		}

		@Override
		public void characters(char[] ch, int start, int length) throws SAXException {
			super.characters(ch, start, length);
			sb.append(ch, start, length);
		}

	}
}
