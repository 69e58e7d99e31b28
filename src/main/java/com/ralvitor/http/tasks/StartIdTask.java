package com.ralvitor.http.tasks;

/**
 * 分页请求, params {start offset as text, values...}: the page of 10 items from that offset, the
 * values in the elements {@code tags}, in order.
 */
public abstract class StartIdTask extends SimpleTask<String[]> {

	protected StartIdTask(String name, String... tags) {
		super(name, tags);
		start = "0";
		values = new String[tags.length];
	}

	@Override
	public void setParams(String[] params) {
		start = params[0] == null ? "" : params[0];
		for (int i = 0; i < values.length; i++)
			values[i] = params[i + 1];
	}
}
