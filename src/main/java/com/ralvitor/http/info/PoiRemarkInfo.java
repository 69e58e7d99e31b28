package com.ralvitor.http.info;

import java.io.Serializable;

/**
 * 商户点评 (or one reply to it): public String fields named like the children of {@code <remark>} /
 * {@code <reply>} (filled by reflection). The screens add the shop ({@code poi_id},
 * {@code poi_name}, {@code isSpecial}) before handing it on as the extra "remark".
 */
public class PoiRemarkInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id = "";

	public String info = "";

	/** 点评图片 */
	public String image_url = "";

	/** 评分 (integer text) */
	public String kpi_level = "";

	public String created_at = "";

	public String reply_counts = "0";

	public String user_id = "";

	public String user_name = "";

	public String user_image_url = "";

	public String poi_id = "";

	public String poi_name = "";

	/** true when the shop belongs to a special platform */
	public boolean isSpecial = false;
}
