/*
 * Sends a get_provider_poi_detail request built from the fields of one PoiInfo, with id fixed at
 * 0, and leaves reading the reply to a single PoiDetailParser kept for the task's lifetime.
 */
package com.ralvitor.http.tasks;

import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.info.PoiInfo;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.PoiDetailParser;

public class ProviderPoiDetailTask implements IHttpTask<PoiInfo> {

	/**
	 * Created once with the task, so every getParser call returns this same instance.
	 */
	private PoiDetailParser parser = new PoiDetailParser();
	/**
	 * Set by setParams. getSubUrl reads its fields, so setParams must be called first or getSubUrl
	 * throws NullPointerException.
	 */
	private PoiInfo info;

	/**
	 * <id></id><poi_lon></poi_lon><poi_lat></poi_lat> <region_id></region_id>
	 * <pguid></pguid> <name></name><addr></addr><phone></phone>
	 * <my_poi_1st_cate_id></my_poi_1st_cate_id>
	 * <my_poi_2nd_cate_names></my_poi_2nd_cate_names>
	 * <image_url></image_url>
	 */

	@Override
	public String getLabel() {
		return "get_provider_poi_detail_v_3_0";
	}

	@Override
	public AbsHandler<?> getParser() {
		return parser;
	}

	@Override
	public String getSubUrl() {
		// Each field is escaped before wrapping; a null field is sent as "null", and an addr of "A
		// & B" as A &amp; B.
		return "<i n='get_provider_poi_detail' v='3.0'><id>0</id>" + "<poi_lon>" + escapeXml(info.poi_lon) + "</poi_lon>"
				+ "<poi_lat>" + escapeXml(info.poi_lat) + "</poi_lat>" + "<region_id>" + escapeXml(info.region_id) + "</region_id>"
				+ "<pguid>" + escapeXml(info.pguid) + "</pguid>" + "<name>" + escapeXml(info.name) + "</name>" + "<addr>" + escapeXml(info.addr)
				+ "</addr>" + "<phone>" + escapeXml(info.phone) + "</phone>" + "<my_poi_1st_cate_id>" + escapeXml(info.my_poi_1st_cate_id)
				+ "</my_poi_1st_cate_id>" + "<my_poi_2nd_cate_names>" + escapeXml(info.my_poi_2nd_cate_names)
				+ "</my_poi_2nd_cate_names>" + "<image_url>" + escapeXml(info.image_url) + "</image_url></i>";
	}

	@Override
	public void setParams(PoiInfo params) {
		this.info = params;
	}

	/**
	 * Escapes the five XML special characters, e.g. a<b becomes a&lt;b. A null value becomes
	 * "null".
	 */
	private static String escapeXml(Object value) {
		String s = String.valueOf(value);
		StringBuilder out = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': out.append("&amp;"); break;
			case '<': out.append("&lt;"); break;
			case '>': out.append("&gt;"); break;
			case '"': out.append("&quot;"); break;
			case '\'': out.append("&apos;"); break;
			default: out.append(c);
			}
		}
		return out.toString();
	}

}
