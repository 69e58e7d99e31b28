package com.ralvitor.http.tasks;

import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.SimpleXMLHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 服务器时间: takes no parameters; the result is the text of the answer's {@code <sys_time>}
 * element ("yyyy-MM-dd HH:mm:ss"), "" when missing.
 */
public class GetSystimeTask implements IHttpTask<Object> {

	@Override
	public String getLabel() {
		return "get_sys_time_v_3_0";
	}

	@Override
	public AbsHandler<?> getParser() {
		return new SysTimeHandler();
	}

	@Override
	public String getSubUrl() {
		return "<i n='get_sys_time' v='3.0'></i>";
	}

	@Override
	public void setParams(Object params) {
		// no parameters
	}

	/** Keeps the text of {@code <sys_time>}. */
	private static class SysTimeHandler extends AbsHandler<String> {

		private StringBuilder sb = new StringBuilder();

		private String time = "";

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes)
				throws SAXException {
			sb.setLength(0);
		}

		@Override
		public void characters(char[] ch, int start, int length) throws SAXException {
			sb.append(ch, start, length);
		}

		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException {
			if ("sys_time".equals(SimpleXMLHandler.nameOf(localName, qName)))
				time = sb.toString().trim();
			sb.setLength(0);
		}

		@Override
		public String getParseredData() {
			return time;
		}
	}
}
