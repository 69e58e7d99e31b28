/*
 * Replacement server: famous stores (client biz_type 2) and famous buildings (biz_type 1) — their
 * skinned home pages (their lists are in ClientHandlers), the shops inside them (client records
 * whose parent_id is the store or building: zone_id, my_poi_1st_cate_id, position,
 * production_ids, promotion_ids), the stores' productions (production records) and the buildings'
 * goods and promotions. The extras of a famous client (skin, focuses, goods categories, animation)
 * are in its famous record.
 */
package stubs.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.w3c.dom.Element;

import stubs.server.ReplacementServer.Fault;
import stubs.server.ReplacementServer.Request;
import stubs.server.ReplacementServer.Task;

final class FamousHandlers {

	private static final String STORE = "2", BUILDING = "1";

	private FamousHandlers() {
	}

	static void register(ReplacementServer s) {
		Data d = s.data;
		s.register("get_famous_store_detail", (req, t, out) -> detail(d, req, t, famous(d, AreaSupport.p(t, "poi_id"), STORE), out));
		s.register("get_famous_building_detail",
				(req, t, out) -> detail(d, req, t, famous(d, AreaSupport.p(t, "poi_id"), BUILDING), out));
		s.register("famous_store_search_children", (req, t, out) -> {
			Element f = famous(d, AreaSupport.p(t, "poi_id"), STORE);
			String kw = AreaSupport.p(t, "key_words");
			List<Element> l = new ArrayList<Element>();
			for (Element c : AreaSupport.children(d, f.getAttribute("poi_id")))
				if (AreaSupport.matches(kw, c.getAttribute("name"), AreaSupport.attr(d, c, "addr")))
					l.add(c);
			sortShops(d, req, l, AreaSupport.p(t, "sort_by"), "distance");
			for (Element c : AreaSupport.page(t, l))
				AreaSupport.poiItem(out, d, req, "poi", c);
		});
		s.register("famous_building_search_children", (req, t, out) -> {
			Element f = famous(d, AreaSupport.p(t, "poi_id"), BUILDING);
			String kw = AreaSupport.p(t, "key_words"), zone = AreaSupport.p(t, "zone_id"),
					cate = AreaSupport.p(t, "my_poi_1st_cate_id");
			List<Element> l = new ArrayList<Element>();
			for (Element c : AreaSupport.children(d, f.getAttribute("poi_id")))
				if ((isAll(zone) || zone.equals(c.getAttribute("zone_id")))
						&& (isAll(cate) || cate.equals(AreaSupport.attr(d, c, "my_poi_1st_cate_id")))
						&& AreaSupport.matches(kw, c.getAttribute("name"), AreaSupport.attr(d, c, "position")))
					l.add(c);
			sortShops(d, req, l, AreaSupport.p(t, "sort_by"), "hot_rate");
			for (Element c : AreaSupport.page(t, l))
				AreaSupport.poiItem(out, d, req, "poi", c);
		});
		s.register("search_famous_building_goodses", (req, t, out) -> {
			Element f = famous(d, AreaSupport.p(t, "id"), BUILDING);
			String kw = AreaSupport.p(t, "key_words");
			List<Element> l = new ArrayList<Element>();
			for (Element c : AreaSupport.children(d, f.getAttribute("poi_id")))
				for (Element g : d.where("goods", e -> e.getAttribute("poi_id").equals(AreaSupport.id(c))))
					if (AreaSupport.matches(kw, g.getAttribute("name"), g.getAttribute("info"), c.getAttribute("name")))
						l.add(g);
			sortGoods(d, l, AreaSupport.p(t, "sort_by"));
			for (Element g : AreaSupport.page(t, l)) {
				Element c = AreaSupport.shop(d, g.getAttribute("poi_id"));
				out.append("<goods>");
				Data.elem(out, "goods_id", g.getAttribute("id"));
				for (String a : new String[] { "name", "price", "unit", "image_url", "poi_id" })
					Data.elem(out, a, g.getAttribute(a));
				Data.elem(out, "biz_base_name", c.getAttribute("name"));
				Data.elem(out, "position", AreaSupport.attr(d, c, "position"));
				out.append("</goods>");
			}
		});
		s.register("famous_store_search_productions", (req, t, out) -> {
			Element f = famous(d, AreaSupport.p(t, "poi_id"), STORE);
			String kw = AreaSupport.p(t, "key_words"), cate = AreaSupport.p(t, "cate_id");
			Set<String> cates = cateAndBelow(d, f, cate);
			List<Element> l = new ArrayList<Element>();
			for (Element p : d.where("production", e -> e.getAttribute("poi_id").equals(f.getAttribute("poi_id"))))
				if ((cates == null || cates.contains(p.getAttribute("cate_id")))
						&& AreaSupport.matches(kw, p.getAttribute("name"), p.getAttribute("info")))
					l.add(p);
			sortGoods(d, l, AreaSupport.p(t, "sort_by"));
			for (Element p : AreaSupport.page(t, l))
				productionItem(out, d, p);
		});
		s.register("get_production_detail", (req, t, out) -> productionItem(out, d, production(d, AreaSupport.p(t, "production_id"))));
		s.register("famous_store_visit_production", (req, t, out) -> {
			Element p = production(d, AreaSupport.p(t, "production_id"));
			int n;
			synchronized (d) {
				n = Data.toInt(p.getAttribute("visit_counts"), 0) + 1;
				p.setAttribute("visit_counts", String.valueOf(n));
			}
			Data.elem(out, "status", "0");
			Data.elem(out, "desc", p.getAttribute("name") + " 已被浏览" + n + "次");
		});
		s.register("clients_with_production", (req, t, out) -> {
			Element p = production(d, AreaSupport.p(t, "production_id"));
			List<Element> l = new ArrayList<Element>();
			for (Element c : AreaSupport.children(d, p.getAttribute("poi_id")))
				if (idList(c.getAttribute("production_ids")).contains(p.getAttribute("id")))
					l.add(c);
			sortShops(d, req, l, "distance", "distance");
			for (Element c : AreaSupport.page(t, l))
				AreaSupport.poiItem(out, d, req, "poi", c);
		});
		s.register("clients_with_promotion", (req, t, out) -> {
			String id = AreaSupport.p(t, "promotion_id"), bizType = AreaSupport.p(t, "biz_type");
			Element p = id.isEmpty() ? null : d.find("promotion", "id", id);
			if (p == null)
				throw new Fault("优惠不存在");
			Element owner = AreaSupport.shop(d, p.getAttribute("poi_id"));
			// a branch's promotion: the famous client it belongs to lists its branches
			if (owner != null && AreaSupport.shop(d, owner.getAttribute("parent_id")) != null)
				owner = AreaSupport.shop(d, owner.getAttribute("parent_id"));
			List<Element> l = new ArrayList<Element>();
			if (owner != null && (isAll(bizType) || bizType.equals(owner.getAttribute("biz_type"))))
				for (Element c : AreaSupport.children(d, owner.getAttribute("poi_id")))
					if (idList(c.getAttribute("promotion_ids")).contains(id))
						l.add(c);
			sortShops(d, req, l, "distance", "distance");
			for (Element c : AreaSupport.page(t, l))
				AreaSupport.poiItem(out, d, req, "poi", c);
		});
		s.register("famous_building_search_children_promotions", (req, t, out) -> {
			Element f = famous(d, AreaSupport.p(t, "poi_id"), BUILDING);
			String kw = AreaSupport.p(t, "key_words");
			out.append("<promotions>");
			for (Element p : PromHandlers.shopProms(d, f))
				PromHandlers.promItem(out, d, req, p, false);
			out.append("</promotions><pois>");
			List<Element> l = new ArrayList<Element>();
			for (Element c : AreaSupport.children(d, f.getAttribute("poi_id"))) {
				List<Element> ps = PromHandlers.shopProms(d, c);
				boolean hit = AreaSupport.matches(kw, c.getAttribute("name"));
				for (Element p : ps)
					hit |= AreaSupport.matches(kw, p.getAttribute("name"), p.getAttribute("info"));
				if (!ps.isEmpty() && hit)
					l.add(c);
			}
			sortShops(d, req, l, "promotion_num", "promotion_num");
			for (Element c : AreaSupport.page(t, l)) {
				List<Element> ps = PromHandlers.shopProms(d, c);
				out.append("<poi>");
				Data.elem(out, "poi_id", AreaSupport.id(c));
				Data.elem(out, "name", c.getAttribute("name"));
				Data.elem(out, "promotion_num", String.valueOf(ps.size()));
				Data.elem(out, "image_url", c.getAttribute("image_url"));
				out.append("<latest_promotion>");
				Data.elem(out, "id", ps.get(0).getAttribute("id"));
				Data.elem(out, "name", ps.get(0).getAttribute("name"));
				out.append("</latest_promotion></poi>");
			}
			out.append("</pois>");
		});
	}

	/** The famous store (biz_type 2) or building (1) with this poi id. */
	private static Element famous(Data d, String poiId, String bizType) throws Fault {
		Element c = AreaSupport.shop(d, poiId);
		if (c == null || !bizType.equals(c.getAttribute("biz_type")))
			throw new Fault(STORE.equals(bizType) ? "名店不存在" : "名楼不存在");
		return c;
	}

	private static boolean isAll(String id) {
		return id.isEmpty() || "0".equals(id);
	}

	private static List<String> idList(String ids) {
		return Arrays.asList(ids.split("\\s*,\\s*"));
	}

	/**
	 * Sorts shops: distance (nearest first), kpi_level, hot_rate, promotion_num, goods_num
	 * (largest first); an unknown order falls back to {@code def}.
	 */
	private static void sortShops(Data d, Request req, List<Element> l, String sort, String def) {
		String by = Arrays.asList("distance", "kpi_level", "hot_rate", "promotion_num", "goods_num").contains(sort) ? sort : def;
		switch (by) {
		case "distance":
			AreaSupport.sortBy(l, c -> AreaSupport.metres(req, c), false);
			break;
		case "promotion_num":
			AreaSupport.sortBy(l, c -> AreaSupport.count(d, "promotion", "poi_id", AreaSupport.id(c)), true);
			break;
		case "goods_num":
			AreaSupport.sortBy(l, c -> AreaSupport.count(d, "goods", "poi_id", AreaSupport.id(c)), true);
			break;
		case "hot_rate":
			AreaSupport.sortBy(l, c -> SearchHandlers.hotRate(d, c), true);
			break;
		default:
			AreaSupport.sortBy(l, c -> Data.toDouble(SearchHandlers.kpiLevel(d, c), 0), true);
		}
	}

	/** Goods and productions: price (cheapest first), hot_rate (most popular), created_at (newest). */
	private static void sortGoods(Data d, List<Element> l, String sort) {
		if ("price".equals(sort))
			AreaSupport.sortBy(l, g -> Data.toDouble(g.getAttribute("price"), 0), false);
		else if ("hot_rate".equals(sort))
			AreaSupport.sortBy(l, g -> SearchHandlers.goodsHotRate(d, g), true);
		else if ("created_at".equals(sort)) {
			List<Element> n = AreaSupport.newestFirst(l, "lasted_edit_time");
			l.clear();
			l.addAll(n);
		}
	}

	/** The category and the categories below it, of a store's goods categories; null = all. */
	private static Set<String> cateAndBelow(Data d, Element store, String cate) {
		if (isAll(cate))
			return null;
		Set<String> s = new LinkedHashSet<String>();
		s.add(cate);
		Element f = d.find("famous", "poi_id", AreaSupport.id(store));
		for (boolean grew = true; grew && f != null;) {
			grew = false;
			for (Element c : Data.children(f, "cate"))
				if (s.contains(c.getAttribute("parent_id")))
					grew |= s.add(c.getAttribute("id"));
		}
		return s;
	}

	private static Element production(Data d, String id) throws Fault {
		Element p = id.isEmpty() ? null : d.find("production", "id", id);
		if (p == null)
			throw new Fault("商品不存在");
		return p;
	}

	private static void productionItem(StringBuilder out, Data d, Element p) {
		out.append("<production>");
		for (String f : new String[] { "id", "name", "price", "unit", "info", "is_recommended", "lasted_edit_time", "image_url" })
			Data.elem(out, f, p.getAttribute(f));
		Element c = AreaSupport.shop(d, p.getAttribute("poi_id"));
		Data.elem(out, "biz_base_name", c == null ? "" : c.getAttribute("name"));
		out.append("</production>");
	}

	/**
	 * The home page of a famous store or building, in the sections its task's parser knows: the
	 * client's fields, view_more, promotions, recommended productions (a store's recommended
	 * productions, a building's most visited goods of its shops), recommended promotions (of the
	 * client and its shops), zones (buildings), recommended shops (the most popular first),
	 * focuses, bulletins, channels, goods categories (stores), the start animation and the skin.
	 * Lists hold at most num items.
	 */
	private static void detail(Data d, Request req, Task t, Element c, StringBuilder out) {
		String poi = AreaSupport.id(c);
		boolean building = BUILDING.equals(c.getAttribute("biz_type"));
		int num = t.el.hasAttribute("num") ? t.num() : 10;
		Element f = d.find("famous", "poi_id", poi);
		List<Element> children = AreaSupport.children(d, poi);
		for (String a : new String[] { "id", "poi_id", "name", "image_url", "logo_image_url", "banner", "remark_num",
				"visit_counts", "kpi1_name", "kpi2_name", "kpi3_name", "poi_lat", "poi_lon", "push_period",
				"startup_image_url", "download_url" })
			Data.elem(out, a, c.getAttribute(a));
		Set<String> cates = new LinkedHashSet<String>();
		for (Element ch : children)
			if (!AreaSupport.attr(d, ch, "my_poi_1st_cate_id").isEmpty())
				cates.add(AreaSupport.attr(d, ch, "my_poi_1st_cate_id"));
		Data.elem(out, "my_poi_1st_cate_ids", String.join(",", cates));
		for (Element vm : Data.children(c, "view_more"))
			Data.item(out, "view_more", vm);

		out.append("<promotions>");
		for (Element p : Data.page(PromHandlers.shopProms(d, c), 0, num))
			promotion(out, p);
		out.append("</promotions><recommended_productions>");
		List<Element> prods;
		if (building) {
			prods = new ArrayList<Element>();
			for (Element ch : children)
				prods.addAll(d.where("goods", e -> e.getAttribute("poi_id").equals(ch.getAttribute("poi_id"))));
			sortGoods(d, prods, "hot_rate");
		} else {
			prods = d.where("production", e -> e.getAttribute("poi_id").equals(poi) && "1".equals(e.getAttribute("is_recommended")));
		}
		for (Element p : Data.page(prods, 0, num)) {
			out.append("<production>");
			for (String a : new String[] { "id", "price", "name", "image_url", "info", "unit" })
				Data.elem(out, a, p.getAttribute(a));
			out.append("</production>");
		}
		out.append("</recommended_productions><recommended_promotions>");
		List<Element> proms = new ArrayList<Element>(PromHandlers.shopProms(d, c));
		for (Element ch : children)
			proms.addAll(PromHandlers.shopProms(d, ch));
		for (Element p : Data.page(AreaSupport.newestFirst(proms, "start_date"), 0, num))
			promotion(out, p);
		out.append("</recommended_promotions>");

		if (building) {
			out.append("<zones>");
			for (Element z : d.where("zone", e -> e.getAttribute("poi_id").equals(poi))) {
				out.append("<zone>");
				for (String a : new String[] { "id", "k", "v" })
					Data.elem(out, a, z.getAttribute(a));
				out.append("</zone>");
			}
			out.append("</zones>");
		}
		out.append("<recommended_children>");
		List<Element> rc = new ArrayList<Element>(children);
		sortShops(d, req, rc, "hot_rate", "hot_rate");
		for (Element ch : Data.page(rc, 0, num))
			AreaSupport.poiItem(out, d, req, "poi", ch);
		out.append("</recommended_children>");

		out.append("<focuses>");
		if (f != null)
			for (Element foc : Data.children(f, "focus"))
				Data.item(out, "focus", foc);
		out.append("</focuses><recommended_bulletins>");
		for (Element b : Data.page(AreaSupport.newestFirst(d.where("bulletin", e -> e.getAttribute("poi_id").equals(poi)), "created_at"), 0, num))
			BulletinHandlers.bulletinFields(out, d, b, "bulletin");
		out.append("</recommended_bulletins><recommended_channels>");
		for (Element ch : d.where("channel", e -> e.getAttribute("poi_id").equals(poi))) {
			out.append("<channel>");
			for (String a : new String[] { "id", "name", "style", "image_url", "channel_type" })
				Data.elem(out, a, ch.getAttribute(a));
			out.append("</channel>");
		}
		out.append("</recommended_channels>");
		if (!building && f != null) {
			out.append("<goods_cates>");
			for (Element cate : Data.children(f, "cate")) {
				out.append("<cate>");
				for (String a : new String[] { "id", "parent_id", "name" })
					Data.elem(out, a, cate.getAttribute(a));
				out.append("</cate>");
			}
			out.append("</goods_cates>");
		}
		if (f != null && !Data.childText(f, "animation_json").isEmpty())
			out.append("<animation_json>").append(Data.esc(Data.childText(f, "animation_json"))).append("</animation_json>");
		out.append("<skin>").append(Data.esc(f == null ? "" : Data.childText(f, "skin"))).append("</skin>");
	}

	/** A promotion inside a home page section: id, name, image_url, info, start_date, thru_date. */
	private static void promotion(StringBuilder out, Element p) {
		out.append("<promotion>");
		for (String a : new String[] { "id", "name", "image_url", "info", "start_date", "thru_date" })
			Data.elem(out, a, p.getAttribute(a));
		out.append("</promotion>");
	}
}
