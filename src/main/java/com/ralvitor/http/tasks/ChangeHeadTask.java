package com.ralvitor.http.tasks;

import com.ralvitor.http.info.ChangeHeadInfo;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.SimpleXMLHandler;

/**
 * 上传头像: the picture goes as the request's upload; the answer's children (e.g. the new
 * image url) fill one ChangeHeadInfo.
 * Takes no parameters.
 */
public class ChangeHeadTask extends SimpleTask<Object> {

	public ChangeHeadTask() {
		super("change_head");
	}

	@Override
	public AbsHandler<?> getParser() {
		return new SimpleXMLHandler<ChangeHeadInfo>(ChangeHeadInfo.class, false, getLabel());
	}
}
