/*
 * Deletes a group letter identified as post_id through IdTask. getParser hands back the same
 * ResultHandler created with the task.
 */
package com.ralvitor.http.tasks;

import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.ResultHandler;

/**
 * 删除商会消息：post_id 是消息的id，结果为 ResultHandler.desc
 */
public class DelGpLetterTask extends IdTask {

	private ResultHandler handler = new ResultHandler();

	public DelGpLetterTask() {
		super("del_gp_letter", "post_id");
	}

	@Override
	public AbsHandler<?> getParser() {
		return handler;
	}
}
