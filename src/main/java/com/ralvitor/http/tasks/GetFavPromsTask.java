package com.ralvitor.http.tasks;

import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.GetFavPromsHandler;

/**
 * 收藏的优惠: user id → {@code <user_id>}, paging by setStart. The answer's {@code <promotion>}
 * elements fill GetFavPromsHandler.list.
 */
public class GetFavPromsTask extends PageTask {

	public GetFavPromsTask() {
		super("get_fav_promotions", "user_id");
	}

	@Override
	public AbsHandler<?> getParser() {
		return new GetFavPromsHandler();
	}
}
