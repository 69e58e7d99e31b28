package com.ralvitor.http.tasks;

/**
 * 获取用户收藏的说说: the fresh news one user keeps as favourites. Params {page as text (0 = first page), user id}; one page holds 10 posts, so the
 * request asks from offset page*10. Each &lt;fresh_news&gt; of the answer becomes a FreshNewsInfo.
 */
public class GetUserFavFreshNewsTask extends GetUserFreshNewsTask {

	public GetUserFavFreshNewsTask() {
		super("get_user_fav_fresh_news");
	}

}
