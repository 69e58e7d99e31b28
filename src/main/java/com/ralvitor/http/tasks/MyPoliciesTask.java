package com.ralvitor.http.tasks;

import android.text.TextUtils;

import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.AbsListHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 我的保单: the policies the user holds for a shop (poi). The answer holds one &lt;policy&gt; per entry; the text of each is one list item.
 */
public class MyPoliciesTask implements IHttpTask<String> {

	private String poiId;

	@Override
	public String getLabel() {
		return "get_my_policies_v_3_0";
	}

	@Override
	public AbsHandler<?> getParser() {
		return new MyParser();
	}

	@Override
	public String getSubUrl() {
		return "<i n='get_my_policies' v='3.0'>"
				+ "<poi_id>" + (poiId == null ? "" : TextUtils.htmlEncode(poiId)) + "</poi_id>"
				+ "</i>";
	}

	@Override
	public void setParams(String poiId) {
		this.poiId = poiId;
	}

	/**
	 * Collects the trimmed text of every &lt;policy&gt;.
	 */
	private static class MyParser extends AbsListHandler<String> {

		private boolean in_item;

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			if ("policy".equals(localName)) {
				in_item = true;
				sb.setLength(0);
			}
		}

		@Override
		public void characters(char[] ch, int start, int length) throws SAXException {
			if (in_item)
				sb.append(ch, start, length);
		}

		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException {
			if ("policy".equals(localName)) {
				in_item = false;
				list.add(sb.toString().trim());
			}
			sb.setLength(0);
		}
	}

}
