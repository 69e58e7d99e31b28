package com.ralvitor.http.tasks;

import com.ralvitor.http.info.RemarkInfo;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.SimpleXMLHandler;

/**
 * 用户的商品评论: the goods remarks one user wrote, 10 per page from offset start. Each
 * &lt;remark&gt; (id, info, image_url, reply_counts, created_at and a nested &lt;user&gt; with
 * user_id, user_name, image) becomes a RemarkInfo.
 * Params {start offset as text, user id}.
 */
public class GetUserGoodsRemarkTask extends StartIdTask {

	public GetUserGoodsRemarkTask() {
		super("get_user_goods_remarks", "user_id");
	}

	@Override
	public AbsHandler<?> getParser() {
		return new SimpleXMLHandler<RemarkInfo>(RemarkInfo.class, true, "remark");
	}
}
