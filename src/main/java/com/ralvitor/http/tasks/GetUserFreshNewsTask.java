package com.ralvitor.http.tasks;

import com.ralvitor.http.info.FreshNewsInfo;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.SimpleXMLHandler;

/**
 * 获取用户的说说列表: the fresh news one user wrote, newest first. Params {page as text (0 = first page), user id}; one page holds 10 posts, so the
 * request asks from offset page*10. Each &lt;fresh_news&gt; of the answer becomes a FreshNewsInfo.
 */
public class GetUserFreshNewsTask extends StartIdTask {

	public GetUserFreshNewsTask() {
		this("get_user_fresh_news");
	}

	protected GetUserFreshNewsTask(String name) {
		super(name, "user_id");
	}

	@Override
	public AbsHandler<?> getParser() {
		return new SimpleXMLHandler<FreshNewsInfo>(FreshNewsInfo.class, true, "fresh_news");
	}

	@Override
	public void setParams(String[] params) {
		// A page that is not a number counts as the first page.
		int page;
		try {
			page = Integer.parseInt(params[0].trim());
		} catch (Exception e) {
			page = 0;
		}
		start = String.valueOf(page * 10);
		values[0] = params[1];
	}

}
