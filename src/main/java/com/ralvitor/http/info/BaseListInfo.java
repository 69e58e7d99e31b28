package com.ralvitor.http.info;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

/**
 * A page (or the gathered pages) of a list answer. The items live in {@code list}; the object is
 * that list. {@code addAll} of a page sets {@code hasMore} when the page was full
 * ({@code onceCount} items or more).
 */
public class BaseListInfo<T> extends AbstractList<T> implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	public ArrayList<T> list = new ArrayList<T>();

	public boolean hasMore;

	public int onceCount = 10;

	private HashMap<String, Object> extras = new HashMap<String, Object>();

	@Override
	public T get(int index) {
		return list.get(index);
	}

	@Override
	public int size() {
		return list.size();
	}

	@Override
	public T set(int index, T element) {
		return list.set(index, element);
	}

	@Override
	public void add(int index, T element) {
		list.add(index, element);
	}

	@Override
	public T remove(int index) {
		return list.remove(index);
	}

	@Override
	public void clear() {
		list.clear();
	}

	@Override
	public boolean addAll(Collection<? extends T> c) {
		hasMore = c.size() >= onceCount;
		return list.addAll(c);
	}

	public void putExtraData(String key, Object value) {
		extras.put(key, value);
	}

	public Object getExtraData(String key) {
		return extras.get(key);
	}

	public void copyExtra(BaseListInfo<?> other) {
		extras.putAll(other.extras);
	}
}
