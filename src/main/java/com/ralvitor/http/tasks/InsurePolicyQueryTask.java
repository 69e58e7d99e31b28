package com.ralvitor.http.tasks;

import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.info.InsuranceAgent;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.SimpleXMLHandler;

/**
 * 保单查询: the insurance agents where a policy can be looked up. Each &lt;agent&gt; of the answer becomes a InsuranceAgent whose fields are named like its
 * child elements.
 */
public class InsurePolicyQueryTask implements IHttpTask<String> {

	@Override
	public String getLabel() {
		return "insure_policy_query_v_3_0";
	}

	@Override
	public AbsHandler<?> getParser() {
		return new SimpleXMLHandler<InsuranceAgent>(InsuranceAgent.class, true, "agent");
	}

	@Override
	public String getSubUrl() {
		return "<i n='insure_policy_query' v='3.0'></i>";
	}

	/**
	 * The request takes no parameters, so any value passed is ignored.
	 */
	@Override
	public void setParams(String params) {
	}

}
