package com.ralvitor.http.tasks;

import android.text.TextUtils;

import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.info.PoiInfo;
import com.ralvitor.http.params.GetSubsPoisParam;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.SimpleXMLHandler;

/**
 * 关注的门店: GetSubsPoisParam{start, uid} — start = offset, pages of 10; uid → {@code <user_id>}.
 * One PoiInfo per {@code <poi>} element.
 */
public class GetSubscribePoisTask implements IHttpTask<GetSubsPoisParam> {

	private GetSubsPoisParam param;

	@Override
	public String getLabel() {
		return "get_subscribe_pois_v_3_0";
	}

	@Override
	public AbsHandler<?> getParser() {
		return new SimpleXMLHandler<PoiInfo>(PoiInfo.class, true, "poi");
	}

	@Override
	public String getSubUrl() {
		return "<i n='get_subscribe_pois' v='3.0' start='" + param.start + "' num='10'><user_id>" + enc(param.uid)
				+ "</user_id></i>";
	}

	@Override
	public void setParams(GetSubsPoisParam params) {
		this.param = params;
	}

	private static String enc(Object value) {
		// null is sent as an empty element; text is HTML-escaped.
		return value == null ? "" : TextUtils.htmlEncode(String.valueOf(value));
	}
}
