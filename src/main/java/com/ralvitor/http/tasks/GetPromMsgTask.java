package com.ralvitor.http.tasks;

import android.text.TextUtils;

import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.info.PromMessage;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.SimpleXMLHandler;

/**
 * 获取促销信息: promotion messages of a city. One page of 10 items from offset start; each &lt;prom_msg&gt; of the answer becomes a
 * PromMessage whose fields are named like its child elements.
 */
public class GetPromMsgTask implements IHttpTask<String[]> {

	private String[] p;

	@Override
	public String getLabel() {
		return "get_prom_msgs_v_3_0";
	}

	@Override
	public AbsHandler<?> getParser() {
		return new SimpleXMLHandler<PromMessage>(PromMessage.class, true, "prom_msg");
	}

	@Override
	public String getSubUrl() {
		return "<i n='get_prom_msgs' v='3.0' start='" + enc(p[0]) + "' num='10'>"
				+ "<city_id>" + enc(p[1]) + "</city_id>"
				+ "</i>";
	}

	/**
	 * @param params {start offset as text, city id}
	 */
	@Override
	public void setParams(String[] params) {
		p = params;
	}

	private static String enc(String s) {
		return s == null ? "" : TextUtils.htmlEncode(s);
	}

}
