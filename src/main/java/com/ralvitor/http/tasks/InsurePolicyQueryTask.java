package com.ralvitor.http.tasks;

import com.ralvitor.http.info.InsuranceAgent;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.SimpleXMLHandler;

/**
 * 保单查询: the insurance agents where a policy can be looked up. Each &lt;agent&gt; of the answer becomes a InsuranceAgent whose fields are named like its
 * child elements.
 */
public class InsurePolicyQueryTask extends SimpleTask<String> {

	public InsurePolicyQueryTask() {
		super("insure_policy_query");
	}

	@Override
	public AbsHandler<?> getParser() {
		return new SimpleXMLHandler<InsuranceAgent>(InsuranceAgent.class, true, "agent");
	}
}
