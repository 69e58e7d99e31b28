package com.ralvitor.http.parsers;

import com.ralvitor.http.info.BaseListInfo;

/**
 * A handler that parses a list. Subclasses fill {@code info}, add it to {@code list} and keep
 * their element text in {@code sb}; {@code base} is the result, and {@code list} is its storage.
 */
public abstract class AbsListHandler<T> extends AbsHandler<BaseListInfo<T>> {

	protected BaseListInfo<T> base = new BaseListInfo<T>();

	protected java.util.ArrayList<T> list = base.list;

	protected T info;

	protected StringBuilder sb = new StringBuilder();

	@Override
	public BaseListInfo<T> getParseredData() {
		return base;
	}
}
