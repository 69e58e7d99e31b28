package com.ralvitor.http.tasks;

import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.AbsTaskHandler;
import com.ralvitor.http.parsers.SimpleXMLHandler;

import org.xml.sax.SAXException;

/**
 * 查看商会状态：当前用户是否已加入 poi_id 所属商家的商会。结果为 LocalHandler.result。
 */
public class GroupCheckingTask extends IdTask {

	public GroupCheckingTask() {
		super("group_check", "poi_id");
	}

	@Override
	public AbsHandler<?> getParser() {
		return new LocalHandler();
	}

	/**
	 * Reads {@code <result>}: "1" or "true" (any case) is TRUE, anything else FALSE. Without a
	 * {@code <result>} element the result stays FALSE.
	 */
	public static class LocalHandler extends AbsTaskHandler {

		public Boolean result = Boolean.FALSE;

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			String name = SimpleXMLHandler.nameOf(localName, qName);
			if ("result".equals(name)) {
				String s = getBuffer();
				result = Boolean.valueOf("1".equals(s) || "true".equalsIgnoreCase(s));
			}
			super.endElement(uri, localName, qName);
		}
	}
}
