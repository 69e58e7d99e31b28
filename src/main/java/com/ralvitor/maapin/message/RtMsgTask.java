package com.ralvitor.maapin.message;

import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.SimpleTaskHandler;

import org.xml.sax.SAXException;

/**
 * 获取实时消息：取当前用户最新的一条实时消息。结果为 RtMsgHandler.msg（没有 {@code <msg>} 时为 null）。
 */
public class RtMsgTask implements IHttpTask<String> {

	@Override
	public String getLabel() {
		return "get_rt_msg_v_3_0";
	}

	@Override
	public AbsHandler<?> getParser() {
		return new RtMsgHandler();
	}

	@Override
	public String getSubUrl() {
		return "<i n='get_rt_msg' v='3.0'></i>";
	}

	/**
	 * get_rt_msg takes no parameters, so any value passed is ignored.
	 */
	@Override
	public void setParams(String params) {
	}

	/**
	 * Fills an RtMsg from {@code <msg>}; its children fill the same-named fields
	 * (SimpleXMLHandler): id, name, info, created_at.
	 */
	public static class RtMsgHandler extends SimpleTaskHandler<RtMsg> {

		/** null until the element has been read. */
		public RtMsg msg;

		public RtMsgHandler() {
			super(RtMsg.class, false, "msg");
		}

		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException {
			super.endElement(uri, localName, qName);
			if (msg == null)
				msg = items.getSingle();
		}
	}

}
