/*
 * Replacement server: what the handlers of requests 101..156 share — the logged-in user check,
 * paging by the task's start/num, shops (client records and their client_ext extras), users as
 * <user> elements, friendships, keyword matching and sorting of records.
 */
package stubs.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.w3c.dom.Element;

import stubs.server.ReplacementServer.Fault;
import stubs.server.ReplacementServer.Request;
import stubs.server.ReplacementServer.Task;

final class AreaSupport {

	private AreaSupport() {
	}

	/** The logged-in user, or the fault every write (and every "my …" read) answers without one. */
	static Data.User user(Request req) throws Fault {
		if (req.user == null)
			throw new Fault("请先登录");
		return req.user;
	}

	/** The page the task asks for; a task without a num attribute gets the whole list. */
	static <T> List<T> page(Task t, List<T> l) {
		return Data.page(l, t.start(), t.el.hasAttribute("num") ? t.num() : 0);
	}

	/** A parameter, trimmed; the text "null" counts as empty. */
	static String p(Task t, String name) {
		return SystemHandlers.param(t, name).trim();
	}

	/** The text a user wrote: required, trimmed. */
	static String text(Task t, String name, String fault) throws Fault {
		String s = p(t, name);
		if (s.isEmpty())
			throw new Fault(fault);
		return s;
	}

	// ---- shops ---------------------------------------------------------------------------------

	/** The shop (client record) with this poi id, or null. */
	static Element shop(Data d, String poiId) {
		return poiId == null || poiId.isEmpty() ? null : d.find("client", "poi_id", poiId);
	}

	static Element needShop(Data d, String poiId) throws Fault {
		Element c = shop(d, poiId);
		if (c == null)
			throw new Fault("商户不存在");
		return c;
	}

	/**
	 * A field of a shop: its own attribute, else the attribute of its view_more (addr, phone …),
	 * else the attribute of its client_ext record (cate_id, kpi_level, is_authen, hot_rate of the
	 * shops of data.xml).
	 */
	static String attr(Data d, Element shop, String name) {
		if (shop == null)
			return "";
		if (shop.hasAttribute(name))
			return shop.getAttribute(name);
		for (Element vm : Data.children(shop, "view_more"))
			if (vm.hasAttribute(name))
				return vm.getAttribute(name);
		Element ext = d.find("client_ext", "poi_id", shop.getAttribute("poi_id"));
		return ext == null ? "" : ext.getAttribute(name);
	}

	/** The shops inside a famous store or building (client records whose parent_id is it). */
	static List<Element> children(Data d, String poiId) {
		return d.where("client", e -> e.getAttribute("parent_id").equals(poiId));
	}

	static int count(Data d, String tag, String key, String value) {
		return d.where(tag, e -> e.getAttribute(key).equals(value)).size();
	}

	/**
	 * Writes a shop as a list item: poi_id, name, addr, phone, image_url, biz_type, kpi_level,
	 * promotion_num, goods_num, is_authen, position, distance, poi_lat, poi_lon (the children
	 * the PoiInfo parsers read).
	 */
	static void poiItem(StringBuilder out, Data d, Request req, String tag, Element c, String... extra) {
		String id = c.getAttribute("poi_id");
		out.append('<').append(tag).append('>');
		Data.elem(out, "poi_id", id);
		Data.elem(out, "name", c.getAttribute("name"));
		Data.elem(out, "addr", attr(d, c, "addr"));
		Data.elem(out, "phone", attr(d, c, "phone"));
		Data.elem(out, "image_url", c.getAttribute("image_url"));
		Data.elem(out, "biz_type", c.getAttribute("biz_type"));
		Data.elem(out, "kpi_level", attr(d, c, "kpi_level"));
		Data.elem(out, "promotion_num", String.valueOf(count(d, "promotion", "poi_id", id)));
		Data.elem(out, "goods_num", String.valueOf(count(d, "goods", "poi_id", id)));
		Data.elem(out, "is_authen", attr(d, c, "is_authen"));
		Data.elem(out, "position", attr(d, c, "position"));
		Data.elem(out, "distance", String.valueOf(Data.distanceTo(req, c)));
		Data.elem(out, "poi_lat", c.getAttribute("poi_lat"));
		Data.elem(out, "poi_lon", c.getAttribute("poi_lon"));
		for (int i = 0; i + 1 < extra.length; i += 2)
			Data.elem(out, extra[i], extra[i + 1]);
		out.append("</").append(tag).append('>');
	}

	// ---- users ---------------------------------------------------------------------------------

	static Element userEl(Data d, String userId) {
		return userId == null || userId.isEmpty() ? null : d.find("user", "user_id", userId);
	}

	static Element needUser(Data d, String userId) throws Fault {
		Element u = userEl(d, userId);
		if (u == null)
			throw new Fault("用户不存在");
		return u;
	}

	/**
	 * Writes a user as {@code <tag>}: user_id, user_name, real_name, image, gender and, when
	 * {@code viewer} is given, is_friend (whether the two are friends).
	 */
	static void userItem(StringBuilder out, Data d, String tag, String userId, Data.User viewer, String... extra) {
		Element u = userEl(d, userId);
		out.append('<').append(tag).append('>');
		Data.elem(out, "user_id", userId);
		Data.elem(out, "user_name", u == null ? "" : u.getAttribute("user_name"));
		Data.elem(out, "real_name", u == null ? "" : u.getAttribute("real_name"));
		String img = u == null ? "" : u.hasAttribute("image") ? u.getAttribute("image") : u.getAttribute("image_url");
		Data.elem(out, "image", img);
		Data.elem(out, "gender", u == null ? "" : u.getAttribute("gender"));
		if (viewer != null)
			Data.elem(out, "is_friend", isFriend(d, viewer.id(), userId) ? "1" : "0");
		for (int i = 0; i + 1 < extra.length; i += 2)
			Data.elem(out, extra[i], extra[i + 1]);
		out.append("</").append(tag).append('>');
	}

	/** The friend record of two users (one record per pair, either way round), or null. */
	static Element friendship(Data d, String a, String b) {
		for (Element f : d.all("friend"))
			if ((f.getAttribute("user_id").equals(a) && f.getAttribute("friend_id").equals(b))
					|| (f.getAttribute("user_id").equals(b) && f.getAttribute("friend_id").equals(a)))
				return f;
		return null;
	}

	static boolean isFriend(Data d, String a, String b) {
		return !a.equals(b) && friendship(d, a, b) != null;
	}

	// ---- searching -----------------------------------------------------------------------------

	/** Whether every word of the key words occurs (case-insensitive) in one of the texts. */
	static boolean matches(String keyWords, String... texts) {
		String kw = keyWords == null ? "" : keyWords.trim().toLowerCase();
		if (kw.isEmpty())
			return true;
		StringBuilder all = new StringBuilder();
		for (String s : texts)
			all.append(s == null ? "" : s.toLowerCase()).append('\n');
		for (String w : kw.split("\\s+"))
			if (all.indexOf(w) < 0)
				return false;
		return true;
	}

	/** Newest first by a "yyyy-MM-dd…" attribute (text order is time order). */
	static List<Element> newestFirst(List<Element> l, String attr) {
		List<Element> r = new ArrayList<Element>(l);
		Collections.sort(r, Comparator.comparing((Element e) -> e.getAttribute(attr)).reversed());
		return r;
	}

	static List<Element> oldestFirst(List<Element> l, String attr) {
		List<Element> r = new ArrayList<Element>(l);
		Collections.sort(r, Comparator.comparing((Element e) -> e.getAttribute(attr)));
		return r;
	}

	/** Sorts by a number each record gives (stable, so ties keep their order). */
	static void sortBy(List<Element> l, java.util.function.ToDoubleFunction<Element> key, boolean descending) {
		Comparator<Element> c = Comparator.comparingDouble(key);
		Collections.sort(l, descending ? c.reversed() : c);
	}
}
