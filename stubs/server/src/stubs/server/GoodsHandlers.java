/*
 * Replacement server: goods (detail, a shop's goods, a shop's goods and promotions searched
 * together), goods remarks and their replies, and the user's favourites (fav records: id,
 * user_id, tab_name, tab_id, created_at).
 */
package stubs.server;

import java.util.Arrays;
import java.util.List;

import org.w3c.dom.Element;

import stubs.server.ReplacementServer.Fault;
import stubs.server.ReplacementServer.Request;
import stubs.server.ReplacementServer.Task;

final class GoodsHandlers {

	/** What add_to_my_fav accepts as tab_name, and the record tag each one points at. */
	private static final List<String> FAV_TABS = Arrays.asList("pois", "biz_base_goodses", "biz_base_promotions",
			"bulletin", "user_fresh_newses");

	private GoodsHandlers() {
	}

	static void register(ReplacementServer s) {
		Data d = s.data;
		s.register("get_goods_detail", (req, t, out) -> {
			Element g = needGoods(d, AreaSupport.p(t, "goods_id"));
			out.append("<goods>");
			goodsFields(out, g);
			Data.elem(out, "remark_count", String.valueOf(topRemarks(d, g.getAttribute("id")).size()));
			Element c = AreaSupport.shop(d, g.getAttribute("poi_id"));
			if (c != null)
				AreaSupport.poiItem(out, d, req, "poi", c);
			List<Element> rs = AreaSupport.newestFirst(topRemarks(d, g.getAttribute("id")), "created_at");
			if (!rs.isEmpty())
				remarkItem(out, d, "goods_remark", rs.get(0));
			out.append("</goods>");
		});
		s.register("get_goodses_by_poi", (req, t, out) -> {
			Element c = AreaSupport.needShop(d, AreaSupport.p(t, "poi_id"));
			String poi = AreaSupport.id(c);
			for (Element g : AreaSupport.page(t, d.where("goods", e -> e.getAttribute("poi_id").equals(poi)))) {
				out.append("<goods>");
				goodsFields(out, g);
				out.append("</goods>");
			}
			// the shop comes after the goods (the parser puts it into the last good's poi)
			Data.elem(out, "poi_id", poi);
			Data.elem(out, "poi_name", c.getAttribute("name"));
			Data.elem(out, "poi_addr", AreaSupport.attr(d, c, "addr"));
			Data.elem(out, "poi_lon", c.getAttribute("poi_lon"));
			Data.elem(out, "poi_lat", c.getAttribute("poi_lat"));
			Data.elem(out, "distance", SearchHandlers.distance(req, c));
		});
		s.register("search_client_complex", (req, t, out) -> {
			Element c = AreaSupport.needShop(d, AreaSupport.p(t, "poi_id"));
			String poi = AreaSupport.id(c), kw = AreaSupport.p(t, "key_words");
			out.append("<promotions>");
			// the promotions come with the first page only; later pages add goods
			if (t.start() == 0)
				for (Element p : AreaSupport.newestFirst(d.where("promotion", e -> e.getAttribute("poi_id").equals(poi)
						&& AreaSupport.matches(kw, e.getAttribute("name"), e.getAttribute("info"))), "start_date"))
					PromHandlers.promItem(out, d, req, p, false);
			out.append("</promotions><goodses>");
			for (Element g : AreaSupport.page(t, d.where("goods", e -> e.getAttribute("poi_id").equals(poi)
					&& AreaSupport.matches(kw, e.getAttribute("name"), e.getAttribute("info"))))) {
				out.append("<goods>");
				goodsFields(out, g);
				out.append("</goods>");
			}
			out.append("</goodses>");
		});
		s.register("get_goods_remarks", (req, t, out) -> {
			Element g = needGoods(d, AreaSupport.p(t, "goods_id"));
			for (Element r : AreaSupport.page(t, AreaSupport.newestFirst(topRemarks(d, g.getAttribute("id")), "created_at")))
				remarkItem(out, d, "goods_remark", r);
		});
		s.register("get_goods_remark_replies", (req, t, out) -> {
			String id = AreaSupport.p(t, "remark_id");
			if (d.find("goods_remark", "id", id) == null)
				throw new Fault("点评不存在");
			for (Element r : AreaSupport.page(t,
					AreaSupport.oldestFirst(d.where("goods_remark", e -> e.getAttribute("pid").equals(id)), "created_at")))
				remarkItem(out, d, "goods_remark", r);
		});
		s.register("remark_goods", (req, t, out) -> {
			Data.User u = AreaSupport.user(req);
			Element g = needGoods(d, AreaSupport.p(t, "goods_id"));
			Element r = addRemark(d, req, t, "goods_remark", "goods_id", g.getAttribute("id"), u);
			SystemHandlers.desc(out, "0".equals(r.getAttribute("pid")) ? "点评成功" : "回复成功");
		});
		s.register("add_to_my_fav", (req, t, out) -> {
			Data.User u = AreaSupport.user(req);
			String tab = AreaSupport.p(t, "tab_name"), id = AreaSupport.p(t, "tab_id");
			if (!FAV_TABS.contains(tab))
				throw new Fault("不能收藏这类内容");
			if (id.isEmpty() || (!"user_fresh_newses".equals(tab) && FavoriteHandlers.find(d, tab, id) == null))
				throw new Fault("要收藏的内容不存在");
			for (Element f : favs(d, u.id(), tab))
				if (f.getAttribute("tab_id").equals(id))
					throw new Fault("您已经收藏过了");
			d.add("fav", "id", d.newId(), "user_id", u.id(), "tab_name", tab, "tab_id", id, "created_at",
					SystemHandlers.now());
			SystemHandlers.desc(out, "收藏成功");
		});
		s.register("del_my_fav", (req, t, out) -> {
			Data.User u = AreaSupport.user(req);
			String id = AreaSupport.p(t, "fav_id");
			// the id of the fav record, or else the id of the favourite thing itself
			List<Element> mine = d.where("fav", e -> e.getAttribute("user_id").equals(u.id()));
			Element fav = null;
			for (Element f : mine)
				if (fav == null && f.getAttribute("id").equals(id))
					fav = f;
			for (Element f : mine)
				if (fav == null && f.getAttribute("tab_id").equals(id))
					fav = f;
			if (fav == null || id.isEmpty())
				throw new Fault("收藏不存在");
			d.remove(fav);
			SystemHandlers.desc(out, "已取消收藏");
		});
		s.register("get_fav_pois", (req, t, out) -> {
			for (Element f : AreaSupport.page(t, favs(d, favOwner(d, req, t), "pois"))) {
				Element c = AreaSupport.shop(d, f.getAttribute("tab_id"));
				if (c != null)
					AreaSupport.poiItem(out, d, req, "poi", c);
			}
		});
		s.register("get_fav_goodses", (req, t, out) -> {
			for (Element f : AreaSupport.page(t, favs(d, favOwner(d, req, t), "biz_base_goodses"))) {
				Element g = d.find("goods", "id", f.getAttribute("tab_id"));
				if (g == null)
					continue;
				out.append("<goods>");
				goodsFields(out, g);
				Element c = AreaSupport.shop(d, g.getAttribute("poi_id"));
				if (c != null)
					AreaSupport.poiItem(out, d, req, "poi", c);
				out.append("</goods>");
			}
		});
	}

	static Element needGoods(Data d, String id) throws Fault {
		Element g = id.isEmpty() ? null : d.find("goods", "id", id);
		if (g == null)
			throw new Fault("商品不存在");
		return g;
	}

	/** id, name, image_url, price, unit, info, lasted_edit_time of a goods record. */
	static void goodsFields(StringBuilder out, Element g) {
		for (String f : new String[] { "id", "name", "image_url", "price", "unit", "info", "lasted_edit_time" })
			Data.elem(out, f, g.getAttribute(f));
	}

	private static List<Element> topRemarks(Data d, String goodsId) {
		return d.where("goods_remark", e -> e.getAttribute("goods_id").equals(goodsId) && "0".equals(e.getAttribute("pid")));
	}

	/**
	 * Writes a remark record ({@code tag} records: id, pid, user_id, info, image_url, created_at)
	 * as {@code <remark>} with its reply count and its author as {@code <user>}.
	 */
	static void remarkItem(StringBuilder out, Data d, String tag, Element r) {
		String id = r.getAttribute("id");
		out.append("<remark>");
		Data.elem(out, "id", id);
		Data.elem(out, "info", r.getAttribute("info"));
		Data.elem(out, "image_url", r.getAttribute("image_url"));
		Data.elem(out, "created_at", r.getAttribute("created_at"));
		Data.elem(out, "reply_counts", String.valueOf(AreaSupport.count(d, tag, "pid", id)));
		AreaSupport.userItem(out, d, "user", r.getAttribute("user_id"), null);
		out.append("</remark>");
	}

	/**
	 * Adds a remark (pid "0") or a reply to remark pid of the same thing, with the uploaded picture
	 * if one came.
	 */
	static Element addRemark(Data d, Request req, Task t, String tag, String key, String value, Data.User u)
			throws Fault {
		String info = AreaSupport.text(t, "info", "评论内容不能为空");
		String pid = AreaSupport.p(t, "pid");
		if (pid.isEmpty())
			pid = "0";
		if (!"0".equals(pid)) {
			Element parent = d.find(tag, "id", pid);
			if (parent == null || !parent.getAttribute(key).equals(value))
				throw new Fault("要回复的评论不存在");
		}
		String id = d.newId();
		return d.add(tag, "id", id, key, value, "pid", pid, "user_id", u.id(), "info", info, "image_url",
				SystemHandlers.uploadedImage(req, tag + "_" + id), "sns_names", AreaSupport.p(t, "sns_names"),
				"created_at", SystemHandlers.now());
	}

	/** A user's favourites of one kind, newest first. */
	static List<Element> favs(Data d, String userId, String tab) {
		return AreaSupport.newestFirst(
				d.where("fav", e -> e.getAttribute("user_id").equals(userId) && e.getAttribute("tab_name").equals(tab)),
				"created_at");
	}

	/** Whose favourites a list shows: the user_id asked for, else the logged-in user. */
	private static String favOwner(Data d, Request req, Task t) throws Fault {
		String id = AreaSupport.p(t, "user_id");
		if (!id.isEmpty() && !"0".equals(id))
			return AreaSupport.needUser(d, id).getAttribute("user_id");
		return AreaSupport.user(req).id();
	}
}
