package com.ralvitor.http.info;

/**
 * 门店详情: a poi with its detail (the children of {@code <poi>}, copied by name).
 */
public class PoiDetailInfo extends PoiInfo {

	private static final long serialVersionUID = 1L;

	/** 介绍 */
	public String info = "";

	public String remark_counts = "0";

	public String checkin_counts = "0";

	public String traffic_around = "";
}
