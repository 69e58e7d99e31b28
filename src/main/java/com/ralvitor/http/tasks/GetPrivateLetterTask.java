package com.ralvitor.http.tasks;

import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.info.PrivateLetterInfo;
import com.ralvitor.http.params.GetPrivateLetterListParams;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.SimpleXMLHandler;

/**
 * 私信列表: every public field of GetPrivateLetterListParams becomes a child element of the same
 * name; an int field "start" (offset) also goes into the start attribute, pages of 10. One
 * PrivateLetterInfo per {@code <letter>} element.
 */
public class GetPrivateLetterTask implements IHttpTask<GetPrivateLetterListParams> {

	private GetPrivateLetterListParams param;

	@Override
	public String getLabel() {
		return "get_private_letters_v_3_0";
	}

	@Override
	public AbsHandler<?> getParser() {
		return new SimpleXMLHandler<PrivateLetterInfo>(PrivateLetterInfo.class, true, "letter");
	}

	@Override
	public String getSubUrl() {
		return "<i n='get_private_letters' v='3.0' start='" + start() + "' num='10'>" + SimpleXMLHandler.toXml(param)
				+ "</i>";
	}

	@Override
	public void setParams(GetPrivateLetterListParams params) {
		this.param = params;
	}

	/** The params' "start" field if it has one, else 0. */
	private int start() {
		try {
			return param.getClass().getField("start").getInt(param);
		} catch (Exception e) {
			return 0;
		}
	}
}
