/*
 * Replacement server: favourites and subscriptions — adding a favourite (add_favorite), a user's
 * favourite shops and promotions (get_favorite_pois, get_fav_promotions), removing a favourite
 * (del_favorite), subscribing to a shop and ending it (add_subscribe, del_subscribe) and a user's
 * subscribed shops (get_subscribe_pois). Also what a tab_name/tab_id pair (favourites, shares)
 * names: pois = a shop, biz_base_goodses = goods, biz_base_promotions = promotion, bulletin,
 * user_fresh_newses = fresh_news.
 *
 * Records (data-users.xml): <fav id user_id tab_name tab_id created_at> (shared with add_to_my_fav),
 * <subscribe id user_id poi_id created_at>.
 */
package stubs.server;

import java.util.List;

import org.w3c.dom.Element;

import stubs.server.ReplacementServer.Fault;

final class FavoriteHandlers {

	private FavoriteHandlers() {
	}

	static void register(ReplacementServer s) {
		Data d = s.data;
		s.register("add_favorite", (req, t, out) -> {
			String me = UserHandlers.requireLogin(req).id();
			String tab = t.p("tab_name").isEmpty() ? "pois" : t.p("tab_name");
			Element target = target(d, tab, t.p("tab_id"));
			String id = tab.equals("pois") ? SearchHandlers.shopId(target) : target.getAttribute("id");
			if (!d.where("fav", e -> e.getAttribute("user_id").equals(me) && e.getAttribute("tab_name").equals(tab)
					&& e.getAttribute("tab_id").equals(id)).isEmpty())
				throw new Fault("您已经收藏过了");
			d.add("fav", "id", d.newId(), "user_id", me, "tab_name", tab, "tab_id", id, "created_at", SystemHandlers.now());
			SystemHandlers.desc(out, "已收藏" + name(d, tab, target));
		});
		s.register("get_favorite_pois", (req, t, out) -> {
			String uid = UserHandlers.userOrMe(d, req, t.p("user_id")).getAttribute("user_id");
			for (Element f : Data.page(favorites(d, uid, "pois"), t.start(), t.num()))
				SearchHandlers.writePoi(out, d, req, SearchHandlers.shop(d, f.getAttribute("tab_id")), false);
		});
		s.register("get_fav_promotions", (req, t, out) -> {
			String uid = UserHandlers.userOrMe(d, req, t.p("user_id")).getAttribute("user_id");
			for (Element f : Data.page(favorites(d, uid, "biz_base_promotions"), t.start(), t.num())) {
				Element p = d.find("promotion", "id", f.getAttribute("tab_id"));
				Element shop = SearchHandlers.shop(d, p.getAttribute("poi_id"));
				out.append("<promotion>");
				for (String a : new String[] { "id", "name", "image_url", "info", "start_date", "thru_date" })
					Data.elem(out, a, p.getAttribute(a));
				Data.elem(out, "count", String.valueOf(d.where("promotion", e -> e.getAttribute("poi_id").equals(p.getAttribute("poi_id"))).size()));
				if (shop != null) {
					out.append("<poi>");
					SearchHandlers.poiFields(out, d, req, shop);
					out.append("</poi>");
				}
				out.append("</promotion>");
			}
		});
		s.register("del_favorite", (req, t, out) -> {
			String me = UserHandlers.requireLogin(req).id();
			String id = t.p("id");
			if (id.isEmpty())
				throw new Fault("缺少收藏id");
			// the favourite's own id, or the id of what was favourited (a fresh news first)
			List<Element> l = d.where("fav", e -> e.getAttribute("user_id").equals(me) && e.getAttribute("id").equals(id));
			if (l.isEmpty())
				l = d.where("fav", e -> e.getAttribute("user_id").equals(me) && e.getAttribute("tab_id").equals(id)
						&& e.getAttribute("tab_name").equals("user_fresh_newses"));
			if (l.isEmpty())
				l = d.where("fav", e -> e.getAttribute("user_id").equals(me) && e.getAttribute("tab_id").equals(id));
			if (l.isEmpty())
				throw new Fault("收藏不存在");
			d.remove(l.get(0));
			SystemHandlers.desc(out, "已取消收藏");
		});
		s.register("add_subscribe", (req, t, out) -> {
			String me = UserHandlers.requireLogin(req).id();
			Element shop = SearchHandlers.requireShop(d, t.p("poi_id"));
			String id = SearchHandlers.shopId(shop);
			if (subscription(d, me, id) != null)
				throw new Fault("您已经订阅过" + shop.getAttribute("name") + "了");
			d.add("subscribe", "id", d.newId(), "user_id", me, "poi_id", id, "created_at", SystemHandlers.now());
			SystemHandlers.desc(out, "已订阅" + shop.getAttribute("name"));
		});
		s.register("del_subscribe", (req, t, out) -> {
			String me = UserHandlers.requireLogin(req).id();
			Element shop = SearchHandlers.requireShop(d, t.p("poi_id"));
			Element sub = subscription(d, me, SearchHandlers.shopId(shop));
			if (sub == null)
				throw new Fault("您没有订阅" + shop.getAttribute("name"));
			d.remove(sub);
			SystemHandlers.desc(out, "已取消订阅" + shop.getAttribute("name"));
		});
		s.register("get_subscribe_pois", (req, t, out) -> {
			String uid = UserHandlers.userOrMe(d, req, t.p("user_id")).getAttribute("user_id");
			List<Element> l = MessageHandlers.newestFirst(d.where("subscribe", e -> e.getAttribute("user_id").equals(uid)
					&& SearchHandlers.shop(d, e.getAttribute("poi_id")) != null));
			for (Element sub : Data.page(l, t.start(), t.num()))
				SearchHandlers.writePoi(out, d, req, SearchHandlers.shop(d, sub.getAttribute("poi_id")), false);
		});
	}

	/** A user's favourites of one kind whose target still exists, newest first. */
	static List<Element> favorites(Data d, String uid, String tab) {
		return MessageHandlers.newestFirst(d.where("fav", e -> e.getAttribute("user_id").equals(uid)
				&& e.getAttribute("tab_name").equals(tab) && find(d, tab, e.getAttribute("tab_id")) != null));
	}

	private static Element subscription(Data d, String uid, String poiId) {
		List<Element> l = d.where("subscribe", e -> e.getAttribute("user_id").equals(uid) && e.getAttribute("poi_id").equals(poiId));
		return l.isEmpty() ? null : l.get(0);
	}

	/** The record a tab_name / tab_id pair names, null when there is none. */
	static Element find(Data d, String tab, String id) {
		if (id == null || id.isEmpty())
			return null;
		switch (tab) {
		case "pois":
			return SearchHandlers.shop(d, id);
		case "biz_base_goodses":
			return d.find("goods", "id", id);
		case "biz_base_promotions":
			return d.find("promotion", "id", id);
		case "bulletin":
			return d.find("bulletin", "id", id);
		case "user_fresh_newses":
			// a group message is shared as a fresh news too
			Element e = d.find("fresh_news", "id", id);
			return e != null ? e : d.find("gp_msg", "id", id);
		default:
			return null;
		}
	}

	/** As find, with the fault for an unknown kind, a missing id or a missing record. */
	static Element target(Data d, String tab, String id) throws Fault {
		if (!tab.matches("pois|biz_base_goodses|biz_base_promotions|bulletin|user_fresh_newses"))
			throw new Fault("不支持的类型：" + tab);
		if (id == null || id.isEmpty() || "null".equals(id))
			throw new Fault("缺少id");
		Element e = find(d, tab, id);
		if (e == null)
			throw new Fault("内容不存在或已被删除");
		return e;
	}

	/** The name a target shows: its name, a fresh news its first words. */
	static String name(Data d, String tab, Element target) {
		if (tab.equals("user_fresh_newses")) {
			String info = target.getAttribute("info");
			return "“" + (info.length() > 20 ? info.substring(0, 20) + "…" : info) + "”";
		}
		return target.getAttribute("name");
	}
}
