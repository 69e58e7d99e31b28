package com.ralvitor.http.tasks;

import android.text.TextUtils;

import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.info.InsureOffer;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.SimpleXMLHandler;

/**
 * 我的报价: the insurance offers made to the user for a shop (poi). Each &lt;offer&gt; of the answer becomes a InsureOffer whose fields are named like its
 * child elements.
 */
public class MyInsuranceTask implements IHttpTask<String> {

	private String poiId;

	@Override
	public String getLabel() {
		return "get_my_insurance_v_3_0";
	}

	@Override
	public AbsHandler<?> getParser() {
		return new SimpleXMLHandler<InsureOffer>(InsureOffer.class, true, "offer");
	}

	@Override
	public String getSubUrl() {
		return "<i n='get_my_insurance' v='3.0'>"
				+ "<poi_id>" + (poiId == null ? "" : TextUtils.htmlEncode(poiId)) + "</poi_id>"
				+ "</i>";
	}

	@Override
	public void setParams(String poiId) {
		this.poiId = poiId;
	}

}
