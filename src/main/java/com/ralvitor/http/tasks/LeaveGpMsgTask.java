/*
 * Builds the leave_gp_msg request from a LeaveGpMsgParam that setParams stores, so setParams must
 * run before getSubUrl reads its fields; each getParser call gives a new LeaveGpMsgHandler.
 */
package com.ralvitor.http.tasks;

import android.text.TextUtils;

import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.params.LeaveGpMsgParam;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.logic.gp.LeaveGpMsgHandler;

/**
 * 商会留言/留言回复（可附带一张图片，由 sendRequest 的 path 以 multipart 上传）：pid 回复的留言id
 * （"0" 为新留言），poi_id 商会所属商家的id，info 内容，sns_names 同步到的站点（逗号分隔）。
 * 结果为 LeaveGpMsgHandler.resInfo（新留言的 id 和 desc）。
 */
public class LeaveGpMsgTask implements IHttpTask<LeaveGpMsgParam> {

	private LeaveGpMsgParam param;

	@Override
	public String getLabel() {
		return "leave_gp_msg_v_3_0";
	}

	@Override
	public AbsHandler<?> getParser() {
		return new LeaveGpMsgHandler();
	}

	@Override
	public String getSubUrl() {
		// The four elements always go out in this order, and a null field becomes an empty
		// element.
		return "<i n='leave_gp_msg' v='3.0'>"
				+ "<pid>" + enc(param.pid) + "</pid>"
				+ "<poi_id>" + enc(param.poiId) + "</poi_id>"
				+ "<info>" + enc(param.info) + "</info>"
				+ "<sns_names>" + enc(param.sns) + "</sns_names>"
				+ "</i>";
	}

	@Override
	public void setParams(LeaveGpMsgParam params) {
		param = params;
	}

	/**
	 * HTML-escaping keeps text such as "a < b" from breaking the request XML; null gives "".
	 */
	private static String enc(String s) {
		return s == null ? "" : TextUtils.htmlEncode(s);
	}

}
