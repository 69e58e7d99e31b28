package com.ralvitor.http.info;

import com.ralvitor.util.TimeStringUtil;

import java.io.Serializable;

/**
 * 评论: one remark on a goods or a bulletin, with its author.
 */
public class RemarkInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id = "";

	/** 评论内容 */
	public String info = "";

	/** 评论图片 */
	public String img = "";

	/** 回复数 */
	public String replyNum = "0";

	/** 发表时间, "yyyy-MM-dd HH:mm:ss" */
	public String created_at = "";

	/** 评论人 */
	public UserInfo user = new UserInfo();

	/**
	 * The time for display: "刚刚", "5分钟前", "昨天 12:30" or the date.
	 */
	public String getCreatedTime() {
		return TimeStringUtil.getTimeString(created_at);
	}
}
