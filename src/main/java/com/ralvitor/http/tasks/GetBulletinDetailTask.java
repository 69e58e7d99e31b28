/*
 * Requests one bulletin's detail by id and parses the answer with a SimpleXMLHandler over
 * BulletinInfo keyed on <bulletin>. setParams only stores the array that getSubUrl reads later.
 */
package com.ralvitor.http.tasks;

import android.text.TextUtils;

import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.info.BulletinInfo;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.SimpleXMLHandler;

/**
 * 获取云播详情：params[0] 是云播id。回答的子元素按名字填入 BulletinInfo（id, name, info, image_url,
 * created_at, reply_counts），{@code <remark>} 是最新的一条评论（id, info, created_at, reply_counts,
 * 内含评论人 {@code <user>}：user_id, user_name, image），没有评论时省略。
 */
public class GetBulletinDetailTask implements IHttpTask<Object[]> {

	private Object[] params;

	@Override
	public String getLabel() {
		return "get_bulletin_detail_v_3_0";
	}

	@Override
	public AbsHandler<?> getParser() {
		return new SimpleXMLHandler<BulletinInfo>(BulletinInfo.class, false, "bulletin");
	}

	@Override
	public String getSubUrl() {
		// Params are Objects, so String.valueOf turns an Integer 42 into "42". A null array, an
		// empty array or a null first entry sends an empty <bulletin_id>, and the text is
		// HTML-escaped.
		String id = params == null || params.length == 0 || params[0] == null ? "" : String.valueOf(params[0]);
		return "<i n='get_bulletin_detail' v='3.0'>"
				+ "<bulletin_id>" + TextUtils.htmlEncode(id) + "</bulletin_id>"
				+ "</i>";
	}

	@Override
	public void setParams(Object[] params) {
		this.params = params;
	}

}
