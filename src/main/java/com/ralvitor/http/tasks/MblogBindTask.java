/*
 * Sends the mblog_bind request with the caller's string placed in the conf element. conf starts
 * empty, so a request built before setParams carries an empty conf.
 */
package com.ralvitor.http.tasks;

import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.ResultHandler;

/**
 * 用于绑定微博账号
 */
public class MblogBindTask implements IHttpTask<String> {

	/**
	 * Created once in the constructor and returned by every getParser call, so all requests made
	 * through one task instance share it.
	 */
	private ResultHandler handler;
	private String conf = "";

	public MblogBindTask() {
		handler = new ResultHandler();
	}

	
	
	@Override
	public String getLabel() {
		return "mblog_bind_v_3_0";
	}

	@Override
	public AbsHandler<?> getParser() {
		return handler;
	}

	@Override
	public String getSubUrl() {
		return String.format("<i n='mblog_bind' v='3.0'><conf>%s</conf></i>", conf);
	}

	@Override
	public void setParams(String params) {
		this.conf = params;
	}

}
