package com.ralvitor.http.tasks;

import android.text.TextUtils;

import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.GetFavPromsHandler;

/**
 * 收藏的优惠: user id → {@code <user_id>}, paging by setStart. The answer's {@code <promotion>}
 * elements fill GetFavPromsHandler.list.
 */
public class GetFavPromsTask implements IHttpTask<String> {

	private String userId;

	private int start;

	@Override
	public String getLabel() {
		return "get_fav_promotions_v_3_0";
	}

	@Override
	public AbsHandler<?> getParser() {
		return new GetFavPromsHandler();
	}

	@Override
	public String getSubUrl() {
		return "<i n='get_fav_promotions' v='3.0' start='" + start + "' num='10'><user_id>" + enc(userId) + "</user_id></i>";
	}

	@Override
	public void setParams(String params) {
		this.userId = params;
	}

	/** Offset of the first item; pages of 10. */
	public void setStart(int start) {
		this.start = start;
	}

	private static String enc(Object value) {
		// null is sent as an empty element; text is HTML-escaped.
		return value == null ? "" : TextUtils.htmlEncode(String.valueOf(value));
	}
}
