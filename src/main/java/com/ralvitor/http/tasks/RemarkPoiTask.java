package com.ralvitor.http.tasks;

import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.params.RemarkPoiParams;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.SimpleXMLHandler;
import com.ralvitor.logic.gp.ResultInfo;

/**
 * 点评门店: every public field of RemarkPoiParams becomes a child element of the same name; an
 * image may go along as the request's upload. The answer's {@code <id>} (new remark) and
 * {@code <desc>} make the ResultInfo result.
 */
public class RemarkPoiTask implements IHttpTask<RemarkPoiParams> {

	private RemarkPoiParams param;

	@Override
	public String getLabel() {
		return "remark_poi_v_3_0";
	}

	@Override
	public AbsHandler<?> getParser() {
		return new SimpleXMLHandler<ResultInfo>(ResultInfo.class, false, getLabel());
	}

	@Override
	public String getSubUrl() {
		return "<i n='remark_poi' v='3.0'>" + SimpleXMLHandler.toXml(param) + "</i>";
	}

	@Override
	public void setParams(RemarkPoiParams params) {
		this.param = params;
	}
}
