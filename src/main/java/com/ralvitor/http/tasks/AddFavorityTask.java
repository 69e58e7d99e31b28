package com.ralvitor.http.tasks;

import android.text.TextUtils;

import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.params.FavoriteParams;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.DescribeParser;

/**
 * 收藏: FavoriteParams → {@code <tab_id>} (id of the thing) and {@code <tab_name>} (its kind, e.g.
 * "pois"). The answer's {@code <desc>} is the result (DescribeParser).
 */
public class AddFavorityTask implements IHttpTask<FavoriteParams> {

	private FavoriteParams param;

	@Override
	public String getLabel() {
		return "add_favorite_v_3_0";
	}

	@Override
	public AbsHandler<?> getParser() {
		return new DescribeParser();
	}

	@Override
	public String getSubUrl() {
		return "<i n='add_favorite' v='3.0'><tab_id>" + enc(param.tab_id) + "</tab_id><tab_name>" + enc(param.tab_name)
				+ "</tab_name></i>";
	}

	@Override
	public void setParams(FavoriteParams params) {
		this.param = params;
	}

	private static String enc(Object value) {
		// null is sent as an empty element; text is HTML-escaped.
		return value == null ? "" : TextUtils.htmlEncode(String.valueOf(value));
	}
}
