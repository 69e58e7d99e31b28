package com.ralvitor.http.tasks;

import com.ralvitor.http.info.RemarkInfo;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.SimpleTaskHandler;

/**
 * 获取云播的评论列表（分页）：bulletin_id 是云播id。结果为 MyHandler.list。
 */
public class GetBulletinsCommentsTask extends PageTask {

	public GetBulletinsCommentsTask() {
		super("get_bulletin_remarks", "bulletin_id");
	}

	@Override
	public AbsHandler<?> getParser() {
		return new MyHandler();
	}

	/**
	 * One RemarkInfo per {@code <remark>}; its children fill the same-named fields
	 * (SimpleXMLHandler): id, info, image_url→img, created_at, reply_counts→replyNum, and the author
	 * as a nested {@code <user>} (user_id, user_name, real_name, image, gender).
	 */
	public static class MyHandler extends SimpleTaskHandler<RemarkInfo> {

		public MyHandler() {
			super(RemarkInfo.class, true, "remark");
		}
	}
}
