package com.ralvitor.http.tasks;

/**
 * 带几个值的请求: params hold one value per element of {@code tags}, in order
 * ({@code <i n='name' v='3.0'><tag1>params[0]</tag1>...</i>}).
 */
public abstract class ValuesTask extends SimpleTask<String[]> {

	protected ValuesTask(String name, String... tags) {
		super(name, tags);
	}

	@Override
	public void setParams(String[] params) {
		values = params;
	}
}
