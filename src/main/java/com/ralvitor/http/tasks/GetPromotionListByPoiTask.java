package com.ralvitor.http.tasks;

import android.text.TextUtils;

import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.info.PromInfo;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.AbsListHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 商家的促销列表: the promotions of one shop. Parameter order: [0] start, [1] poi_id; pages of 10.
 * Each &lt;promotion&gt; holds id, name, info, start_date, thru_date and image_url.
 */
public class GetPromotionListByPoiTask implements IHttpTask<String[]> {

	private String[] p;

	@Override
	public String getLabel() {
		return "get_promotion_list_by_poi_v_3_0";
	}

	@Override
	public AbsHandler<?> getParser() {
		return new MyParser();
	}

	@Override
	public String getSubUrl() {
		return "<i n='get_promotion_list_by_poi' v='3.0' start='" + enc(p[0]) + "' num='10'>"
				+ "<poi_id>" + enc(p[1]) + "</poi_id>"
				+ "</i>";
	}

	@Override
	public void setParams(String[] params) {
		p = params;
	}

	private static String enc(String s) {
		return s == null ? "" : TextUtils.htmlEncode(s);
	}

	private static class MyParser extends AbsListHandler<PromInfo> {

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			if ("promotion".equals(localName))
				info = new PromInfo();
			sb.setLength(0);
		}

		@Override
		public void characters(char[] ch, int start, int length) throws SAXException {
			sb.append(ch, start, length);
		}

		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException {
			String text = sb.toString().trim();
			if ("promotion".equals(localName)) {
				if (info != null)
					list.add(info);
				info = null;
			} else if (info != null) {
				if ("id".equals(localName))
					info.id = text;
				else if ("name".equals(localName))
					info.name = text;
				else if ("info".equals(localName))
					info.info = text;
				else if ("start_date".equals(localName))
					info.startTime = text;
				else if ("thru_date".equals(localName))
					info.thru_date = text;
				else if ("image_url".equals(localName))
					info.img = text;
			}
			sb.setLength(0);
		}
	}

}
