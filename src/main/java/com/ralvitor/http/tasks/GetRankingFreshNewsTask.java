package com.ralvitor.http.tasks;

import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.info.FreshNewsInfo;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.SimpleXMLHandler;

/**
 * 获取排名靠前的说说: fresh news ordered by their users' ranking. The caller passes a page number (0 = first page); one page holds 10 posts, so the
 * request asks from offset page*10. Each &lt;fresh_news&gt; of the answer becomes a FreshNewsInfo.
 */
public class GetRankingFreshNewsTask implements IHttpTask<Integer> {

	private static final int PAGE_SIZE = 10;

	private int page;

	@Override
	public String getLabel() {
		return "get_ranking_fresh_news_v_3_0";
	}

	@Override
	public AbsHandler<?> getParser() {
		return new SimpleXMLHandler<FreshNewsInfo>(FreshNewsInfo.class, true, "fresh_news");
	}

	@Override
	public String getSubUrl() {
		return "<i n='get_ranking_fresh_news' v='3.0' start='" + (page * PAGE_SIZE) + "' num='" + PAGE_SIZE + "'></i>";
	}

	@Override
	public void setParams(Integer page) {
		this.page = page == null ? 0 : page;
	}

}
