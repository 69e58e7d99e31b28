package com.ralvitor.http.tasks;

import android.text.TextUtils;

import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.AbsTaskHandler;
import com.ralvitor.http.parsers.SimpleXMLHandler;

import org.xml.sax.SAXException;

/**
 * 查看商会状态：当前用户是否已加入 poi_id 所属商家的商会。结果为 LocalHandler.result。
 */
public class GroupCheckingTask implements IHttpTask<String> {

	private String poiId;

	@Override
	public String getLabel() {
		return "group_check_v_3_0";
	}

	@Override
	public AbsHandler<?> getParser() {
		return new LocalHandler();
	}

	@Override
	public String getSubUrl() {
		return "<i n='group_check' v='3.0'>"
				+ "<poi_id>" + (poiId == null ? "" : TextUtils.htmlEncode(poiId)) + "</poi_id>"
				+ "</i>";
	}

	@Override
	public void setParams(String params) {
		poiId = params;
	}

	/**
	 * Reads {@code <result>}: "1" or "true" (any case) is TRUE, anything else FALSE. Without a
	 * {@code <result>} element the result stays FALSE.
	 */
	public static class LocalHandler extends AbsTaskHandler {

		public Boolean result = Boolean.FALSE;

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			String name = SimpleXMLHandler.nameOf(localName, qName);
			if ("result".equals(name)) {
				String s = getBuffer();
				result = Boolean.valueOf("1".equals(s) || "true".equalsIgnoreCase(s));
			}
			super.endElement(uri, localName, qName);
		}
	}

}
