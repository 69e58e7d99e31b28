package com.ralvitor.http.tasks;

import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.info.MySysPointInfo;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.SimpleXMLHandler;

/**
 * 我的上传和积分: the answer's children fill one MySysPointInfo.
 * Takes no parameters.
 */
public class MySysPointTask implements IHttpTask<Object> {

	@Override
	public String getLabel() {
		return "get_my_sys_point_v_3_0";
	}

	@Override
	public AbsHandler<?> getParser() {
		return new SimpleXMLHandler<MySysPointInfo>(MySysPointInfo.class, false, getLabel());
	}

	@Override
	public String getSubUrl() {
		return "<i n='get_my_sys_point' v='3.0'></i>";
	}

	@Override
	public void setParams(Object params) {
		// no parameters
	}
}
