package com.ralvitor.http.tasks;

import android.text.TextUtils;

import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.info.GoodInfo;
import com.ralvitor.http.info.GoodsPromsComplexInfo;
import com.ralvitor.http.info.PromInfo;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.SimpleXMLHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 在一个商家内按关键字综合搜索商品和优惠（分页，每页10条）。参数顺序：[0] start（已取到的商品条数），
 * [1] poi_id，[2] key_words。结果为 GoodsPromsComplexInfo（promotions 与 goodses 都不为 null）。
 */
public class SearchClientComplexTask implements IHttpTask<String[]> {

	private static final int PAGE_SIZE = 10;

	private String[] args;

	@Override
	public String getLabel() {
		return "search_client_complex_v_3_0";
	}

	@Override
	public AbsHandler<?> getParser() {
		return new MyParser();
	}

	@Override
	public String getSubUrl() {
		return "<i n='search_client_complex' v='3.0' start='" + arg(0) + "' num='" + PAGE_SIZE + "'>"
				+ "<poi_id>" + arg(1) + "</poi_id>"
				+ "<key_words>" + arg(2) + "</key_words>"
				+ "</i>";
	}

	@Override
	public void setParams(String[] params) {
		args = params;
	}

	/**
	 * The escaped i-th argument, "" when missing or null (start defaults to "0").
	 */
	private String arg(int i) {
		String s = args == null || args.length <= i ? null : args[i];
		if (TextUtils.isEmpty(s))
			return i == 0 ? "0" : "";
		return TextUtils.htmlEncode(s);
	}

	/**
	 * Each {@code <promotion>} (id, name, info, image_url→img, start_date→startTime, thru_date) and
	 * each {@code <goods>} (id, name, info, price, unit, image_url→img) fills a PromInfo / GoodInfo
	 * by name (SimpleXMLHandler); they sit in {@code <promotions>} and {@code <goodses>}.
	 */
	private static class MyParser extends AbsHandler<GoodsPromsComplexInfo> {

		private SimpleXMLHandler<PromInfo> proms = new SimpleXMLHandler<PromInfo>(PromInfo.class, true, "promotion");

		private SimpleXMLHandler<GoodInfo> goodses = new SimpleXMLHandler<GoodInfo>(GoodInfo.class, true, "goods");

		private GoodsPromsComplexInfo result = new GoodsPromsComplexInfo();

		MyParser() {
			result.promotions = proms.getList().list;
			result.goodses = goodses.getList().list;
		}

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			proms.startElement(uri, localName, qName, attributes);
			goodses.startElement(uri, localName, qName, attributes);
		}

		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			proms.characters(ch, start, length);
			goodses.characters(ch, start, length);
		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			proms.endElement(uri, localName, qName);
			goodses.endElement(uri, localName, qName);
		}

		@Override
		public GoodsPromsComplexInfo getParseredData() {
			return result;
		}
	}

}
