package com.ralvitor.http.info;

import java.io.Serializable;

/**
 * 说说 (fresh news) or a reply to one: public String fields named like the children of
 * {@code <fresh_news>} / {@code <reply>} (filled by reflection).
 */
public class FreshNewsInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id = "";

	public String info = "";

	public String image_url = "";

	public String created_at = "";

	public String reply_counts = "0";

	public String user_id = "";

	public String user_name = "";

	public String user_image_url = "";
}
