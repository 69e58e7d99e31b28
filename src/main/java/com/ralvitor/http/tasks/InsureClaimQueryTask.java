package com.ralvitor.http.tasks;

import com.ralvitor.http.info.InsuranceAgent;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.SimpleXMLHandler;

/**
 * 理赔查询: the insurance agents that handle claims. Each &lt;agent&gt; of the answer becomes a InsuranceAgent whose fields are named like its
 * child elements.
 */
public class InsureClaimQueryTask extends SimpleTask<String> {

	public InsureClaimQueryTask() {
		super("insure_claim_query");
	}

	@Override
	public AbsHandler<?> getParser() {
		return new SimpleXMLHandler<InsuranceAgent>(InsuranceAgent.class, true, "agent");
	}
}
