/*
 * Requests ten channel entries from an offset. setParams takes [channel id, start], and each
 * getParser call returns a new SimpleXMLHandler that maps "info" elements to ChannelContent.
 */
package com.ralvitor.http.tasks;

import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.info.ChannelContent;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.SimpleXMLHandler;

public class ChannelInfosTask implements IHttpTask<String[]>{
	
	private String cid = "",start="";
	
	@Override
	public String getLabel() {		
		return "channel_infos_v_3_0";
	}

	@Override
	public AbsHandler<?> getParser() {
		return new SimpleXMLHandler<ChannelContent>(ChannelContent.class,true,"info");
	}

	@Override
	public String getSubUrl() {
		// Both values go in unescaped; before setParams they are empty strings, giving start=''.
		return "<i n='channel_infos' v='3.0' start='"+start+"' num='10'><channel_id>" + cid + "</channel_id></i>";
	}

	@Override
	public void setParams(String[] t) {
		cid = t[0];
		start = t[1];
	}
	
}
