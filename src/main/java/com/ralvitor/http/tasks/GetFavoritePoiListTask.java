package com.ralvitor.http.tasks;

import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.GetFavPoisHandler;

/**
 * 收藏的商铺: user id → {@code <user_id>}, paging by setStart. The answer's {@code <poi>}
 * elements fill GetFavPoisHandler.list.
 */
public class GetFavoritePoiListTask extends PageTask {

	public GetFavoritePoiListTask() {
		super("get_favorite_pois", "user_id");
	}

	@Override
	public AbsHandler<?> getParser() {
		return new GetFavPoisHandler();
	}
}
