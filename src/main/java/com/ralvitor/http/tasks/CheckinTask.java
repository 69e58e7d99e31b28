package com.ralvitor.http.tasks;

import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.params.CheckinParams;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.DescribeParser;
import com.ralvitor.http.parsers.SimpleXMLHandler;

/**
 * 签到 / 回复签到: every public field of CheckinParams becomes a child element of the same name;
 * an image may go along as the request's upload. The answer's {@code <desc>} is the result.
 */
public class CheckinTask implements IHttpTask<CheckinParams> {

	private CheckinParams param;

	@Override
	public String getLabel() {
		return "checkin_v_3_0";
	}

	@Override
	public AbsHandler<?> getParser() {
		return new DescribeParser();
	}

	@Override
	public String getSubUrl() {
		return "<i n='checkin' v='3.0'>" + SimpleXMLHandler.toXml(param) + "</i>";
	}

	@Override
	public void setParams(CheckinParams params) {
		this.param = params;
	}
}
