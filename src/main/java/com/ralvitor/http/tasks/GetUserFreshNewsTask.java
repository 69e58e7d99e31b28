package com.ralvitor.http.tasks;

import android.text.TextUtils;

import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.info.FreshNewsInfo;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.SimpleXMLHandler;

/**
 * 获取用户的说说列表: the fresh news one user wrote, newest first. Params {page as text (0 = first page), user id}; one page holds 10 posts, so the
 * request asks from offset page*10. Each &lt;fresh_news&gt; of the answer becomes a FreshNewsInfo.
 */
public class GetUserFreshNewsTask implements IHttpTask<String[]> {

	private static final int PAGE_SIZE = 10;

	private int page;

	private String uid;

	@Override
	public String getLabel() {
		return "get_user_fresh_news_v_3_0";
	}

	@Override
	public AbsHandler<?> getParser() {
		return new SimpleXMLHandler<FreshNewsInfo>(FreshNewsInfo.class, true, "fresh_news");
	}

	@Override
	public String getSubUrl() {
		return "<i n='get_user_fresh_news' v='3.0' start='" + (page * PAGE_SIZE) + "' num='" + PAGE_SIZE + "'>"
				+ "<user_id>" + (uid == null ? "" : TextUtils.htmlEncode(uid)) + "</user_id>"
				+ "</i>";
	}

	@Override
	public void setParams(String[] params) {
		// A page that is not a number counts as the first page.
		try {
			page = Integer.parseInt(params[0].trim());
		} catch (Exception e) {
			page = 0;
		}
		uid = params[1];
	}

}
