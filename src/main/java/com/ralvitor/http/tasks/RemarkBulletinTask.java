package com.ralvitor.http.tasks;

/**
 * 评论云播（可附带一张图片，由 sendRequest 的 path 以 multipart 上传）：
 * bulletin_id 云播id（GoodsRemarkParams.gid），pid 回复的评论id（"0" 为新评论），
 * info 内容，sns_names 同步到的站点（逗号分隔）。结果为 ResultHandler.desc。
 */
public class RemarkBulletinTask extends RemarkGoodsTask {

	public RemarkBulletinTask() {
		super("remark_bulletin", "bulletin_id");
	}

}
