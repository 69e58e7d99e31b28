package com.ralvitor.http.tasks;

import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.SimpleTaskHandler;
import com.ralvitor.logic.fam.Page;

/**
 * 我的商会：当前登录用户加入的商会（分页，start/num 取自 Page）。结果为 GetMyGroupsHandler.list。
 */
public class GetMyGroupsTask implements IHttpTask<Page> {

	private Page page;

	@Override
	public String getLabel() {
		return "get_my_groups_v_3_0";
	}

	@Override
	public AbsHandler<?> getParser() {
		return new GetMyGroupsHandler();
	}

	@Override
	public String getSubUrl() {
		Page p = page == null ? new Page() : page;
		return "<i n='get_my_groups' v='3.0' start='" + p.start + "' num='" + p.pageSize + "'></i>";
	}

	@Override
	public void setParams(Page params) {
		page = params;
	}

	/**
	 * 一个商会：所属商家的 id 和名称
	 */
	public static class ClientInfo {
		/** the group's id: the poi id that join/exit take */
		public String id;
		public String poi_id;
		public String poi_name;
	}

	/**
	 * One ClientInfo per {@code <group>}: id, poi_id, poi_name (SimpleXMLHandler).
	 */
	public static class GetMyGroupsHandler extends SimpleTaskHandler<ClientInfo> {

		public GetMyGroupsHandler() {
			super(ClientInfo.class, true, "group");
		}
	}

}
