/*
 * Removes one of my favourites, identified as fav_id, through IdTask. getParser returns the single
 * ResultHandler owned by this task.
 */
package com.ralvitor.http.tasks;

import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.ResultHandler;

/**
 * 删除我的收藏：fav_id 是收藏的id，结果为 ResultHandler.desc
 */
public class DelMyFavTask extends IdTask {

	private ResultHandler handler = new ResultHandler();

	public DelMyFavTask() {
		super("del_my_fav", "fav_id");
	}

	@Override
	public AbsHandler<?> getParser() {
		return handler;
	}
}
