/*
 * Replacement server: check-ins and shop remarks — checking in at a shop or replying to a
 * check-in (checkin), the check-ins of a user or of a shop (get_user_checkins, get_poi_checkins),
 * the replies to a check-in (get_checkin_replies) and remarking a shop or replying to a remark
 * (remark_poi). A user's check-ins are his footprint: they show as his foot_print_scope allows.
 *
 * Records (data-shops.xml): <checkin id poi_id user_id info image_url created_at>,
 * <checkin_reply id checkin_id user_id info created_at>, <poi_remark id poi_id pid ("0" = a
 * remark, else the remark replied to) user_id info kpi1_level kpi2_level kpi3_level (0..50)
 * image_url created_at>.
 */
package stubs.server;

import java.util.List;

import org.w3c.dom.Element;

import stubs.server.ReplacementServer.Fault;
import stubs.server.ReplacementServer.Request;

final class CheckinHandlers {

	private CheckinHandlers() {
	}

	static void register(ReplacementServer s) {
		Data d = s.data;
		s.register("checkin", (req, t, out) -> {
			Data.User u = UserHandlers.requireLogin(req);
			String checkinId = SystemHandlers.param(t, "checkin_id"), info = t.p("info");
			boolean forward = SystemHandlers.param(t, "sns_names").contains("fresh_news");
			if (!checkinId.isEmpty()) {
				Element c = d.find("checkin", "id", checkinId);
				if (c == null)
					throw new Fault("签到不存在");
				if (info.isEmpty())
					throw new Fault("回复内容不能为空");
				d.add("checkin_reply", "id", d.newId(), "checkin_id", checkinId, "user_id", u.id(), "info", info,
						"created_at", SystemHandlers.now());
				notify(d, c.getAttribute("user_id"), u, "checkin_reply", UserHandlers.name(u.el) + "回复了您的签到：" + info);
				SystemHandlers.desc(out, "回复成功");
				return;
			}
			Element shop = SearchHandlers.requireShop(d, SystemHandlers.param(t, "poi_id"));
			String id = d.newId();
			String img = SystemHandlers.uploadedImage(req, "checkin_" + id);
			if (info.isEmpty() && img.isEmpty())
				throw new Fault("签到内容不能为空");
			d.add("checkin", "id", id, "poi_id", SearchHandlers.shopId(shop), "user_id", u.id(), "info", info, "image_url", img,
					"created_at", SystemHandlers.now());
			if (forward)
				FreshNewsHandlers.post(d, u.id(), "在" + shop.getAttribute("name") + "签到：" + info, img);
			int points = PointHandlers.CHECKIN + (img.isEmpty() ? 0 : PointHandlers.IMAGE);
			SystemHandlers.desc(out, "在" + shop.getAttribute("name") + "签到成功，获得" + points + "积分");
		});
		s.register("get_poi_checkins", (req, t, out) -> {
			Element shop = SearchHandlers.requireShop(d, t.p("poi_id"));
			String id = SearchHandlers.shopId(shop), after = t.p("lasted_datetime");
			List<Element> l = MessageHandlers.newestFirst(d.where("checkin", e -> e.getAttribute("poi_id").equals(id)
					&& (after.isEmpty() || e.getAttribute("created_at").compareTo(after) > 0)));
			// only the check-ins whose authors show their footprint to the caller
			l.removeIf(e -> {
				Element a = UserHandlers.user(d, e.getAttribute("user_id"));
				return a != null && !UserHandlers.canSee(d, req, a, a.getAttribute("foot_print_scope"));
			});
			for (Element c : Data.page(l, t.start(), t.num())) {
				Element a = UserHandlers.user(d, c.getAttribute("user_id"));
				out.append("<checkin>");
				checkinFields(d, c, out);
				Data.elem(out, "user_id", c.getAttribute("user_id"));
				Data.elem(out, "user_name", UserHandlers.name(a));
				Data.elem(out, "user_image_url", a == null ? "" : a.getAttribute("image"));
				out.append("</checkin>");
			}
		});
		s.register("get_user_checkins", (req, t, out) -> {
			Element u = UserHandlers.userOrMe(d, req, t.p("user_id"));
			requireFootprint(d, req, u);
			String uid = u.getAttribute("user_id"), after = t.p("lasted_datetime");
			List<Element> l = MessageHandlers.newestFirst(d.where("checkin", e -> e.getAttribute("user_id").equals(uid)
					&& (after.isEmpty() || e.getAttribute("created_at").compareTo(after) > 0)));
			for (Element c : Data.page(l, t.start(), t.num())) {
				Element shop = SearchHandlers.shop(d, c.getAttribute("poi_id"));
				out.append("<checkin>");
				checkinFields(d, c, out);
				Data.elem(out, "poi_id", c.getAttribute("poi_id"));
				Data.elem(out, "poi_name", shop == null ? "" : shop.getAttribute("name"));
				out.append("</checkin>");
			}
		});
		s.register("get_checkin_replies", (req, t, out) -> {
			String id = t.p("checkin_id");
			if (id.isEmpty())
				throw new Fault("缺少签到id");
			if (d.find("checkin", "id", id) == null)
				throw new Fault("签到不存在");
			List<Element> l = d.where("checkin_reply", e -> e.getAttribute("checkin_id").equals(id));
			l.sort(java.util.Comparator.comparing((Element e) -> e.getAttribute("created_at")));
			for (Element r : Data.page(l, t.start(), t.num())) {
				Element a = UserHandlers.user(d, r.getAttribute("user_id"));
				out.append("<reply>");
				Data.elem(out, "id", r.getAttribute("id"));
				Data.elem(out, "info", r.getAttribute("info"));
				Data.elem(out, "created_at", r.getAttribute("created_at"));
				Data.elem(out, "user_id", r.getAttribute("user_id"));
				Data.elem(out, "user_name", UserHandlers.name(a));
				Data.elem(out, "user_image_url", a == null ? "" : a.getAttribute("image"));
				out.append("</reply>");
			}
		});
		s.register("remark_poi", (req, t, out) -> {
			Data.User u = UserHandlers.requireLogin(req);
			Element shop = SearchHandlers.requireShop(d, SystemHandlers.param(t, "poi_id"));
			String shopId = SearchHandlers.shopId(shop);
			String pid = SystemHandlers.param(t, "pid").isEmpty() ? "0" : SystemHandlers.param(t, "pid");
			String info = t.p("info");
			if (info.isEmpty())
				throw new Fault("点评内容不能为空");
			Element parent = null;
			if (!SearchHandlers.isTop(pid)) {
				parent = d.find("poi_remark", "id", pid);
				if (parent == null || !parent.getAttribute("poi_id").equals(shopId))
					throw new Fault("被回复的点评不存在");
			}
			String[] kpi = new String[3];
			for (int i = 0; i < 3; i++) {
				kpi[i] = parent != null ? "" : SystemHandlers.param(t, "kpi" + (i + 1) + "_level");
				if (!kpi[i].isEmpty()) {
					int k = SystemHandlers.number(kpi[i], "评分不正确");
					if (k < 0 || k > 50)
						throw new Fault("评分不正确");
				}
			}
			String id = d.newId();
			String img = SystemHandlers.uploadedImage(req, "remark_" + id);
			d.add("poi_remark", "id", id, "poi_id", shopId, "pid", pid, "user_id", u.id(), "info", info, "kpi1_level", kpi[0],
					"kpi2_level", kpi[1], "kpi3_level", kpi[2], "image_url", img, "created_at", SystemHandlers.now());
			if (parent != null)
				notify(d, parent.getAttribute("user_id"), u, "remark_reply", UserHandlers.name(u.el) + "回复了您对"
						+ shop.getAttribute("name") + "的点评：" + info);
			if (SystemHandlers.param(t, "sns_names").contains("fresh_news"))
				FreshNewsHandlers.post(d, u.id(), "点评了" + shop.getAttribute("name") + "：" + info, img);
			Data.elem(out, "id", id);
			Data.elem(out, "desc", parent != null ? "回复成功"
					: "点评成功，获得" + (PointHandlers.REMARK + (img.isEmpty() ? 0 : PointHandlers.IMAGE)) + "积分");
		});
	}

	private static void checkinFields(Data d, Element c, StringBuilder out) {
		String id = c.getAttribute("id");
		Data.elem(out, "id", id);
		Data.elem(out, "info", c.getAttribute("info"));
		Data.elem(out, "image_url", c.getAttribute("image_url"));
		Data.elem(out, "created_at", c.getAttribute("created_at"));
		Data.elem(out, "reply_counts", String.valueOf(d.where("checkin_reply", e -> e.getAttribute("checkin_id").equals(id)).size()));
	}

	/** The user's footprint (check-ins, points at shops) must be visible to the caller. */
	static void requireFootprint(Data d, Request req, Element u) throws Fault {
		if (!UserHandlers.canSee(d, req, u, u.getAttribute("foot_print_scope")))
			throw new Fault(UserHandlers.name(u) + "的足迹不公开");
	}

	/** A message to a user about what another did (none to oneself). */
	static void notify(Data d, String to, Data.User from, String type, String info) {
		if (to.isEmpty() || to.equals(from.id()))
			return;
		d.add("message", "id", d.newId(), "to_user_id", to, "user_id", from.id(), "type", type, "info", info, "created_at",
				SystemHandlers.now(), "read", "0");
	}
}
