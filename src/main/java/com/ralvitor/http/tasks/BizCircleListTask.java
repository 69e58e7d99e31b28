package com.ralvitor.http.tasks;

import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.info.BizCirclesInfo;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.SimpleXMLHandler;

/**
 * 同城商圈列表: one BizCirclesInfo per {@code <biz_circle>} element.
 * Takes no parameters.
 */
public class BizCircleListTask implements IHttpTask<Object> {

	@Override
	public String getLabel() {
		return "get_biz_circles_v_3_0";
	}

	@Override
	public AbsHandler<?> getParser() {
		return new SimpleXMLHandler<BizCirclesInfo>(BizCirclesInfo.class, true, "biz_circle");
	}

	@Override
	public String getSubUrl() {
		return "<i n='get_biz_circles' v='3.0'></i>";
	}

	@Override
	public void setParams(Object params) {
		// no parameters
	}
}
