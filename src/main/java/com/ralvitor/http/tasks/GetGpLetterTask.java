package com.ralvitor.http.tasks;

import android.text.TextUtils;

import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.info.UserInfo;
import com.ralvitor.http.params.GetMyGpLetterParam;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.SimpleTaskHandler;

/**
 * 获取我的商会私信（当前登录用户在一个商会里收到的，poi_id 是商会所属商家的id）。
 * 结果为 GetGpLetterHandler.list；GetGpLetterDetailTask 也用这个 handler。
 */
public class GetGpLetterTask implements IHttpTask<GetMyGpLetterParam> {

	private GetMyGpLetterParam param;

	@Override
	public String getLabel() {
		return "get_my_gp_letters_v_3_0";
	}

	@Override
	public AbsHandler<?> getParser() {
		return new GetGpLetterHandler();
	}

	@Override
	public String getSubUrl() {
		String poi = param == null || param.poiId == null ? "" : param.poiId;
		return "<i n='get_my_gp_letters' v='3.0'><poi_id>" + TextUtils.htmlEncode(poi) + "</poi_id></i>";
	}

	/**
	 * The user comes from the session; the param names the group.
	 */
	@Override
	public void setParams(GetMyGpLetterParam params) {
		param = params;
	}

	/**
	 * 一条商会私信
	 */
	public static class GpLetterInfo {
		/** 私信 id: its thread opens and deletes by it */
		public String id;
		/** 发信人 */
		public UserInfo user = new UserInfo();
		public String info;
		public String created_at;

		public GpLetterInfo() {
		}
	}

	/**
	 * One GpLetterInfo per {@code <letter>}; its children fill the same-named fields (SimpleXMLHandler):
	 * info, created_at, and the sender as a nested {@code <user>} (user_id, user_name, real_name,
	 * image, gender).
	 */
	public static class GetGpLetterHandler extends SimpleTaskHandler<GpLetterInfo> {

		public GetGpLetterHandler() {
			super(GpLetterInfo.class, true, "letter");
		}
	}

}
