package com.ralvitor.http.tasks;

import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.AbsTaskHandler;
import com.ralvitor.http.parsers.SimpleXMLHandler;
import com.ralvitor.logic.fam.Page;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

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
	public static class GetMyGroupsHandler extends AbsTaskHandler {

		private SimpleXMLHandler<ClientInfo> items = new SimpleXMLHandler<ClientInfo>(ClientInfo.class, true, "group");

		public ArrayList<ClientInfo> list = items.getList().list;

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes)
				throws SAXException {
			items.startElement(uri, localName, qName, attributes);
		}

		@Override
		public void characters(char[] ch, int start, int length) throws SAXException {
			super.characters(ch, start, length);
			items.characters(ch, start, length);
		}

		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException {
			items.endElement(uri, localName, qName);
			super.endElement(uri, localName, qName);
		}
	}

}
