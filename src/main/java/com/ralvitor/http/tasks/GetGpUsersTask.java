package com.ralvitor.http.tasks;

import android.text.TextUtils;

import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.info.GpUserInfo;
import com.ralvitor.http.params.GetGpUsersParam;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.SimpleTaskHandler;
import com.ralvitor.logic.fam.Page;

/**
 * 获取商会成员（分页，start/num 取自 param.page）：poi_id 是商会所属商家的id。
 * 结果为 GpUsersHandler.list。
 */
public class GetGpUsersTask implements IHttpTask<GetGpUsersParam> {

	private GetGpUsersParam param;

	@Override
	public String getLabel() {
		return "get_gp_users_v_3_0";
	}

	@Override
	public AbsHandler<?> getParser() {
		return new GpUsersHandler();
	}

	@Override
	public String getSubUrl() {
		Page page = param.page == null ? new Page() : param.page;
		return "<i n='get_gp_users' v='3.0' start='" + page.start + "' num='" + page.pageSize + "'>"
				+ "<poi_id>" + (param.poiId == null ? "" : TextUtils.htmlEncode(param.poiId)) + "</poi_id>"
				+ "</i>";
	}

	@Override
	public void setParams(GetGpUsersParam params) {
		param = params;
	}

	/**
	 * One GpUserInfo per {@code <user>}; its children fill the same-named fields (SimpleXMLHandler):
	 * user_id, user_name, real_name, image, gender, is_admin, is_friend ("1"/"true" is true).
	 */
	public static class GpUsersHandler extends SimpleTaskHandler<GpUserInfo> {

		public GpUsersHandler() {
			super(GpUserInfo.class, true, "user");
		}
	}

}
