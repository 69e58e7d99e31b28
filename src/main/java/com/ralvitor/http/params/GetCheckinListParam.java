package com.ralvitor.http.params;

/**
 * 签到列表参数: the checkins of a user ({@code user_id}) or of a poi ({@code poi_id}), from offset
 * {@code start}, newer than {@code lasted_datetime} when it is given.
 */
public class GetCheckinListParam extends AbsParams {

	private static final long serialVersionUID = 1L;

	public String user_id;

	public String poi_id;

	public int start;

	public String lasted_datetime;
}
