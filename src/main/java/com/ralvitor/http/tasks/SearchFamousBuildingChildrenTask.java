/*
 * Requests a page of ten child POIs of a famous building, filtered by zone, first-level category
 * and keywords and sorted by a given key. Each poi element of the reply is parsed into a PoiInfo
 * appended to the AbsListHandler list. getSubUrl reads the array set by setParams by position.
 */
package com.ralvitor.http.tasks;

import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.info.PoiInfo;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.AbsListHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SearchFamousBuildingChildrenTask implements IHttpTask<String[]> {
	/**
	 * Positional: [0] start, [1] poi_id, [2] zone_id, [3] my_poi_1st_cate_id, [4] key_words, [5]
	 * sort_by. All six are read, so a shorter array makes getSubUrl throw.
	 */
	private String[] parms;

	@Override
	public String getLabel() {
		return "famous_building_search_children_v_3_0";
	}

	@Override
	public AbsHandler<?> getParser() {
		return new MyHandler();
	}

	@Override
	public String getSubUrl() {
		// num is fixed at 10 whatever the caller passes; each value is escaped, and a null one is
		// sent as "null".
		return String
				.format("<i n='famous_building_search_children' v='3.0' start='%s' num='10'><poi_id>%s</poi_id><zone_id>%s</zone_id>"
						+ "<my_poi_1st_cate_id>%s</my_poi_1st_cate_id><key_words>%s</key_words><sort_by>%s</sort_by>"
						+ "</i>", escapeXml(parms[0]), escapeXml(parms[1]), escapeXml(parms[2]), escapeXml(parms[3]),
						escapeXml(parms[4]), escapeXml(parms[5]));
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

	public static class MyHandler extends AbsListHandler<PoiInfo> {
		/**
		 * This handler keeps its own text buffer, filled by characters and cleared after each end
		 * tag.
		 */
		private StringBuilder sb = new StringBuilder();

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
			super.startElement(uri, localName, qName, attributes);
			if ("poi".equals(localName)) {
				// Each poi start tag begins a new PoiInfo that the following child elements fill.
				info = new PoiInfo();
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
			if ("poi".equals(localName)) {
				// Added at the closing poi tag, after all its children have been read.
				list.add(info);
			} else if ("poi_id".equals(localName)) {
				// poi_id maps to id; every other listed element name matches its PoiInfo field,
				// and unlisted elements are ignored.
				info.id = sb.toString().trim();
			} else if ("name".equals(localName)) {
				info.name = sb.toString().trim();
			} else if ("addr".equals(localName)) {
				info.addr = sb.toString().trim();
			} else if ("kpi_level".equals(localName)) {
				info.kpi_level = sb.toString().trim();
			} else if ("promotion_num".equals(localName)) {
				info.promotion_num = sb.toString().trim();
			} else if ("goods_num".equals(localName)) {
				info.goods_num = sb.toString().trim();
			} else if ("is_authen".equals(localName)) {
				info.is_authen = sb.toString().trim();
			} else if ("biz_type".equals(localName)) {
				info.biz_type = sb.toString().trim();
			} else if ("distance".equals(localName)) {
				info.distance = sb.toString().trim();
			} else if ("image_url".equals(localName)) {
				info.image_url = sb.toString().trim();
			} else if ("position".equals(localName)) {
				info.position = sb.toString().trim();
			}
			// Cleared after every end tag, so text between sibling tags never joins the next
			// value.
			sb.setLength(0);
		}
	}
}
