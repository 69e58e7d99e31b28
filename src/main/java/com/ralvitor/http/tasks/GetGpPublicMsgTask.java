package com.ralvitor.http.tasks;

import android.text.TextUtils;

import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.info.GpMsgInfo;
import com.ralvitor.http.params.GetGpMsgParam;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.SimpleTaskHandler;
import com.ralvitor.logic.fam.Page;

/**
 * 获取商会公开消息（留言板，分页，start/num 取自 param.page）：poi_id 是商会所属商家的id。
 * 结果为 GetGpMsgHandler.list；GetGpMyMsgTask 也用这个 handler。
 */
public class GetGpPublicMsgTask implements IHttpTask<GetGpMsgParam> {

	private GetGpMsgParam param;

	@Override
	public String getLabel() {
		return "get_gp_msgs_v_3_0";
	}

	@Override
	public AbsHandler<?> getParser() {
		return new GetGpMsgHandler();
	}

	@Override
	public String getSubUrl() {
		return subUrl("get_gp_msgs", param);
	}

	/**
	 * The request shape shared with GetGpMyMsgTask.
	 */
	static String subUrl(String name, GetGpMsgParam param) {
		Page page = param.page == null ? new Page() : param.page;
		return "<i n='" + name + "' v='3.0' start='" + page.start + "' num='" + page.pageSize + "'>"
				+ "<poi_id>" + (param.poiId == null ? "" : TextUtils.htmlEncode(param.poiId)) + "</poi_id>"
				+ "</i>";
	}

	@Override
	public void setParams(GetGpMsgParam params) {
		param = params;
	}

	/**
	 * One GpMsgInfo per {@code <msg>}; its children fill the same-named fields (SimpleXMLHandler): id,
	 * info, image_url→img, created_at→createdAt, reply_counts→replyNum, and the author as a nested
	 * {@code <user>} (user_id, user_name, real_name, image, gender).
	 */
	public static class GetGpMsgHandler extends SimpleTaskHandler<GpMsgInfo> {

		public GetGpMsgHandler() {
			super(GpMsgInfo.class, true, "msg");
		}
	}

}
