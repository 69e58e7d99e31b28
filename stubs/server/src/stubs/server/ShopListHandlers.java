/*
 * Replacement server: lists of one shop — its goods searched by key words and goods category
 * (search_client_goodses), its goods (get_good_list_by_poi_id) and promotions
 * (get_promotion_list_by_poi), the plain fields of a famous store or building
 * (get_famous_building), the goods a famous store sells, searched and sorted
 * (search_famous_store_goodses), and the famous buildings a famous store has shops in
 * (famous_store_buildings).
 *
 * A shop is a poi record or a client (SearchHandlers.shop); a client's goods categories are its
 * <cate id parent_id name> children. A famous store's goods are the goods of the store and of its
 * shops (clients whose parent_id is the store) and its productions (<production id poi_id name
 * price unit info image_url visit_counts>, sold at the shops whose production_ids name them).
 */
package stubs.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.w3c.dom.Element;

import stubs.server.ReplacementServer.Fault;
import stubs.server.ReplacementServer.Request;

final class ShopListHandlers {

	/** A famous store has a shop in a building when the shop is this near (metres) to it. */
	static final double IN_BUILDING_RADIUS = 300;

	private ShopListHandlers() {
	}

	static void register(ReplacementServer s) {
		Data d = s.data;
		s.register("search_client_goodses", (req, t, out) -> {
			String poiId = SystemHandlers.param(t, "poi_id");
			Element shop = poiId.isEmpty() ? ClientHandlers.client(d, "") : SearchHandlers.requireShop(d, poiId);
			String id = SearchHandlers.shopId(shop), kw = SystemHandlers.param(t, "key_words");
			Set<String> cates = cateAndBelow(shop, SystemHandlers.param(t, "cate_id"));
			List<Element> l = newestFirst(d.where("goods", e -> e.getAttribute("poi_id").equals(id)
					&& (cates == null || cates.contains(e.getAttribute("cate_id")))
					&& AreaSupport.matches(kw, e.getAttribute("name"), e.getAttribute("info"))));
			for (Element g : Data.page(l, t.start(), t.num())) {
				out.append("<goods>");
				Data.elem(out, "goods_id", g.getAttribute("id"));
				for (String f : new String[] { "name", "image_url", "price", "unit" })
					Data.elem(out, f, g.getAttribute(f));
				out.append("</goods>");
			}
		});
		s.register("get_good_list_by_poi_id", (req, t, out) -> {
			Element shop = SearchHandlers.requireShop(d, SystemHandlers.param(t, "poi_id"));
			String id = SearchHandlers.shopId(shop);
			for (Element g : Data.page(newestFirst(d.where("goods", e -> e.getAttribute("poi_id").equals(id))), t.start(), t.num())) {
				out.append("<goods>");
				for (String f : new String[] { "id", "name", "info", "price", "lasted_edit_time", "image_url", "unit" })
					Data.elem(out, f, g.getAttribute(f));
				out.append("</goods>");
			}
			// the shop after the goods (the parser gives it to the goods read last)
			Data.elem(out, "poi_id", id);
			Data.elem(out, "poi_name", shop.getAttribute("name"));
			Data.elem(out, "poi_addr", SearchHandlers.field(shop, "addr"));
			Data.elem(out, "poi_lon", shop.getAttribute("poi_lon"));
			Data.elem(out, "poi_lat", shop.getAttribute("poi_lat"));
			Data.elem(out, "distance", SearchHandlers.distance(req, shop));
		});
		s.register("get_promotion_list_by_poi", (req, t, out) -> {
			Element shop = SearchHandlers.requireShop(d, SystemHandlers.param(t, "poi_id"));
			String id = SearchHandlers.shopId(shop);
			List<Element> l = d.where("promotion", e -> e.getAttribute("poi_id").equals(id));
			l.sort(Comparator.comparing((Element e) -> e.getAttribute("start_date")).reversed());
			for (Element p : Data.page(l, t.start(), t.num())) {
				out.append("<promotion>");
				for (String f : new String[] { "id", "name", "info", "start_date", "thru_date", "image_url" })
					Data.elem(out, f, p.getAttribute(f));
				out.append("</promotion>");
			}
		});
		s.register("get_famous_building", (req, t, out) -> {
			Element c = famous(d, SystemHandlers.param(t, "poi_id"), "1", "2");
			for (String f : new String[] { "id", "poi_id", "name", "image_url", "logo_image_url", "banner", "remark_num",
					"visit_counts", "kpi1_name", "kpi2_name", "kpi3_name", "poi_lat", "poi_lon", "push_period",
					"startup_image_url", "download_url" })
				Data.elem(out, f, c.getAttribute(f));
			for (Element vm : Data.children(c, "view_more"))
				Data.item(out, "view_more", vm);
		});
		s.register("search_famous_store_goodses", (req, t, out) -> {
			Element store = famous(d, SystemHandlers.param(t, "poi_id"), "2");
			String sid = store.getAttribute("poi_id"), kw = SystemHandlers.param(t, "key_words");
			String sort = SystemHandlers.param(t, "sort_by").isEmpty() ? "hot_rate" : SystemHandlers.param(t, "sort_by");
			List<Element> shops = new ArrayList<Element>();
			shops.add(store);
			shops.addAll(d.where("client", e -> e.getAttribute("parent_id").equals(sid)));
			List<Element> items = new ArrayList<Element>();
			for (Element sh : shops) {
				String poi = sh.getAttribute("poi_id");
				items.addAll(d.where("goods", e -> e.getAttribute("poi_id").equals(poi)));
			}
			items.addAll(d.where("production", e -> e.getAttribute("poi_id").equals(sid)));
			items.removeIf(e -> !AreaSupport.matches(kw, e.getAttribute("name"), e.getAttribute("info")));
			switch (sort) {
			case "distance":
				SearchHandlers.requirePosition(req);
				items.sort(Comparator.comparingDouble((Element e) -> nearest(d, req, store, shops, e)));
				break;
			case "price":
				items.sort(Comparator.comparingDouble((Element e) -> Data.toDouble(e.getAttribute("price"), 0)));
				break;
			case "hot_rate":
				items.sort(Comparator.comparingInt((Element e) -> "goods".equals(e.getTagName()) ? SearchHandlers.goodsHotRate(d, e)
						: Data.toInt(e.getAttribute("visit_counts"), 0)).reversed());
				break;
			default:
				throw new Fault("排序方式不正确");
			}
			for (Element g : Data.page(items, t.start(), t.num())) {
				out.append("<goods>");
				Data.elem(out, "goods_id", g.getAttribute("id"));
				for (String f : new String[] { "name", "image_url", "price", "unit" })
					Data.elem(out, f, g.getAttribute(f));
				out.append("</goods>");
			}
		});
		s.register("famous_store_buildings", (req, t, out) -> {
			Element store = famous(d, SystemHandlers.param(t, "poi_id"), "2");
			String sid = store.getAttribute("poi_id");
			List<Element> shops = new ArrayList<Element>();
			shops.add(store);
			shops.addAll(d.where("client", e -> e.getAttribute("parent_id").equals(sid)));
			List<Element> found = new ArrayList<Element>();
			for (Element b : d.where("client", e -> "1".equals(e.getAttribute("biz_type")))) {
				for (Element sh : shops)
					if (!found.contains(b) && (b.getAttribute("poi_id").equals(sh.getAttribute("parent_id")) || apart(b, sh) <= IN_BUILDING_RADIUS))
						found.add(b);
			}
			if (SearchHandlers.hasPosition(req))
				found.sort(Comparator.comparingDouble((Element b) -> SearchHandlers.metres(req, b)));
			for (Element b : found) {
				out.append("<building>");
				Data.elem(out, "poi_id", b.getAttribute("poi_id"));
				Data.elem(out, "name", b.getAttribute("name"));
				Data.elem(out, "image_url", b.getAttribute("logo_image_url").isEmpty() ? b.getAttribute("image_url")
						: b.getAttribute("logo_image_url"));
				Data.elem(out, "biz_type", b.getAttribute("biz_type"));
				Data.elem(out, "distance", SearchHandlers.distance(req, b));
				out.append("</building>");
			}
		});
	}

	/** A client of one of the given biz types (1 = famous building, 2 = famous store). */
	private static Element famous(Data d, String poiId, String... bizTypes) throws Fault {
		if (poiId.isEmpty())
			throw new Fault("缺少商户id");
		Element c = d.find("client", "poi_id", poiId);
		if (c == null || !Arrays.asList(bizTypes).contains(c.getAttribute("biz_type")))
			throw new Fault(bizTypes.length == 1 && "2".equals(bizTypes[0]) ? "名店不存在" : "名店或名楼不存在");
		return c;
	}

	/** Metres between two shops. */
	private static double apart(Element a, Element b) {
		if (a.getAttribute("poi_lat").isEmpty() || b.getAttribute("poi_lat").isEmpty())
			return Double.MAX_VALUE;
		return Data.distance(Data.toDouble(a.getAttribute("poi_lat"), 0), Data.toDouble(a.getAttribute("poi_lon"), 0),
				Data.toDouble(b.getAttribute("poi_lat"), 0), Data.toDouble(b.getAttribute("poi_lon"), 0));
	}

	/**
	 * Metres from the caller to the nearest shop that sells a goods (its own shop) or a production
	 * (the store's shops whose production_ids name it, else the store).
	 */
	private static double nearest(Data d, Request req, Element store, List<Element> shops, Element item) {
		if ("goods".equals(item.getTagName())) {
			Element sh = SearchHandlers.shop(d, item.getAttribute("poi_id"));
			return sh == null ? Double.MAX_VALUE : SearchHandlers.metres(req, sh);
		}
		double best = Double.MAX_VALUE;
		for (Element sh : shops)
			if (sh != store && Arrays.asList(sh.getAttribute("production_ids").split("\\s*,\\s*")).contains(item.getAttribute("id")))
				best = Math.min(best, SearchHandlers.metres(req, sh));
		return best == Double.MAX_VALUE ? SearchHandlers.metres(req, store) : best;
	}

	/** A goods category of a client and the categories below it; null = every category. */
	private static Set<String> cateAndBelow(Element shop, String cate) throws Fault {
		if (cate.isEmpty() || "0".equals(cate))
			return null;
		List<Element> all = Data.children(shop, "cate");
		Set<String> s = new LinkedHashSet<String>();
		for (Element c : all)
			if (c.getAttribute("id").equals(cate))
				s.add(cate);
		if (s.isEmpty())
			throw new Fault("商品分类不存在");
		for (boolean grew = true; grew;) {
			grew = false;
			for (Element c : all)
				if (s.contains(c.getAttribute("parent_id")))
					grew |= s.add(c.getAttribute("id"));
		}
		return s;
	}

	/** Goods newest first by their last edit (file order on a tie). */
	private static List<Element> newestFirst(List<Element> l) {
		l.sort(Comparator.comparing((Element e) -> e.getAttribute("lasted_edit_time")).reversed());
		return l;
	}
}
