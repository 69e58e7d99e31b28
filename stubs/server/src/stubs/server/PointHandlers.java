/*
 * Replacement server: points — the logged-in user's contributions and points (get_my_sys_point),
 * the shops he added with the points they earned him (get_my_poi_points) and the shops where a
 * user earned points (get_my_pois_with_points). Points are counted from the records, never kept:
 * a check-in 2, a remark 5, a picture with either 3; adding a shop 10, and 1 more for every
 * check-in or remark other users make there.
 */
package stubs.server;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

import stubs.server.ReplacementServer.Fault;

final class PointHandlers {

	static final int CHECKIN = 2, REMARK = 5, IMAGE = 3, NEW_POI = 10, POI_ACTIVITY = 1;

	private PointHandlers() {
	}

	static void register(ReplacementServer s) {
		Data d = s.data;
		s.register("get_my_sys_point", (req, t, out) -> {
			String me = UserHandlers.requireLogin(req).id();
			int pois = d.where("poi", e -> e.getAttribute("creator_id").equals(me)).size();
			int remarks = d.where("poi_remark", e -> e.getAttribute("user_id").equals(me) && SearchHandlers.isTop(e.getAttribute("pid"))).size();
			int checkins = d.where("checkin", e -> e.getAttribute("user_id").equals(me)).size();
			int images = d.where("checkin", e -> e.getAttribute("user_id").equals(me) && !e.getAttribute("image_url").isEmpty()).size()
					+ d.where("poi_remark", e -> e.getAttribute("user_id").equals(me) && SearchHandlers.isTop(e.getAttribute("pid"))
							&& !e.getAttribute("image_url").isEmpty()).size();
			int total = 0;
			for (Element shop : shops(d))
				total += visitPoints(d, me, shop) + creatorPoints(d, me, shop);
			Data.elem(out, "total_points", String.valueOf(total));
			Data.elem(out, "poi_counts", String.valueOf(pois));
			Data.elem(out, "remark_counts", String.valueOf(remarks));
			Data.elem(out, "checkin_counts", String.valueOf(checkins));
			Data.elem(out, "image_counts", String.valueOf(images));
		});
		s.register("get_my_poi_points", (req, t, out) -> {
			String me = UserHandlers.requireLogin(req).id();
			List<Element> mine = MessageHandlers.newestFirst(d.where("poi", e -> e.getAttribute("creator_id").equals(me)));
			for (Element p : Data.page(mine, t.start(), t.num())) {
				out.append("<poi_point>");
				Data.elem(out, "poi_id", p.getAttribute("id"));
				Data.elem(out, "name", p.getAttribute("name"));
				Data.elem(out, "addr", p.getAttribute("addr"));
				Data.elem(out, "points", String.valueOf(creatorPoints(d, me, p)));
				Data.elem(out, "created_at", p.getAttribute("created_at"));
				out.append("</poi_point>");
			}
		});
		s.register("get_my_pois_with_points", (req, t, out) -> {
			Element u = UserHandlers.userOrMe(d, req, SystemHandlers.param(t, "user_id"));
			CheckinHandlers.requireFootprint(d, req, u);
			String uid = u.getAttribute("user_id"), city = SystemHandlers.param(t, "city_id");
			if (!city.isEmpty() && d.find("city", "id", city) == null)
				throw new Fault("城市不存在");
			List<Element> l = new ArrayList<Element>();
			List<Integer> points = new ArrayList<Integer>();
			for (Element shop : shops(d)) {
				int p = visitPoints(d, uid, shop) + creatorPoints(d, uid, shop);
				if (p == 0 || (!city.isEmpty() && !city.equals(SearchHandlers.cityId(d, shop))))
					continue;
				int i = 0;
				while (i < points.size() && points.get(i) >= p)
					i++;
				l.add(i, shop);
				points.add(i, p);
			}
			int from = Math.max(0, Math.min(t.start(), l.size()));
			int to = Math.min(l.size(), from + t.num());
			for (int i = from; i < to; i++) {
				Element shop = l.get(i);
				out.append("<poi>");
				Data.elem(out, "poi_id", SearchHandlers.shopId(shop));
				Data.elem(out, "name", shop.getAttribute("name"));
				Data.elem(out, "addr", SearchHandlers.field(shop, "addr"));
				Data.elem(out, "points", String.valueOf(points.get(i)));
				out.append("</poi>");
			}
		});
	}

	/** Every shop: the poi records and the clients. */
	static List<Element> shops(Data d) {
		List<Element> l = d.all("poi");
		l.addAll(d.all("client"));
		return l;
	}

	/** What the user earned at a shop by his check-ins and remarks there. */
	static int visitPoints(Data d, String uid, Element shop) {
		String id = SearchHandlers.shopId(shop);
		int p = 0;
		for (Element c : d.where("checkin", e -> e.getAttribute("poi_id").equals(id) && e.getAttribute("user_id").equals(uid)))
			p += CHECKIN + (c.getAttribute("image_url").isEmpty() ? 0 : IMAGE);
		for (Element r : d.where("poi_remark", e -> e.getAttribute("poi_id").equals(id) && e.getAttribute("user_id").equals(uid)
				&& SearchHandlers.isTop(e.getAttribute("pid"))))
			p += REMARK + (r.getAttribute("image_url").isEmpty() ? 0 : IMAGE);
		return p;
	}

	/** What a shop the user added has earned him (0 when he did not add it). */
	static int creatorPoints(Data d, String uid, Element shop) {
		if (!shop.getAttribute("creator_id").equals(uid) || uid.isEmpty())
			return 0;
		String id = SearchHandlers.shopId(shop);
		return NEW_POI + POI_ACTIVITY * (d.where("checkin", e -> e.getAttribute("poi_id").equals(id) && !e.getAttribute("user_id").equals(uid)).size()
				+ d.where("poi_remark", e -> e.getAttribute("poi_id").equals(id) && !e.getAttribute("user_id").equals(uid)
						&& SearchHandlers.isTop(e.getAttribute("pid"))).size());
	}
}
