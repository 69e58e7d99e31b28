package com.ralvitor.http.tasks;

import android.text.TextUtils;

import com.ralvitor.http.HttpConfig;
import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.info.BannerInfo;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.AbsListHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 广告条: the banners of the user's city (HttpConfig.cityNum; BannerLogic asks again when the city
 * changes). Each &lt;banner&gt; holds image_url, interval_time (seconds it stays shown) and link.
 */
public class GetBannersTask implements IHttpTask<String> {

	@Override
	public String getLabel() {
		return "get_banners_v_3_0";
	}

	@Override
	public AbsHandler<?> getParser() {
		return new MyParser();
	}

	@Override
	public String getSubUrl() {
		String city = HttpConfig.cityNum;
		return "<i n='get_banners' v='3.0'>"
				+ "<city_num>" + (city == null ? "" : TextUtils.htmlEncode(city)) + "</city_num>"
				+ "</i>";
	}

	/**
	 * The city comes from HttpConfig, so any value passed is ignored.
	 */
	@Override
	public void setParams(String params) {
	}

	private static class MyParser extends AbsListHandler<BannerInfo> {

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			if ("banner".equals(localName))
				info = new BannerInfo();
			sb.setLength(0);
		}

		@Override
		public void characters(char[] ch, int start, int length) throws SAXException {
			sb.append(ch, start, length);
		}

		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException {
			String text = sb.toString().trim();
			if ("banner".equals(localName)) {
				if (info != null)
					list.add(info);
				info = null;
			} else if (info != null) {
				if ("image_url".equals(localName)) {
					info.image_url = text;
				} else if ("link".equals(localName)) {
					info.link = text;
				} else if ("interval_time".equals(localName)) {
					// Seconds; a value that is not a number keeps the bean's default.
					try {
						info.interval_time = Integer.parseInt(text);
					} catch (NumberFormatException e) {
					}
				}
			}
			sb.setLength(0);
		}
	}

}
