package com.ralvitor.http.tasks;

import android.text.TextUtils;

import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.info.RemarkInfo;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.AbsTaskHandler;
import com.ralvitor.http.parsers.SimpleXMLHandler;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 获取云播的评论列表（分页）：bulletin_id 是云播id。结果为 MyHandler.list。
 */
public class GetBulletinsCommentsTask implements IHttpTask<String> {

	private static final int PAGE_SIZE = 10;

	private String bulletinId;

	/**
	 * 从第几条开始取
	 */
	private int start;

	@Override
	public String getLabel() {
		return "get_bulletin_remarks_v_3_0";
	}

	@Override
	public AbsHandler<?> getParser() {
		return new MyHandler();
	}

	@Override
	public String getSubUrl() {
		return "<i n='get_bulletin_remarks' v='3.0' start='" + start + "' num='" + PAGE_SIZE + "'>"
				+ "<bulletin_id>" + (bulletinId == null ? "" : TextUtils.htmlEncode(bulletinId)) + "</bulletin_id>"
				+ "</i>";
	}

	@Override
	public void setParams(String params) {
		bulletinId = params;
	}

	public void setStart(int start) {
		this.start = start;
	}

	/**
	 * One RemarkInfo per {@code <remark>}; its children fill the same-named fields
	 * (SimpleXMLHandler): id, info, image_url→img, created_at, reply_counts→replyNum, and the author
	 * as a nested {@code <user>} (user_id, user_name, real_name, image, gender).
	 */
	public static class MyHandler extends AbsTaskHandler {

		private SimpleXMLHandler<RemarkInfo> items = new SimpleXMLHandler<RemarkInfo>(RemarkInfo.class, true, "remark");

		public ArrayList<RemarkInfo> list = items.getList().list;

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
