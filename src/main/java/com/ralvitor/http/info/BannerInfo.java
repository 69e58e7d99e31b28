package com.ralvitor.http.info;

import java.io.Serializable;

/**
 * 横幅: one picture of the banner, how long it shows (seconds) and where a tap leads.
 */
public class BannerInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id = "";

	public String image_url = "";

	/** seconds the picture stays before the next one */
	public int interval_time = 5;

	public String link = "";
}
