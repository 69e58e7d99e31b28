/*
 * Builds the request that sends one 商会 private letter. setParams keeps the GpLetterParam, and
 * getSubUrl writes its four fields into one <i> element. setParams must run first, since getSubUrl
 * reads the kept param directly.
 */
package com.ralvitor.http.tasks;

import android.text.TextUtils;

import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.params.GpLetterParam;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.ResultHandler;

/**
 * 发送商会私信：user_id 收信的商会成员（回复时为发信人自己），rec_id 回复的私信id（"0" 为新私信），
 * poi_id 商会所属商家的id，info 内容。结果为 ResultHandler.desc。
 */
public class SendGpLettersTask implements IHttpTask<GpLetterParam> {

	private GpLetterParam param;

	@Override
	public String getLabel() {
		return "send_gp_letter_v_3_0";
	}

	@Override
	public AbsHandler<?> getParser() {
		return new ResultHandler();
	}

	@Override
	public String getSubUrl() {
		// All four elements are written every time; a null field comes out empty, e.g.
		// <rec_id></rec_id>.
		return "<i n='send_gp_letter' v='3.0'>"
				+ "<user_id>" + enc(param.userId) + "</user_id>"
				+ "<rec_id>" + enc(param.recId) + "</rec_id>"
				+ "<poi_id>" + enc(param.poiId) + "</poi_id>"
				+ "<info>" + enc(param.info) + "</info>"
				+ "</i>";
	}

	@Override
	public void setParams(GpLetterParam params) {
		param = params;
	}

	/**
	 * Escaping keeps user-typed info text from opening or closing elements of the request.
	 */
	private static String enc(String s) {
		return s == null ? "" : TextUtils.htmlEncode(s);
	}

}
