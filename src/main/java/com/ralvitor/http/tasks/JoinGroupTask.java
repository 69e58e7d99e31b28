/*
 * Sends join_group with one poi_id; the answer goes to one ResultHandler that this task creates
 * once and returns from every getParser call.
 */
package com.ralvitor.http.tasks;

import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.ResultHandler;

/**
 * 创建/加入商会：poi_id 是商会所属商家的id，结果为 ResultHandler.desc
 */
public class JoinGroupTask extends IdTask {

	private ResultHandler handler = new ResultHandler();

	public JoinGroupTask() {
		super("join_group", "poi_id");
	}

	@Override
	public AbsHandler<?> getParser() {
		return handler;
	}
}
