/*
 * Replacement server: what is sent to the user — a client's pushes (get_pushes, the newest push
 * since the app's last poll; get_user_his_pushes, the push history), the promotion messages of a
 * city (get_prom_msgs: the promotions running now in the city's shops, newest first), the things
 * friends shared with the user (get_shared_msgs) and deleting a shared message, a system message
 * or a private letter (del_shared_msg, del_normal_msg, del_private_letter).
 *
 * Records: <push id poi_id name (title) info (text) created_at> (data-channels.xml; a push whose
 * time has not come yet is not sent), <shared_msg …> (ShareHandlers), <message …>, <letter …>
 * (MessageHandlers), <promotion …> and the shops (SearchHandlers).
 */
package stubs.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.w3c.dom.Element;

import stubs.server.ReplacementServer.Fault;

final class InboxHandlers {

	private InboxHandlers() {
	}

	static void register(ReplacementServer s) {
		Data d = s.data;
		s.register("get_pushes", (req, t, out) -> {
			Element client = pushClient(d, SystemHandlers.param(t, "poi_id"));
			String last = SystemHandlers.param(t, "last_time").trim(), now = SystemHandlers.now();
			List<Element> l = sent(d, client);
			l.removeIf(e -> !last.isEmpty() && e.getAttribute("created_at").compareTo(last) <= 0);
			if (l.isEmpty()) {
				// nothing new: the next poll starts from the same time
				Data.elem(out, "id", "");
				Data.elem(out, "created_at", last.isEmpty() ? now : last);
				Data.elem(out, "name", "");
			} else {
				Element p = l.get(0);
				Data.elem(out, "id", p.getAttribute("id"));
				Data.elem(out, "created_at", p.getAttribute("created_at"));
				// the notification's text
				String text = p.getAttribute("info").isEmpty() ? p.getAttribute("name") : p.getAttribute("info");
				Data.elem(out, "name", l.size() == 1 ? text : text + "（另有" + (l.size() - 1) + "条新消息）");
			}
			// the notification's title: the client that pushes
			Data.elem(out, "app_name", client.getAttribute("name"));
		});
		s.register("get_user_his_pushes", (req, t, out) -> {
			Element client = pushClient(d, SystemHandlers.param(t, "poi_id"));
			for (Element p : Data.page(sent(d, client), t.start(), t.num())) {
				out.append("<push>");
				Data.elem(out, "id", p.getAttribute("id"));
				Data.elem(out, "name", p.getAttribute("name"));
				Data.elem(out, "info", p.getAttribute("info"));
				Data.elem(out, "created_at", p.getAttribute("created_at"));
				out.append("</push>");
			}
		});
		s.register("get_prom_msgs", (req, t, out) -> {
			Element city = city(d, req, SystemHandlers.param(t, "city_id"));
			String today = SystemHandlers.now().substring(0, 10), cid = city.getAttribute("id");
			List<Element> l = new ArrayList<Element>();
			for (Element p : d.all("promotion")) {
				Element shop = SearchHandlers.shop(d, p.getAttribute("poi_id"));
				if (shop == null || !cid.equals(SearchHandlers.cityId(d, shop)))
					continue;
				String from = p.getAttribute("start_date"), to = p.getAttribute("thru_date");
				if ((!from.isEmpty() && from.compareTo(today) > 0) || (!to.isEmpty() && to.compareTo(today) < 0))
					continue;
				l.add(p);
			}
			l.sort(Comparator.comparing((Element p) -> p.getAttribute("start_date")).reversed());
			for (Element p : Data.page(l, t.start(), t.num())) {
				Element shop = SearchHandlers.shop(d, p.getAttribute("poi_id"));
				out.append("<prom_msg>");
				Data.elem(out, "id", p.getAttribute("id"));
				Data.elem(out, "promotion_id", p.getAttribute("id"));
				Data.elem(out, "name", p.getAttribute("name"));
				Data.elem(out, "info", p.getAttribute("info") + (p.getAttribute("thru_date").isEmpty() ? ""
						: "（" + p.getAttribute("thru_date") + "截止）"));
				Data.elem(out, "poi_id", SearchHandlers.shopId(shop));
				Data.elem(out, "poi_name", shop.getAttribute("name"));
				Data.elem(out, "created_at", p.getAttribute("start_date").isEmpty() ? "" : p.getAttribute("start_date") + " 00:00:00");
				out.append("</prom_msg>");
			}
		});
		s.register("get_shared_msgs", (req, t, out) -> {
			String me = UserHandlers.requireLogin(req).id();
			String uid = SystemHandlers.param(t, "user_id");
			if (!uid.isEmpty() && !"0".equals(uid) && !uid.equals(me))
				throw new Fault("只能查看分享给自己的消息");
			List<Element> l = MessageHandlers.newestFirst(d.where("shared_msg", e -> e.getAttribute("to_user_id").equals(me)));
			for (Element m : Data.page(l, t.start(), t.num())) {
				Element from = UserHandlers.user(d, m.getAttribute("user_id"));
				out.append("<shared_msg>");
				for (String f : new String[] { "id", "tab_name", "tab_id", "name", "additional_remark", "created_at", "user_id" })
					Data.elem(out, f, m.getAttribute(f));
				Data.elem(out, "user_name", UserHandlers.name(from));
				Data.elem(out, "user_image_url", from == null ? "" : from.getAttribute("image"));
				out.append("</shared_msg>");
				m.setAttribute("read", "1");
			}
		});
		s.register("del_shared_msg", (req, t, out) -> {
			String me = UserHandlers.requireLogin(req).id();
			Element m = mine(d, "shared_msg", SystemHandlers.param(t, "id"), e -> e.getAttribute("to_user_id").equals(me), "分享消息");
			d.remove(m);
			SystemHandlers.desc(out, "已删除分享消息“" + m.getAttribute("name") + "”");
		});
		s.register("del_normal_msg", (req, t, out) -> {
			String me = UserHandlers.requireLogin(req).id();
			Element m = mine(d, "message", SystemHandlers.param(t, "id"), e -> e.getAttribute("to_user_id").equals(me), "消息");
			d.remove(m);
			SystemHandlers.desc(out, "消息已删除");
		});
		s.register("del_private_letter", (req, t, out) -> {
			String me = UserHandlers.requireLogin(req).id();
			Element m = mine(d, "letter", SystemHandlers.param(t, "id"),
					e -> e.getAttribute("to_user_id").equals(me) || e.getAttribute("from_user_id").equals(me), "私信");
			d.remove(m);
			SystemHandlers.desc(out, "私信已删除");
		});
	}

	/** The client whose pushes are asked for. */
	private static Element pushClient(Data d, String poiId) throws Fault {
		if (poiId.isEmpty())
			throw new Fault("缺少商户id");
		Element c = d.find("client", "poi_id", poiId);
		if (c == null)
			throw new Fault("商户不存在");
		return c;
	}

	/** The pushes a client has sent so far (not those set for later), newest first. */
	private static List<Element> sent(Data d, Element client) {
		String poi = client.getAttribute("poi_id"), now = SystemHandlers.now();
		return MessageHandlers.newestFirst(d.where("push",
				e -> e.getAttribute("poi_id").equals(poi) && e.getAttribute("created_at").compareTo(now) <= 0));
	}

	/** The city asked for by id, else the caller's city (area code or position), else the home city. */
	private static Element city(Data d, ReplacementServer.Request req, String id) throws Fault {
		Element c;
		if (!id.isEmpty() && !"0".equals(id)) {
			c = d.find("city", "id", id);
			if (c == null)
				throw new Fault("城市不存在");
			return c;
		}
		c = CityHandlers.currentCity(d, req);
		if (c == null)
			c = CityHandlers.homeCity(d);
		if (c == null)
			throw new Fault("请先选择城市");
		return c;
	}

	/** A record of the caller's by id, with the faults for a missing id, record or owner. */
	private static Element mine(Data d, String tag, String id, java.util.function.Predicate<Element> owns, String what)
			throws Fault {
		if (id.isEmpty())
			throw new Fault("缺少" + what + "id");
		Element e = d.find(tag, "id", id);
		if (e == null)
			throw new Fault(what + "不存在或已被删除");
		if (!owns.test(e))
			throw new Fault("不能删除别人的" + what);
		return e;
	}
}
