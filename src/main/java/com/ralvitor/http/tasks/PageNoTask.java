package com.ralvitor.http.tasks;

/**
 * 按页码分页的请求（无其他参数）: params = page number (null = the first page); page n asks for the
 * 10 items from offset n*10.
 */
public abstract class PageNoTask extends SimpleTask<Integer> {

	protected PageNoTask(String name) {
		super(name);
		start = "0";
	}

	@Override
	public void setParams(Integer params) {
		start = String.valueOf(params == null ? 0 : params * 10);
	}
}
