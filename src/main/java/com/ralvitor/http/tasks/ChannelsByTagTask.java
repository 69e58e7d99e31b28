/*
 * Requests channels for a poi id and tag, parsing "channel" elements into ChannelInfo with a new
 * SimpleXMLHandler per call.
 */
package com.ralvitor.http.tasks;

import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.info.ChannelInfo;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.SimpleXMLHandler;

public class ChannelsByTagTask implements IHttpTask<String[]>{

	private String[] p;

	@Override
	public String getLabel() {
		return "get_channels_by_tag_v_3_0";
	}

	@Override
	public AbsHandler<?> getParser() {
		return new SimpleXMLHandler<ChannelInfo>(ChannelInfo.class, true, new String[]{"channel"});
	}

	@Override
	public String getSubUrl() {
		// p needs at least two entries, [poi id, tag], inserted unescaped; before setParams p is
		// null.
		return "<i n='get_channels_by_tag' v='3.0'><poi_id>"+p[0]+"</poi_id><tag>"+p[1]+"</tag></i>";
	}

	@Override
	public void setParams(String[] t) {
		p = t;
	}

}
