package com.ralvitor.http.parsers;

import android.text.TextUtils;

import com.ralvitor.http.info.BaseListInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 通用解析器: copies XML into beans with public fields.
 * <p>
 * Every element named in {@code tags} starts a new {@code T}. The text of each leaf element inside
 * it goes into the public field of the same name (reflection; String, int, long, float, double and
 * boolean fields are filled, other leaves are skipped). An element inside an item whose name is a
 * bean-typed field of the object being filled (e.g. {@code <poi>} inside {@code <promotion>} for
 * PromInfo.poi) fills that object in turn. Attributes of an item or nested bean element are copied
 * the same way. A {@code <x_id>} inside {@code <x>} whose object has no such field is its id.
 * <ul>
 * <li>list mode ({@code isList}): the result is a {@code BaseListInfo<T>} holding every item in
 * order; leaf elements outside any item are kept as its extra data (e.g. {@code provider_page}).
 * {@code hasMore} is set when the page was full.</li>
 * <li>single mode: the result is the first {@code T} found, or null. The tag may be the task's
 * label itself, then the label's children are the object's fields.</li>
 * </ul>
 */
public class SimpleXMLHandler<T> extends AbsHandler<Object> {

	/** Element names that differ from the field they fill, as the older parsers map them. */
	private static final HashMap<String, String> ALIASES = new HashMap<String, String>();
	static {
		ALIASES.put("image_url", "img");
		ALIASES.put("start_date", "startTime");
		ALIASES.put("lasted_edit_time", "lastEditTime");
		ALIASES.put("reply_counts", "replyNum");
		ALIASES.put("email", "eamil");
	}

	private final Class<T> cls;

	private final boolean isList;

	private final String[] tags;

	private final BaseListInfo<T> base = new BaseListInfo<T>();

	private T single;

	/** The item being filled, null outside items. */
	private T item;

	/** Open elements, innermost last. */
	private final ArrayList<Frame> frames = new ArrayList<Frame>();

	private final StringBuilder sb = new StringBuilder();

	public SimpleXMLHandler(Class<T> cls, boolean isList, String... tags) {
		this.cls = cls;
		this.isList = isList;
		this.tags = tags == null ? new String[0] : tags;
	}

	/** The items parsed so far (list mode). */
	public BaseListInfo<T> getList() {
		return base;
	}

	/** The object parsed (single mode), null until its element has closed. */
	public T getSingle() {
		return single;
	}

	@Override
	public void startDocument() throws SAXException {
		// A handler kept by its task may parse several answers: start clean each time.
		base.list.clear();
		single = null;
		item = null;
		frames.clear();
		sb.setLength(0);
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
			throws SAXException {
		String name = nameOf(localName, qName);
		if (!frames.isEmpty())
			frames.get(frames.size() - 1).hasChild = true;
		Frame f = new Frame(name);
		if (item == null) {
			if (isTag(name)) {
				try {
					item = cls.newInstance();
				} catch (Exception e) {
					throw new SAXException("cannot create " + cls.getName(), e);
				}
				f.bean = item;
			}
		} else {
			// A bean-typed field of the current object: fill the object it holds.
			Object owner = currentBean();
			Field fld = findField(owner.getClass(), name);
			if (fld != null && isBeanType(fld.getType())) {
				try {
					Object v = fld.get(owner);
					if (v == null && !Modifier.isFinal(fld.getModifiers())) {
						v = fld.getType().newInstance();
						fld.set(owner, v);
					}
					f.bean = v;
				} catch (Exception e) {
					// no usable object there: its leaves are dropped
				}
			}
		}
		if (f.bean != null && attributes != null) {
			for (int i = 0; i < attributes.getLength(); i++)
				setField(f.bean, nameOf(attributes.getLocalName(i), attributes.getQName(i)), attributes.getValue(i));
		}
		frames.add(f);
		sb.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		sb.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if (frames.isEmpty())
			return;
		Frame f = frames.remove(frames.size() - 1);
		String text = sb.toString().trim();
		sb.setLength(0);
		if (f.bean != null) {
			if (f.bean == item) {
				if (isList)
					base.list.add(item);
				else if (single == null)
					single = item;
				item = null;
			}
		} else if (!f.hasChild) {
			if (item != null) {
				Frame owner = currentBeanFrame();
				// <poi_id> inside <poi> (no poi_id field) is the poi's own id.
				if (!setField(owner.bean, f.name, text) && f.name.equals(owner.name + "_id"))
					setField(owner.bean, "id", text);
			} else if (isList)
				base.putExtraData(f.name, text);
		}
	}

	@Override
	public void endDocument() throws SAXException {
		base.hasMore = base.list.size() >= base.onceCount;
	}

	@Override
	public Object getParseredData() {
		return isList ? base : single;
	}

	private boolean isTag(String name) {
		for (String t : tags)
			if (name.equals(t))
				return true;
		return false;
	}

	private Object currentBean() {
		return currentBeanFrame().bean;
	}

	/** The innermost open element that fills an object (there is one while inside an item). */
	private Frame currentBeanFrame() {
		for (int i = frames.size() - 1; i >= 0; i--)
			if (frames.get(i).bean != null)
				return frames.get(i);
		return null;
	}

	/**
	 * The element's name: localName, or qName without prefix when the parser is not namespace
	 * aware (plain JVM parsers leave localName empty then).
	 */
	public static String nameOf(String localName, String qName) {
		if (localName != null && localName.length() > 0)
			return localName;
		if (qName == null)
			return "";
		int i = qName.indexOf(':');
		return i >= 0 ? qName.substring(i + 1) : qName;
	}

	/**
	 * Sets the public field of bean that matches name (exact, camelCase of a snake_case name,
	 * alias, or equal once underscores and case are ignored) from text. Returns false when there is
	 * no such field or the text does not fit its type.
	 */
	public static boolean setField(Object bean, String name, String text) {
		if (bean == null || name == null)
			return false;
		Field f = findField(bean.getClass(), name);
		if (f == null || Modifier.isFinal(f.getModifiers()))
			return false;
		try {
			Class<?> t = f.getType();
			if (t == String.class) {
				f.set(bean, text);
			} else if (t == int.class || t == Integer.class) {
				f.set(bean, Integer.parseInt(text.trim()));
			} else if (t == long.class || t == Long.class) {
				f.set(bean, Long.parseLong(text.trim()));
			} else if (t == double.class || t == Double.class) {
				f.set(bean, Double.parseDouble(text.trim()));
			} else if (t == float.class || t == Float.class) {
				f.set(bean, Float.parseFloat(text.trim()));
			} else if (t == boolean.class || t == Boolean.class) {
				String s = text.trim();
				f.set(bean, "1".equals(s) || "true".equalsIgnoreCase(s) || "yes".equalsIgnoreCase(s));
			} else {
				return false;
			}
			return true;
		} catch (Exception e) {
			// e.g. an empty or non-numeric text for a number field: the field keeps its value
			return false;
		}
	}

	static Field findField(Class<?> c, String name) {
		Field f = publicField(c, name);
		if (f == null)
			f = publicField(c, camel(name));
		if (f == null && ALIASES.containsKey(name))
			f = publicField(c, ALIASES.get(name));
		if (f == null) {
			String squashed = name.replace("_", "");
			for (Field x : c.getFields()) {
				if (!Modifier.isStatic(x.getModifiers()) && x.getName().replace("_", "").equalsIgnoreCase(squashed))
					return x;
			}
		}
		return f;
	}

	private static Field publicField(Class<?> c, String name) {
		try {
			Field f = c.getField(name);
			return Modifier.isStatic(f.getModifiers()) ? null : f;
		} catch (Exception e) {
			return null;
		}
	}

	private static String camel(String name) {
		StringBuilder out = new StringBuilder(name.length());
		boolean up = false;
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			if (c == '_') {
				up = out.length() > 0;
			} else {
				out.append(up ? Character.toUpperCase(c) : c);
				up = false;
			}
		}
		return out.toString();
	}

	private static boolean isBeanType(Class<?> t) {
		if (t.isPrimitive() || t.isArray() || t.isEnum() || t.isInterface() || Modifier.isAbstract(t.getModifiers()))
			return false;
		String n = t.getName();
		return !n.startsWith("java.") && !n.startsWith("javax.") && !n.startsWith("android.");
	}

	/**
	 * The other direction, for request parameters: one {@code <field>value</field>} per public
	 * instance field of bean that holds a value (String, number or boolean), text HTML-escaped.
	 * Null fields are left out.
	 */
	public static String toXml(Object bean) {
		StringBuilder out = new StringBuilder();
		if (bean == null)
			return "";
		for (Field f : bean.getClass().getFields()) {
			if (Modifier.isStatic(f.getModifiers()))
				continue;
			Class<?> t = f.getType();
			if (!(t.isPrimitive() || t == String.class || Number.class.isAssignableFrom(t) || t == Boolean.class))
				continue;
			try {
				Object v = f.get(bean);
				if (v == null)
					continue;
				out.append('<').append(f.getName()).append('>').append(TextUtils.htmlEncode(String.valueOf(v)))
						.append("</").append(f.getName()).append('>');
			} catch (Exception e) {
				// unreadable field: left out
			}
		}
		return out.toString();
	}

	/** One open element. */
	private static class Frame {
		final String name;

		/** The object this element fills, null for a leaf or a plain container. */
		Object bean;

		boolean hasChild;

		Frame(String name) {
			this.name = name;
		}
	}
}
