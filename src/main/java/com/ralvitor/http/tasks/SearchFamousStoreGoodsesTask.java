package com.ralvitor.http.tasks;

import android.text.TextUtils;

import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.info.GoodInfo;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.AbsListHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 名店商品搜索: searches the goods of a famous store. Parameter order: [0] start, [1] poi_id,
 * [2] key_words, [3] sort_by (distance / hot_rate / price); pages of 10. Each &lt;goods&gt;
 * holds goods_id, name, image_url, price and unit.
 */
public class SearchFamousStoreGoodsesTask implements IHttpTask<String[]> {

	private String[] p;

	@Override
	public String getLabel() {
		return "search_famous_store_goodses_v_3_0";
	}

	@Override
	public AbsHandler<?> getParser() {
		return new MyParser();
	}

	@Override
	public String getSubUrl() {
		return "<i n='search_famous_store_goodses' v='3.0' start='" + enc(p[0]) + "' num='10'>"
				+ "<poi_id>" + enc(p[1]) + "</poi_id>"
				+ "<key_words>" + enc(p[2]) + "</key_words>"
				+ "<sort_by>" + enc(p[3]) + "</sort_by>"
				+ "</i>";
	}

	@Override
	public void setParams(String[] params) {
		p = params;
	}

	private static String enc(String s) {
		return s == null ? "" : TextUtils.htmlEncode(s);
	}

	private static class MyParser extends AbsListHandler<GoodInfo> {

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			if ("goods".equals(localName))
				info = new GoodInfo();
			sb.setLength(0);
		}

		@Override
		public void characters(char[] ch, int start, int length) throws SAXException {
			sb.append(ch, start, length);
		}

		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException {
			String text = sb.toString().trim();
			if ("goods".equals(localName)) {
				if (info != null)
					list.add(info);
				info = null;
			} else if (info != null) {
				if ("goods_id".equals(localName))
					info.id = text;
				else if ("name".equals(localName))
					info.name = text;
				else if ("image_url".equals(localName))
					info.img = text;
				else if ("price".equals(localName))
					info.price = text;
				else if ("unit".equals(localName))
					info.unit = text;
			}
			sb.setLength(0);
		}
	}

}
