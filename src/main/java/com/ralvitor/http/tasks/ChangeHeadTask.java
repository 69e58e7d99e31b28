package com.ralvitor.http.tasks;

import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.info.ChangeHeadInfo;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.SimpleXMLHandler;

/**
 * 上传头像: the picture goes as the request's upload; the answer's children (e.g. the new
 * image url) fill one ChangeHeadInfo.
 * Takes no parameters.
 */
public class ChangeHeadTask implements IHttpTask<Object> {

	@Override
	public String getLabel() {
		return "change_head_v_3_0";
	}

	@Override
	public AbsHandler<?> getParser() {
		return new SimpleXMLHandler<ChangeHeadInfo>(ChangeHeadInfo.class, false, getLabel());
	}

	@Override
	public String getSubUrl() {
		return "<i n='change_head' v='3.0'></i>";
	}

	@Override
	public void setParams(Object params) {
		// no parameters
	}
}
