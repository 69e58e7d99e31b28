package com.ralvitor.http.tasks;

import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.params.ChangePersonalInfoParams;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.DescribeParser;
import com.ralvitor.http.parsers.SimpleXMLHandler;

/**
 * 修改个人信息: every public field of ChangePersonalInfoParams becomes a child element of the same
 * name. The answer's {@code <desc>} is the result.
 */
public class ChangePersonalInfoTask implements IHttpTask<ChangePersonalInfoParams> {

	private ChangePersonalInfoParams param;

	@Override
	public String getLabel() {
		return "change_personal_info_v_3_0";
	}

	@Override
	public AbsHandler<?> getParser() {
		return new DescribeParser();
	}

	@Override
	public String getSubUrl() {
		return "<i n='change_personal_info' v='3.0'>" + SimpleXMLHandler.toXml(param) + "</i>";
	}

	@Override
	public void setParams(ChangePersonalInfoParams params) {
		this.param = params;
	}
}
