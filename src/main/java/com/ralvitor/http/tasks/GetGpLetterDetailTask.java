/*
 * Requests one page of replies to a group private letter. setParams stores the param, getSubUrl
 * puts the page offsets into the start and num attributes and the letter id into pid, and
 * GetGpLetterTask's handler parses the answer.
 */
package com.ralvitor.http.tasks;

import android.text.TextUtils;

import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.params.GetGpLetterDetailParam;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.logic.fam.Page;

/**
 * 商会私信的回复列表（分页，start/num 取自 param.page）：pid 是被回复的私信id。
 * 回答与 GetGpLetterTask 相同，结果为 GetGpLetterTask.GetGpLetterHandler.list。
 */
public class GetGpLetterDetailTask implements IHttpTask<GetGpLetterDetailParam> {

	private GetGpLetterDetailParam param;

	@Override
	public String getLabel() {
		return "get_gp_letter_detail_v_3_0";
	}

	@Override
	public AbsHandler<?> getParser() {
		return new GetGpLetterTask.GetGpLetterHandler();
	}

	@Override
	public String getSubUrl() {
		// param must be set before this runs, because param.page is read without a null check; a
		// null page falls back to a new Page.
		Page page = param.page == null ? new Page() : param.page;
		// A null pid is sent as an empty element; any other pid is HTML-escaped, so its special
		// characters go out as entities.
		return "<i n='get_gp_letter_detail' v='3.0' start='" + page.start + "' num='" + page.pageSize + "'>"
				+ "<pid>" + (param.pid == null ? "" : TextUtils.htmlEncode(param.pid)) + "</pid>"
				+ "</i>";
	}

	@Override
	public void setParams(GetGpLetterDetailParam params) {
		param = params;
	}

}
