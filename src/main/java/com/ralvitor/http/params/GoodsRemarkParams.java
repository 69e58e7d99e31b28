package com.ralvitor.http.params;

/**
 * 评论参数 (goods or bulletin): the goods/bulletin id, the remark replied to ("0" = a new remark),
 * the text and the sns names to forward it to.
 */
public class GoodsRemarkParams extends AbsParams {

	private static final long serialVersionUID = 1L;

	public String gid;

	public String pid = "0";

	public String info;

	public String sns = "";
}
