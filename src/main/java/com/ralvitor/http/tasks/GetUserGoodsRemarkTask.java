package com.ralvitor.http.tasks;

import android.text.TextUtils;

import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.info.RemarkInfo;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.SimpleXMLHandler;

/**
 * 用户的商品评论: the goods remarks one user wrote, 10 per page from offset start. Each
 * &lt;remark&gt; (id, info, image_url, reply_counts, created_at and a nested &lt;user&gt; with
 * user_id, user_name, image) becomes a RemarkInfo.
 */
public class GetUserGoodsRemarkTask implements IHttpTask<String[]> {

	private String[] p;

	@Override
	public String getLabel() {
		return "get_user_goods_remarks_v_3_0";
	}

	@Override
	public AbsHandler<?> getParser() {
		return new SimpleXMLHandler<RemarkInfo>(RemarkInfo.class, true, "remark");
	}

	@Override
	public String getSubUrl() {
		return "<i n='get_user_goods_remarks' v='3.0' start='" + enc(p[0]) + "' num='10'>"
				+ "<user_id>" + enc(p[1]) + "</user_id>"
				+ "</i>";
	}

	/**
	 * @param params {start offset as text, user id}
	 */
	@Override
	public void setParams(String[] params) {
		p = params;
	}

	private static String enc(String s) {
		return s == null ? "" : TextUtils.htmlEncode(s);
	}

}
