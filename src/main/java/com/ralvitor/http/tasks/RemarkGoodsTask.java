/*
 * Builds a remark request for one item, with the request name and the tag that carries the item id
 * fixed at construction, so a subclass can reuse the same layout under another name and tag.
 * setParams stores the GoodsRemarkParams that getSubUrl reads, so it must be called first.
 */
package com.ralvitor.http.tasks;

import com.ralvitor.http.IHttpTask;
import com.ralvitor.http.params.GoodsRemarkParams;
import com.ralvitor.http.parsers.AbsHandler;
import com.ralvitor.http.parsers.ResultHandler;

/**
 * 用户对商品的点评（可附带一张图片，由 sendRequest 的 path 以 multipart 上传）：
 * goods_id 商品id，pid 回复的点评id（"0" 为新点评），
 * info 内容，sns_names 同步到的站点（逗号分隔）。结果为 ResultHandler.desc。
 */
public class RemarkGoodsTask implements IHttpTask<GoodsRemarkParams> {

	private final String name;

	/** The element that carries GoodsRemarkParams.gid. */
	private final String idTag;

	private GoodsRemarkParams param;

	public RemarkGoodsTask() {
		this("remark_goods", "goods_id");
	}

	protected RemarkGoodsTask(String name, String idTag) {
		this.name = name;
		this.idTag = idTag;
	}

	@Override
	public String getLabel() {
		// For example, the default name remark_goods gives the label remark_goods_v_3_0, while the
		// n attribute keeps the bare name.
		return name + "_v_3_0";
	}

	@Override
	public AbsHandler<?> getParser() {
		return new ResultHandler();
	}

	@Override
	public String getSubUrl() {
		// The id element is named by idTag, e.g. goods_id by default, and holds param.gid; every
		// value goes through SimpleTask.enc.
		return "<i n='" + name + "' v='3.0'>"
				+ "<" + idTag + ">" + SimpleTask.enc(param.gid) + "</" + idTag + ">"
				+ "<pid>" + SimpleTask.enc(param.pid) + "</pid>"
				+ "<info>" + SimpleTask.enc(param.info) + "</info>"
				+ "<sns_names>" + SimpleTask.enc(param.sns) + "</sns_names>"
				+ "</i>";
	}

	@Override
	public void setParams(GoodsRemarkParams params) {
		param = params;
	}

}
