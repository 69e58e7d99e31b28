/*
 * Requests one page of the messages the user posted in a group. It reuses GetGpPublicMsgTask's
 * request builder and GetGpMsgHandler, and differs only in request name and label.
 */
package com.ralvitor.http.tasks;

import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.params.GetGpMsgParam;
import com.ralvitor.http.parsers.AbsHandler;

/**
 * 获取我在商会里发的消息（分页，start/num 取自 param.page）：poi_id 是商会所属商家的id。
 * 回答与 GetGpPublicMsgTask 相同，结果为 GetGpPublicMsgTask.GetGpMsgHandler.list。
 */
public class GetGpMyMsgTask implements IHttpTask<GetGpMsgParam> {

	private GetGpMsgParam param;

	@Override
	public String getLabel() {
		return "get_my_gp_msgs_v_3_0";
	}

	@Override
	public AbsHandler<?> getParser() {
		return new GetGpPublicMsgTask.GetGpMsgHandler();
	}

	@Override
	public String getSubUrl() {
		// param must already be set, because the shared builder reads param.page without a null
		// check.
		return GetGpPublicMsgTask.subUrl("get_my_gp_msgs", param);
	}

	@Override
	public void setParams(GetGpMsgParam params) {
		param = params;
	}

}
