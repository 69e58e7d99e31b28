/*
 * Describes the init request, which takes no parameters, and parses the reply with a
 * SimpleXMLHandler for MBlogInfo whose element name is this task's own label, init_v_3_0.
 */
package com.ralvitor.http.tasks;

import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.info.MBlogInfo;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.SimpleXMLHandler;

public class InitTask implements IHttpTask<String> {

	@Override
	public String getLabel() {
		return "init_v_3_0";
	}

	@Override
	public AbsHandler<?> getParser() {
		return new SimpleXMLHandler<MBlogInfo>(MBlogInfo.class, false, getLabel());
	}

	@Override
	public String getSubUrl() {
		return "<i n='init' v='3.0'></i>";
	}

	@Override
	public void setParams(String params) {
	}

}
