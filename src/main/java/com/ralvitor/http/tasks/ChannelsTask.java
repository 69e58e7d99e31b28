/*
 * Requests the channels of a poi and parses the reply with MyParser. The parser fills one
 * ChannelInfo per channel element by reflection and stores the tags text under the key "tags" on
 * base. It ignores everything inside infos.
 */
package com.ralvitor.http.tasks;

import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.info.ChannelInfo;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.AbsListHandler;

import java.lang.reflect.Field;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ChannelsTask implements IHttpTask<String>{

	private String poi;
	
	@Override
	public String getLabel() {
		return "channels_v_3_0";
	}

	@Override
	public AbsHandler<?> getParser() {
		return new MyParser();
	}

	@Override
	public String getSubUrl() {
		return "<i n='channels' v='3.0'><poi_id>"+poi+"</poi_id></i>";
	}

	@Override
	public void setParams(String t) {
		poi = t;
	}

	/**
	 * Uses info, list, sb and base inherited from AbsListHandler; a new instance is created for
	 * each getParser call.
	 */
	private class MyParser extends AbsListHandler<ChannelInfo>{

		private boolean in_tags,in_channel,in_infos;
		
		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			super.startElement(uri, localName, qName, attributes);
			if("tags".equals(localName))
				in_tags = true;
			else if("channel".equals(localName)){
				in_channel = true;
				info = new ChannelInfo();
			}else if("infos".equals(localName))
				in_infos = true;
		}

		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			super.characters(ch, start, length);
			// Buffers text only inside tags or channel and never inside infos, so nested info text
			// cannot reach channel fields.
			if(!in_infos && (in_tags || in_channel))
				sb.append(ch, start, length);
		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			super.endElement(uri, localName, qName);
			// Inside infos only the closing infos tag matters; nested elements set nothing.
			if(in_infos){
				if("infos".equals(localName))
					in_infos = false;
			}else if("tags".equals(localName)){
				in_tags = false;
				base.putExtraData("tags", sb.toString().trim());
			}else if(in_channel){
				if("channel".equals(localName)){
					in_channel = false;
					list.add(info);
				}else
					try {
						// Maps a child element to the public field of the same name. For example,
						// <name>Foo</name> sets info.name to "Foo". A missing field or a
						// non-String field throws, the exception is swallowed, and that element is
						// skipped.
						Field f = info.getClass().getField(localName);
						f.set(info, sb.toString().trim());
					} catch (Exception e) {} 
			}
			
			// Cleared after every end tag, so each element's value holds only its own text.
			sb.setLength(0);
		}
		
	}
	
}
