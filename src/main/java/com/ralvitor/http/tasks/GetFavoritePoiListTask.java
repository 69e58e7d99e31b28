package com.ralvitor.http.tasks;

import android.text.TextUtils;

import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.GetFavPoisHandler;

/**
 * 收藏的商铺: user id → {@code <user_id>}, paging by setStart. The answer's {@code <poi>}
 * elements fill GetFavPoisHandler.list.
 */
public class GetFavoritePoiListTask implements IHttpTask<String> {

	private String userId;

	private int start;

	@Override
	public String getLabel() {
		return "get_favorite_pois_v_3_0";
	}

	@Override
	public AbsHandler<?> getParser() {
		return new GetFavPoisHandler();
	}

	@Override
	public String getSubUrl() {
		return "<i n='get_favorite_pois' v='3.0' start='" + start + "' num='10'><user_id>" + enc(userId) + "</user_id></i>";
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
