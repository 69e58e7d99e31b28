/*
 * Replacement server: the groups (群/商会) of shops, one per poi id — members (gp_member records:
 * poi_id, user_id, is_admin, joined_at), the message board (gp_msg records: id, poi_id, user_id,
 * pid, info, image_url, created_at; pid "0" = a message, else the message it replies to) and the
 * letters between members (gp_letter records: id, poi_id, user_id = sender, to_user_id, rec_id =
 * the first letter of the thread or "0", info, created_at).
 */
package stubs.server;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

import stubs.server.ReplacementServer.Fault;

final class GroupHandlers {

	private GroupHandlers() {
	}

	static void register(ReplacementServer s) {
		Data d = s.data;
		s.register("get_gp_users", (req, t, out) -> {
			String poi = AreaSupport.id(AreaSupport.needShop(d, AreaSupport.p(t, "poi_id")));
			List<Element> ms = members(d, poi);
			AreaSupport.sortBy(ms, m -> "1".equals(m.getAttribute("is_admin")) ? 1 : 0, true);
			for (Element m : AreaSupport.page(t, ms)) {
				String uid = m.getAttribute("user_id");
				AreaSupport.userItem(out, d, "user", uid, null, "is_admin", "1".equals(m.getAttribute("is_admin")) ? "1" : "0",
						"is_friend", req.user != null && AreaSupport.isFriend(d, req.user.id(), uid) ? "1" : "0");
			}
		});
		s.register("get_gp_msgs", (req, t, out) -> {
			String poi = AreaSupport.id(AreaSupport.needShop(d, AreaSupport.p(t, "poi_id")));
			for (Element m : AreaSupport.page(t, AreaSupport.newestFirst(
					d.where("gp_msg", e -> e.getAttribute("poi_id").equals(poi) && "0".equals(e.getAttribute("pid"))), "created_at")))
				msgItem(out, d, m);
		});
		s.register("get_my_gp_msgs", (req, t, out) -> {
			Data.User u = AreaSupport.user(req);
			String poi = AreaSupport.id(AreaSupport.needShop(d, AreaSupport.p(t, "poi_id")));
			for (Element m : AreaSupport.page(t, AreaSupport.newestFirst(
					d.where("gp_msg", e -> e.getAttribute("poi_id").equals(poi) && "0".equals(e.getAttribute("pid"))
							&& e.getAttribute("user_id").equals(u.id())),
					"created_at")))
				msgItem(out, d, m);
		});
		s.register("leave_gp_msg", (req, t, out) -> {
			Data.User u = AreaSupport.user(req);
			String poi = AreaSupport.id(AreaSupport.needShop(d, AreaSupport.p(t, "poi_id")));
			String info = AreaSupport.text(t, "info", "留言内容不能为空");
			String pid = AreaSupport.p(t, "pid");
			if (pid.isEmpty())
				pid = "0";
			if ("0".equals(pid)) {
				if (member(d, poi, u.id()) == null)
					throw new Fault("请先加入该群");
			} else {
				Element parent = d.find("gp_msg", "id", pid);
				if (parent == null || !parent.getAttribute("poi_id").equals(poi))
					throw new Fault("要回复的留言不存在");
			}
			String id = d.newId();
			d.add("gp_msg", "id", id, "poi_id", poi, "user_id", u.id(), "pid", pid, "info", info, "image_url",
					SystemHandlers.uploadedImage(req, "gp_msg_" + id), "sns_names", AreaSupport.p(t, "sns_names"),
					"created_at", SystemHandlers.now());
			Data.elem(out, "status", "0");
			Data.elem(out, "id", id);
			Data.elem(out, "desc", "0".equals(pid) ? "留言成功" : "回复成功");
		});
		s.register("send_gp_letter", (req, t, out) -> {
			Data.User u = AreaSupport.user(req);
			String info = AreaSupport.text(t, "info", "私信内容不能为空");
			String rec = AreaSupport.p(t, "rec_id");
			String poi, to, root;
			if (rec.isEmpty() || "0".equals(rec)) {
				poi = AreaSupport.id(AreaSupport.needShop(d, AreaSupport.p(t, "poi_id")));
				to = AreaSupport.needUser(d, AreaSupport.p(t, "user_id")).getAttribute("user_id");
				if (to.equals(u.id()))
					throw new Fault("不能给自己发私信");
				if (member(d, poi, to) == null)
					throw new Fault("对方不是该群成员");
				root = "0";
			} else {
				Element first = root(d, letter(d, rec));
				if (!party(first, u.id()))
					throw new Fault("无权回复这封私信");
				poi = first.getAttribute("poi_id");
				to = first.getAttribute("user_id").equals(u.id()) ? first.getAttribute("to_user_id") : first.getAttribute("user_id");
				root = first.getAttribute("id");
			}
			d.add("gp_letter", "id", d.newId(), "poi_id", poi, "user_id", u.id(), "to_user_id", to, "rec_id", root, "info",
					info, "created_at", SystemHandlers.now());
			SystemHandlers.desc(out, "0".equals(root) ? "私信已发送" : "回复已发送");
		});
		s.register("get_my_gp_letters", (req, t, out) -> {
			Data.User u = AreaSupport.user(req);
			// the letters of one group when poi_id is given
			String poi = AreaSupport.p(t, "poi_id");
			// one row per thread: the newest letter of it sent to the user
			List<Element> rows = new ArrayList<Element>();
			List<String> threads = new ArrayList<String>();
			for (Element l : AreaSupport.newestFirst(d.where("gp_letter", e -> e.getAttribute("to_user_id").equals(u.id())
					&& (poi.isEmpty() || e.getAttribute("poi_id").equals(poi))), "created_at")) {
				String thread = root(d, l).getAttribute("id");
				if (!threads.contains(thread)) {
					threads.add(thread);
					rows.add(l);
				}
			}
			for (Element l : AreaSupport.page(t, rows))
				letterItem(out, d, l);
		});
		s.register("get_gp_letter_detail", (req, t, out) -> {
			Data.User u = AreaSupport.user(req);
			Element first = root(d, letter(d, AreaSupport.p(t, "pid")));
			if (!party(first, u.id()))
				throw new Fault("无权查看这封私信");
			List<Element> thread = new ArrayList<Element>();
			thread.add(first);
			thread.addAll(AreaSupport.oldestFirst(d.where("gp_letter", e -> e.getAttribute("rec_id").equals(first.getAttribute("id"))),
					"created_at"));
			for (Element l : AreaSupport.page(t, thread))
				letterItem(out, d, l);
		});
		s.register("del_gp_letter", (req, t, out) -> {
			Data.User u = AreaSupport.user(req);
			String id = AreaSupport.p(t, "post_id");
			Element l = id.isEmpty() ? null : d.find("gp_letter", "id", id);
			if (l != null) {
				if (!party(l, u.id()))
					throw new Fault("无权删除这封私信");
				for (Element r : d.where("gp_letter", e -> e.getAttribute("rec_id").equals(id)))
					d.remove(r);
				d.remove(l);
				SystemHandlers.desc(out, "私信已删除");
				return;
			}
			Element m = id.isEmpty() ? null : d.find("gp_msg", "id", id);
			if (m == null)
				throw new Fault("消息不存在");
			Element me = member(d, m.getAttribute("poi_id"), u.id());
			if (!m.getAttribute("user_id").equals(u.id()) && (me == null || !"1".equals(me.getAttribute("is_admin"))))
				throw new Fault("无权删除这条留言");
			for (Element r : d.where("gp_msg", e -> e.getAttribute("pid").equals(id)))
				d.remove(r);
			d.remove(m);
			SystemHandlers.desc(out, "留言已删除");
		});
		s.register("get_my_groups", (req, t, out) -> {
			Data.User u = AreaSupport.user(req);
			List<Element> ms = AreaSupport.newestFirst(d.where("gp_member", e -> e.getAttribute("user_id").equals(u.id())), "joined_at");
			for (Element m : AreaSupport.page(t, ms)) {
				Element c = AreaSupport.shop(d, m.getAttribute("poi_id"));
				out.append("<group>");
				Data.elem(out, "id", m.getAttribute("poi_id"));
				Data.elem(out, "poi_id", m.getAttribute("poi_id"));
				Data.elem(out, "poi_name", c == null ? "" : c.getAttribute("name"));
				out.append("</group>");
			}
		});
		s.register("join_group", (req, t, out) -> {
			Data.User u = AreaSupport.user(req);
			Element c = AreaSupport.needShop(d, AreaSupport.p(t, "poi_id"));
			String poi = AreaSupport.id(c);
			synchronized (d) {
				if (member(d, poi, u.id()) != null) {
					SystemHandlers.desc(out, "您已经是" + c.getAttribute("name") + "群的成员");
					return;
				}
				boolean create = members(d, poi).isEmpty();
				d.add("gp_member", "poi_id", poi, "user_id", u.id(), "is_admin", create ? "1" : "0", "joined_at",
						SystemHandlers.now());
				SystemHandlers.desc(out, (create ? "已创建并加入" : "已加入") + c.getAttribute("name") + "群");
			}
		});
		s.register("exit_group", (req, t, out) -> {
			Data.User u = AreaSupport.user(req);
			Element c = AreaSupport.needShop(d, AreaSupport.p(t, "poi_id"));
			String poi = AreaSupport.id(c);
			synchronized (d) {
				Element m = member(d, poi, u.id());
				if (m == null)
					throw new Fault("您不是该群的成员");
				d.remove(m);
				// the group keeps an admin: the member who joined first after the one who left
				List<Element> rest = AreaSupport.oldestFirst(members(d, poi), "joined_at");
				if ("1".equals(m.getAttribute("is_admin")) && !rest.isEmpty()
						&& rest.stream().noneMatch(e -> "1".equals(e.getAttribute("is_admin"))))
					rest.get(0).setAttribute("is_admin", "1");
			}
			SystemHandlers.desc(out, "已退出" + c.getAttribute("name") + "群");
		});
		s.register("group_check", (req, t, out) -> {
			String poi = AreaSupport.id(AreaSupport.needShop(d, AreaSupport.p(t, "poi_id")));
			Data.elem(out, "result", req.user != null && member(d, poi, req.user.id()) != null ? "1" : "0");
		});
	}

	private static List<Element> members(Data d, String poi) {
		return d.where("gp_member", e -> e.getAttribute("poi_id").equals(poi));
	}

	static Element member(Data d, String poi, String userId) {
		for (Element m : members(d, poi))
			if (m.getAttribute("user_id").equals(userId))
				return m;
		return null;
	}

	/** A board message: id, info, image_url, created_at, reply_counts and its author. */
	private static void msgItem(StringBuilder out, Data d, Element m) {
		out.append("<msg>");
		for (String f : new String[] { "id", "info", "image_url", "created_at" })
			Data.elem(out, f, m.getAttribute(f));
		Data.elem(out, "reply_counts", String.valueOf(AreaSupport.count(d, "gp_msg", "pid", m.getAttribute("id"))));
		Data.elem(out, "poi_id", m.getAttribute("poi_id"));
		AreaSupport.userItem(out, d, "user", m.getAttribute("user_id"), null);
		out.append("</msg>");
	}

	private static Element letter(Data d, String id) throws Fault {
		Element l = id.isEmpty() ? null : d.find("gp_letter", "id", id);
		if (l == null)
			throw new Fault("私信不存在");
		return l;
	}

	/** The first letter of the thread a letter belongs to. */
	private static Element root(Data d, Element l) {
		String rec = l.getAttribute("rec_id");
		Element r = rec.isEmpty() || "0".equals(rec) ? null : d.find("gp_letter", "id", rec);
		return r == null ? l : r;
	}

	private static boolean party(Element letter, String userId) {
		return letter.getAttribute("user_id").equals(userId) || letter.getAttribute("to_user_id").equals(userId);
	}

	/** A letter: id, poi_id, rec_id, info, created_at and its sender as {@code <user>}. */
	private static void letterItem(StringBuilder out, Data d, Element l) {
		out.append("<letter>");
		for (String f : new String[] { "id", "poi_id", "rec_id", "info", "created_at" })
			Data.elem(out, f, l.getAttribute(f));
		AreaSupport.userItem(out, d, "user", l.getAttribute("user_id"), null);
		out.append("</letter>");
	}
}
