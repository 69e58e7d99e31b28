package com.ralvitor.http.tasks;

import android.text.TextUtils;

import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.info.AdInfo;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.SimpleXMLHandler;

/**
 * 广告列表: {start, num} — the offset of the first ad and the page size, as AdvertAct passes them
 * through AdLogic.getAd (the number of ads it holds, then its page size). One AdInfo per
 * {@code <ad>} element.
 */
public class GetAdvertisementsTask implements IHttpTask<String[]> {

	private String start = "0", num = "10";

	@Override
	public String getLabel() {
		return "get_advertisements_v_3_0";
	}

	@Override
	public AbsHandler<?> getParser() {
		return new SimpleXMLHandler<AdInfo>(AdInfo.class, true, "ad");
	}

	@Override
	public String getSubUrl() {
		return "<i n='get_advertisements' v='3.0' start='" + enc(start) + "' num='" + enc(num) + "'></i>";
	}

	@Override
	public void setParams(String[] params) {
		start = params[0];
		num = params[1];
	}

	private static String enc(Object value) {
		// null is sent as an empty element; text is HTML-escaped.
		return value == null ? "" : TextUtils.htmlEncode(String.valueOf(value));
	}
}
