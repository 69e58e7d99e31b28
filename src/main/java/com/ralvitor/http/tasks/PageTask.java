package com.ralvitor.http.tasks;

/**
 * 分页请求（一个值）: as IdTask, asking for the page of 10 items from offset setStart (0 until set).
 */
public abstract class PageTask extends IdTask {

	protected PageTask(String name, String tag) {
		super(name, tag);
		start = "0";
	}

	/** 从第几条开始取（条目偏移，不是页码） */
	public void setStart(int start) {
		this.start = String.valueOf(start);
	}
}
