package com.ralvitor.http.tasks;

import com.ralvitor.http.info.FreshNewsInfo;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.SimpleXMLHandler;

/**
 * 获取排名靠前的说说: fresh news ordered by their users' ranking. The caller passes a page number (0 = first page); one page holds 10 posts, so the
 * request asks from offset page*10. Each &lt;fresh_news&gt; of the answer becomes a FreshNewsInfo.
 */
public class GetRankingFreshNewsTask extends PageNoTask {

	public GetRankingFreshNewsTask() {
		super("get_ranking_fresh_news");
	}

	@Override
	public AbsHandler<?> getParser() {
		return new SimpleXMLHandler<FreshNewsInfo>(FreshNewsInfo.class, true, "fresh_news");
	}
}
