package com.ralvitor.http.tasks;

import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.DescribeParser;

/**
 * 删除收藏 (e.g. a favourite fresh-news): the favourite's id → {@code <id>}. The answer's
 * {@code <desc>} is the result (DescribeParser).
 */
public class DelFavoriteTask extends IdTask {

	public DelFavoriteTask() {
		super("del_favorite", "id");
	}

	@Override
	public AbsHandler<?> getParser() {
		return new DescribeParser();
	}
}
