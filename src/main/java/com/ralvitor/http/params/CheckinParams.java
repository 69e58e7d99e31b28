package com.ralvitor.http.params;

/**
 * 签到参数: a checkin at a poi, or (with {@code checkin_id}) a reply to a checkin; the text and the
 * sns names to forward it to. A picture may go along as the request's upload.
 */
public class CheckinParams extends AbsParams {

	private static final long serialVersionUID = 1L;

	public String poi_id;

	/** the checkin replied to; null for a new checkin */
	public String checkin_id;

	public String info;

	public String sns_names;
}
