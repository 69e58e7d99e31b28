package com.ralvitor.http.tasks;

import com.ralvitor.http.info.InsureOffer;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.SimpleXMLHandler;

/**
 * 我的报价: the insurance offers made to the user for a shop (poi). Each &lt;offer&gt; of the answer becomes a InsureOffer whose fields are named like its
 * child elements.
 */
public class MyInsuranceTask extends IdTask {

	public MyInsuranceTask() {
		super("get_my_insurance", "poi_id");
	}

	@Override
	public AbsHandler<?> getParser() {
		return new SimpleXMLHandler<InsureOffer>(InsureOffer.class, true, "offer");
	}
}
