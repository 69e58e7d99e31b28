package com.ralvitor.http.tasks;

/**
 * 只带一个值的请求: the value passed to setParams goes in the element {@code tag}
 * ({@code <i n='name' v='3.0'><tag>value</tag></i>}).
 */
public abstract class IdTask extends SimpleTask<String> {

	protected IdTask(String name, String tag) {
		super(name, tag);
		values = new String[1];
	}

	@Override
	public void setParams(String params) {
		values[0] = params;
	}
}
