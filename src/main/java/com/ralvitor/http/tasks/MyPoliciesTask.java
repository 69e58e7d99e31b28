package com.ralvitor.http.tasks;

import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.TextListHandler;

/**
 * 我的保单: the policies the user holds for a shop (poi). The answer holds one &lt;policy&gt; per entry; the text of each is one list item.
 */
public class MyPoliciesTask extends IdTask {

	public MyPoliciesTask() {
		super("get_my_policies", "poi_id");
	}

	@Override
	public AbsHandler<?> getParser() {
		return new TextListHandler("policy");
	}
}
