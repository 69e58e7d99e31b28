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
	// A shop is a poi record or a client record (SearchHandlers.shop); the famous stores and
	// buildings and the shops inside them are clients.

	/** The shop with this id, or null. */
	static Element shop(Data d, String poiId) {
		return SearchHandlers.shop(d, poiId);
	}

	static Element needShop(Data d, String poiId) throws Fault {
		return SearchHandlers.requireShop(d, poiId);
	}

	static String id(Element shop) {
		return SearchHandlers.shopId(shop);
	}

	/**
	 * A field of a shop: its own attribute, else the attribute of its view_more (addr, phone …),
	 * else the attribute of its client_ext record (my_poi_1st_cate_id of the clients of data.xml).
	 */
	static String attr(Data d, Element shop, String name) {
		if (shop == null)
			return "";
		if (shop.hasAttribute(name))
			return shop.getAttribute(name);
		for (Element vm : Data.children(shop, "view_more"))
			if (vm.hasAttribute(name))
				return vm.getAttribute(name);
		Element ext = d.find("client_ext", "poi_id", id(shop));
		return ext == null ? "" : ext.getAttribute(name);
	}

	/** The shops inside a famous store or building (client records whose parent_id is it). */
	static List<Element> children(Data d, String poiId) {
		return d.where("client", e -> e.getAttribute("parent_id").equals(poiId));
	}

	static int count(Data d, String tag, String key, String value) {
		return d.where(tag, e -> e.getAttribute(key).equals(value)).size();
	}

	/** Metres from the caller to the shop (for sorting and distance limits). */
	static double metres(Request req, Element shop) {
		return SearchHandlers.metres(req, shop);
	}

	/**
	 * Writes a shop as a list item: poi_id, then the fields of PoiInfo (SearchHandlers.poiFields:
	 * id, name, addr, phone, poi_lon, poi_lat, biz_type, distance, image_url, position, kpi_level,
	 * promotion_num, goods_num, is_authen, biz_base_name …) — the children every poi parser reads.
	 */
	static void poiItem(StringBuilder out, Data d, Request req, String tag, Element c, String... extra) {
		out.append('<').append(tag).append('>');
		Data.elem(out, "poi_id", id(c));
		SearchHandlers.poiFields(out, d, req, c);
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

	/** The name a user is shown by: the real name, else the user name. */
	static String name(Element user) {
		String n = user.getAttribute("real_name");
		return n.isEmpty() ? user.getAttribute("user_name") : n;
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

	/**
	 * Newest first by a "yyyy-MM-dd…" attribute (text order is time order); of records with the
	 * same time the one added last comes first.
	 */
	static List<Element> newestFirst(List<Element> l, String attr) {
		List<Element> r = new ArrayList<Element>(l);
		Collections.reverse(r);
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
