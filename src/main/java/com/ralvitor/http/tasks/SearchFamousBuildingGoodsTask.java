/*
 * Requests a page of ten goods for a famous building by keywords and sort key. Each goods element
 * is parsed into a GoodInfo added to the AbsListHandler list. The seller's id, base name and
 * position are stored in the nested info.poi rather than on the goods itself.
 */
package com.ralvitor.http.tasks;

import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.info.GoodInfo;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.AbsListHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SearchFamousBuildingGoodsTask implements IHttpTask<String[]> {
	/**
	 * Positional: [0] start, [1] id, [2] key_words, [3] sort_by. A shorter array makes getSubUrl
	 * throw ArrayIndexOutOfBoundsException.
	 */
	private String[] parms;

	@Override
	public String getLabel() {
		return "search_famous_building_goodses_v_3_0";
	}

	@Override
	public AbsHandler<?> getParser() {
		return new MyHandler();
	}

	@Override
	public String getSubUrl() {
		// Only these four values are sent, and num is fixed at 10. Each value is escaped, so key
		// words "a<b" become a&lt;b.
		return String
				.format("<i n='search_famous_building_goodses' v='3.0' start='%s' num='10'>"
						+ "<id>%s</id><key_words>%s</key_words><sort_by>%s</sort_by>"
						+ "</i>", escapeXml(parms[0]), escapeXml(parms[1]), escapeXml(parms[2]), escapeXml(parms[3]));
	}

	@Override
	public void setParams(String[] params) {
		this.parms = params;
	}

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

	public static class MyHandler extends AbsListHandler<GoodInfo> {
		/**
		 * Own text buffer, appended to for all text and cleared after every end tag.
		 */
		private StringBuilder sb = new StringBuilder();

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
			super.startElement(uri, localName, qName, attributes);
			if ("goods".equals(localName)) {
				// A new GoodInfo per goods start tag receives the child fields that follow it.
				info = new GoodInfo();
			}
		}

		@Override
		public void characters(char[] ch, int start, int length) throws SAXException {
			super.characters(ch, start, length);
			sb.append(ch, start, length);
		}

		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException {
			super.endElement(uri, localName, qName);
			if ("goods".equals(localName)) {
				list.add(info);
			} else if ("goods_id".equals(localName)) {
				info.id = sb.toString().trim();
			} else if ("name".equals(localName)) {
				info.name = sb.toString().trim();
			} else if ("price".equals(localName)) {
				info.price = sb.toString().trim();
			} else if ("poi_id".equals(localName)) {
				// The handler never creates info.poi, so these three elements rely on GoodInfo
				// already holding a non-null poi object.
				info.poi.id = sb.toString().trim();
			} else if ("biz_base_name".equals(localName)) {
				info.poi.biz_base_name = sb.toString().trim();
			} else if ("position".equals(localName)) {
				info.poi.position = sb.toString().trim();
			} else if ("image_url".equals(localName)) {
				// image_url maps to img on the goods, while poi_id, biz_base_name and position
				// fill the nested poi.
				info.img = sb.toString().trim();
			} else if ("unit".equals(localName)) {
				info.unit = sb.toString().trim();
			} 
			// Cleared after every end tag so each value holds only its own element's text.
			sb.setLength(0);
		}
	}
}
