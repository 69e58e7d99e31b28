package com.ralvitor.http.params;

/**
 * 点评门店参数: the poi, the remark replied to ("0" = a new remark), the text, the scores of the three
 * kpis and the sns names to forward it to. A picture may go along as the request's upload.
 */
public class RemarkPoiParams extends AbsParams {

	private static final long serialVersionUID = 1L;

	public String poi_id;

	public String pid = "0";

	public String info;

	public String kpi1_level;

	public String kpi2_level;

	public String kpi3_level;

	public String sns_names;
}
