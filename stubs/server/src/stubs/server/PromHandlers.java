/*
 * Replacement server: promotions (detail, a shop's promotions, the discount station's search,
 * grouped by shop) and the discount station's credit cards (credit_card records; the user's
 * choice in my_credit_card records: user_id, card_id).
 */
package stubs.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

import stubs.server.ReplacementServer.Fault;
import stubs.server.ReplacementServer.Request;

final class PromHandlers {

	private PromHandlers() {
	}

	static void register(ReplacementServer s) {
		Data d = s.data;
		s.register("get_promotion_detail", (req, t, out) -> {
			String id = AreaSupport.p(t, "promotion_id");
			Element p = id.isEmpty() ? null : d.find("promotion", "id", id);
			if (p == null)
				throw new Fault("优惠不存在");
			promItem(out, d, req, p, true);
		});
		s.register("get_promotions_by_poi", (req, t, out) -> {
			for (Element p : AreaSupport.page(t, shopProms(d, AreaSupport.needShop(d, AreaSupport.p(t, "poi_id")))))
				promItem(out, d, req, p, false);
		});
		s.register("search_client_promotions", (req, t, out) -> {
			for (Element p : AreaSupport.page(t, shopProms(d, AreaSupport.needShop(d, AreaSupport.p(t, "poi_id")))))
				promItem(out, d, req, p, false);
		});
		s.register("search_promotions", (req, t, out) -> search(d, req, t, out));
		s.register("get_my_credit_cards", (req, t, out) -> {
			List<String> mine = req.user == null ? new ArrayList<String>() : myCards(d, req.user.id());
			for (Element c : d.all("credit_card")) {
				out.append("<credit_card>");
				for (String f : new String[] { "id", "name", "bank_name", "image_url" })
					Data.elem(out, f, c.getAttribute(f));
				Data.elem(out, "is_mine", mine.contains(c.getAttribute("id")) ? "1" : "0");
				out.append("</credit_card>");
			}
		});
		s.register("edit_my_credit_cards", (req, t, out) -> {
			Data.User u = AreaSupport.user(req);
			List<String> ids = new ArrayList<String>();
			for (String id : AreaSupport.p(t, "ids").split(",")) {
				id = id.trim();
				if (id.isEmpty() || ids.contains(id))
					continue;
				if (d.find("credit_card", "id", id) == null)
					throw new Fault("信用卡不存在：" + id);
				ids.add(id);
			}
			for (Element m : d.where("my_credit_card", e -> e.getAttribute("user_id").equals(u.id())))
				d.remove(m);
			for (String id : ids)
				d.add("my_credit_card", "user_id", u.id(), "card_id", id);
			SystemHandlers.desc(out, ids.isEmpty() ? "已清空我的信用卡" : "已保存我的信用卡（" + ids.size() + "张）");
		});
	}

	/** A shop's promotions, newest first. */
	static List<Element> shopProms(Data d, Element shop) {
		String poi = AreaSupport.id(shop);
		return AreaSupport.newestFirst(d.where("promotion", e -> e.getAttribute("poi_id").equals(poi)), "start_date");
	}

	/**
	 * Writes a promotion: id, name, image_url, info, start_date, thru_date and, with its shop,
	 * count (the shop's promotions) and the shop as {@code <poi>}.
	 */
	static void promItem(StringBuilder out, Data d, Request req, Element p, boolean withPoi) {
		out.append("<promotion>");
		for (String f : new String[] { "id", "name", "image_url", "info", "start_date", "thru_date" })
			Data.elem(out, f, p.getAttribute(f));
		Element c = AreaSupport.shop(d, p.getAttribute("poi_id"));
		if (withPoi && c != null) {
			Data.elem(out, "count", String.valueOf(AreaSupport.count(d, "promotion", "poi_id", AreaSupport.id(c))));
			AreaSupport.poiItem(out, d, req, "poi", c);
		}
		out.append("</promotion>");
	}

	/**
	 * 打折站搜索: the promotions whose text or shop name has the key words, of shops of the
	 * category (cate_id, "0" = all) within the distance (metres, "0" = any), sorted (distance,
	 * hot_rate = the shop's popularity, created_at = newest), one row per shop with count = the
	 * shop's matching promotions.
	 */
	private static void search(Data d, Request req, ReplacementServer.Task t, StringBuilder out) {
		String kw = AreaSupport.p(t, "key_words"), cate = AreaSupport.p(t, "cate_id"), sort = AreaSupport.p(t, "sort_by");
		double max = Data.toDouble(AreaSupport.p(t, "distance"), 0);
		List<Element> found = new ArrayList<Element>();
		for (Element p : d.all("promotion")) {
			Element c = AreaSupport.shop(d, p.getAttribute("poi_id"));
			if (c == null || !AreaSupport.matches(kw, p.getAttribute("name"), p.getAttribute("info"), c.getAttribute("name")))
				continue;
			if (!cate.isEmpty() && !"0".equals(cate) && !cate.equals(stationCate(d, c)))
				continue;
			if (max > 0 && AreaSupport.metres(req, c) > max)
				continue;
			found.add(p);
		}
		found = AreaSupport.newestFirst(found, "start_date");
		if ("distance".equals(sort))
			AreaSupport.sortBy(found, p -> AreaSupport.metres(req, AreaSupport.shop(d, p.getAttribute("poi_id"))), false);
		else if ("hot_rate".equals(sort))
			AreaSupport.sortBy(found, p -> SearchHandlers.hotRate(d, AreaSupport.shop(d, p.getAttribute("poi_id"))), true);
		Map<String, List<Element>> byShop = new LinkedHashMap<String, List<Element>>();
		for (Element p : found)
			byShop.computeIfAbsent(p.getAttribute("poi_id"), k -> new ArrayList<Element>()).add(p);
		for (List<Element> group : AreaSupport.page(t, new ArrayList<List<Element>>(byShop.values()))) {
			Element p = group.get(0), c = AreaSupport.shop(d, p.getAttribute("poi_id"));
			out.append("<promotion>");
			for (String f : new String[] { "id", "name", "image_url", "info", "start_date", "thru_date" })
				Data.elem(out, f, p.getAttribute(f));
			Data.elem(out, "count", String.valueOf(group.size()));
			AreaSupport.poiItem(out, d, req, "poi", c);
			out.append("</promotion>");
		}
	}

	/** The first-level shop categories of the app (CategoriesConst), by id. */
	private static final String[] FIRST_LEVEL = { "", "美食", "购物", "休闲娱乐", "生活服务", "丽人", "酒店", "运动健身", "汽车服务",
			"教育培训", "医疗健康", "服饰", "家居", "数码家电", "旅游" };

	/** Words of a category name and the discount station's category (CONDITION_CATE) they fall in. */
	private static final String[][] STATION = { { "美食", "1" }, { "餐", "1" }, { "咖啡", "1" }, { "茶", "1" }, { "购物", "2" },
			{ "服饰", "2" }, { "家居", "2" }, { "数码", "2" }, { "休闲", "3" }, { "娱乐", "3" }, { "运动", "3" }, { "旅游", "3" },
			{ "丽人", "5" }, { "美容", "5" }, { "酒店", "6" }, { "宾馆", "6" } };

	/**
	 * The discount station's category of a shop (1 餐饮美食, 2 购物, 3 休闲娱乐, 4 生活服务, 5 丽人,
	 * 6 酒店), from the name of its first-level category — a poi_cate record, else the app's own
	 * list; any other named category is 生活服务.
	 */
	static String stationCate(Data d, Element shop) {
		String id = AreaSupport.attr(d, shop, "my_poi_1st_cate_id");
		String name = SearchHandlers.cateName(d, id);
		int n = Data.toInt(id, -1);
		if (name.isEmpty() && n > 0 && n < FIRST_LEVEL.length)
			name = FIRST_LEVEL[n];
		if (name.isEmpty())
			return "";
		for (String[] w : STATION)
			if (name.contains(w[0]))
				return w[1];
		return "4";
	}

	private static List<String> myCards(Data d, String userId) {
		List<String> l = new ArrayList<String>();
		for (Element m : d.where("my_credit_card", e -> e.getAttribute("user_id").equals(userId)))
			l.add(m.getAttribute("card_id"));
		return l;
	}
}
