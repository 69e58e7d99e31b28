/*
 * Builds the clients_with_promotion request from three caller-supplied strings and parses the
 * reply into a list of PoiInfo records. setParams must run before getSubUrl, which reads the
 * stored array. getParser returns a fresh SAX handler that creates a PoiInfo at each poi start
 * tag, fills its fields from the child tags as they close, and appends it to the list when poi
 * closes.
 */
package com.ralvitor.http.tasks;

import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.info.PoiInfo;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.AbsListHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class GetFamousClientPromotionTask implements IHttpTask<String[]> {

	@Override
	public String getLabel() {
		return "clients_with_promotion_v_3_0";
	}

	@Override
	public AbsHandler<?> getParser() {
		return new MyHandler();
	}

	@Override
	public String getSubUrl() {

		// parms[0] becomes the start offset, parms[1] the promotion id and parms[2] the biz type,
		// and the page size is fixed at 10; for example {"0","5","1"} yields start='0' with
		// <promotion_id>5</promotion_id><biz_type>1</biz_type>.
		return String
				.format("<i n='clients_with_promotion' v='3.0' start='%s' num='10'><promotion_id>%s</promotion_id><biz_type>%s</biz_type></i>",
						parms[0], parms[1], parms[2]);
	}

	private String[] parms;

	public void setParams(String[] params) {
		parms = params;
	}

	public static class MyHandler extends AbsListHandler<PoiInfo> {

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes)
				throws SAXException {
			super.startElement(uri, localName, qName, attributes);
			if ("poi".equals(localName)) {
				info = new PoiInfo();

			}

		}

		/**
		 * Holds the text seen since the last end tag; it is cleared after every end tag, so each
		 * leaf tag reads only its own text.
		 */
		private StringBuilder sb = new StringBuilder();

		@Override
		public void characters(char[] ch, int start, int length) throws SAXException {
			super.characters(ch, start, length);
			sb.append(ch, start, length);
		}

		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException {
			super.endElement(uri, localName, qName);
			if ("poi_id".equals(localName)) {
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
			} else if ("image_url".equals(localName)) {
				info.image_url = sb.toString().trim();
			} else if ("distance".equals(localName)) {
				info.distance = sb.toString().trim();
			} else if ("biz_type".equals(localName)) {
				info.biz_type = sb.toString().trim();
			} else if ("poi".equals(localName)) {

				list.add(info);
			}
			sb.setLength(0);
		}

	}
}
