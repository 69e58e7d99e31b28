package com.ralvitor.http.tasks;

import com.ralvitor.http.info.MySysPointInfo;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.SimpleXMLHandler;

/**
 * 我的上传和积分: the answer's children fill one MySysPointInfo.
 * Takes no parameters.
 */
public class MySysPointTask extends SimpleTask<Object> {

	public MySysPointTask() {
		super("get_my_sys_point");
	}

	@Override
	public AbsHandler<?> getParser() {
		return new SimpleXMLHandler<MySysPointInfo>(MySysPointInfo.class, false, getLabel());
	}
}
