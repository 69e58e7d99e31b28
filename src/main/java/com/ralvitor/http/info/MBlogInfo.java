package com.ralvitor.http.info;

import java.io.Serializable;

/**
 * 微博配置: what the init call answers about the micro-blog platforms (app keys and callback
 * address); public String fields named like the children of the answer.
 */
public class MBlogInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String sina_key = "";

	public String sina_secret = "";

	public String renren_key = "";

	public String renren_secret = "";

	public String renren_app_id = "";

	public String kaixin_key = "";

	public String kaixin_secret = "";

	public String qq_key = "";

	public String qq_secret = "";

	public String callback_url = "";
}
