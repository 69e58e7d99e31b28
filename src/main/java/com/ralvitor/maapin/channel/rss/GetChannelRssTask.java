/*
 * Describes the channel_infos request and its parser. setParams must be called before getSubUrl.
 * getSubUrl builds the request body from start, pageSize and channelId. getParser returns a fresh
 * ChinnelInfoHandler, so results never carry over between requests. The handler turns each info
 * element into one ChannelContent, and ChannelRssAct reads its dataList.
 */
package com.ralvitor.maapin.channel.rss;

import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.info.ChannelContent;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.AbsTaskHandler;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class GetChannelRssTask implements IHttpTask<ChannelRssParam> {

	private ChannelRssParam param;

	@Override
	public AbsHandler<?> getParser() {
		return new ChinnelInfoHandler();
	}

	@Override
	public String getSubUrl() {
		// The offset and count come from the shared Page fields, so a changed start on the same
		// param object changes the next page requested.
		return "<i n='channel_infos' v='3.0' start='" + param.start + "' num='"
				+ param.pageSize + "'><channel_id>" + param.channelId + "</channel_id>"
				+ " </i>";
	}

	@Override
	public String getLabel() {
		return "channel_infos_v_3_0";
	}

	@Override
	public void setParams(ChannelRssParam params) {
		param = params;
	}

	public static class ChinnelInfoHandler extends AbsTaskHandler {
		public ArrayList<ChannelContent> dataList = new ArrayList<ChannelContent>();
		/**
		 * Placeholder object. startElement replaces it at each info element, so fields from one
		 * entry do not leak into the next.
		 */
		private ChannelContent info = new ChannelContent();
		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			if ("info".equals(localName))
				info = new ChannelContent();
		}
		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			// Each child element's buffered text is copied into the current entry when that
			// element closes. The entry itself is appended only at the closing info tag.
			if ("id".equals(localName))
				info.id = getBuffer();
			else if ("channel_id".equals(localName))
				info.channel_id = getBuffer();
			else if ("name".equals(localName))
				info.name = getBuffer();
			else if ("desc".equals(localName))
				info.desc = getBuffer();
			else if ("image_url".equals(localName))
				info.image_url = getBuffer();
			else if ("pub_date".equals(localName))
				info.pub_date = getBuffer();
			else if ("info".equals(localName))
				dataList.add(info);
			// The buffer is read before this call is delegated to the superclass.
			super.endElement(uri, localName, qName);
		}

	}

}
