/*
 * Reads the answer to a 商会 message post with SAX. Each start tag empties the buffer, and each end
 * tag named id or desc copies the collected text into resInfo.
 */
package com.ralvitor.logic.gp;

import com.ralvitor.http.parsers.AbsTaskHandler;
import com.ralvitor.http.parsers.SimpleXMLHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 商会留言结果: {@code <id>} of the new message and {@code <desc>} for the user, into resInfo.
 */
public class LeaveGpMsgHandler extends AbsTaskHandler {

	public ResultInfo resInfo = new ResultInfo();

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
			throws SAXException {
		// Clearing here means getBuffer at the matching end tag holds only that element's own
		// text.
		buffer.setLength(0);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		String name = SimpleXMLHandler.nameOf(localName, qName);
		if ("id".equals(name))
			resInfo.id = getBuffer();
		else if ("desc".equals(name))
			resInfo.desc = getBuffer();
		// Every end tag, matched or not, is also passed on to AbsTaskHandler.
		super.endElement(uri, localName, qName);
	}
}
