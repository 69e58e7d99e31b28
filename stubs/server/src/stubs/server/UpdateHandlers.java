/*
 * Replacement server: the update check (check_update: the version the app sends against the
 * server's current_version and min_version), the latest real-time message (get_rt_msg; rt_msg
 * records: id, user_id — "" for everybody, name, info, created_at, delivered_to), the SNS keys the
 * app starts with (init; the mblog_conf record) and binding the user's SNS accounts (mblog_bind:
 * the conf JSON array kept on the user).
 */
package stubs.server;

import java.util.List;

import org.w3c.dom.Element;

import stubs.server.ReplacementServer.Fault;

final class UpdateHandlers {

	private UpdateHandlers() {
	}

	static void register(ReplacementServer s) {
		Data d = s.data;
		s.register("check_update", (req, t, out) -> {
			String v = AreaSupport.p(t, "version");
			int code = 0;
			// an unknown version (the app could not read its own) is offered the update
			if (!v.isEmpty() && Data.compareVersions(v, d.minVersion()) < 0)
				code = 2;
			else if (v.isEmpty() || Data.compareVersions(v, d.currentVersion()) < 0)
				code = 4;
			Data.elem(out, "code", Integer.toBinaryString(code));
			Data.elem(out, "version", d.currentVersion());
			Data.elem(out, "download_url", code == 0 ? "" : d.downloadUrl());
			Data.elem(out, "desc", code == 0 ? "已是最新版本" + v : d.updateInfo());
		});
		s.register("get_rt_msg", (req, t, out) -> {
			String who = req.user != null ? req.user.id() : "guest:" + req.q("uid");
			List<Element> l;
			synchronized (d) {
				l = AreaSupport.newestFirst(d.where("rt_msg", e -> e.getAttribute("user_id").isEmpty()
						|| (req.user != null && e.getAttribute("user_id").equals(req.user.id()))), "created_at");
			}
			out.append("<msg>");
			if (l.isEmpty()) {
				// no message was sent: tell about the newest promotion instead
				List<Element> ps = AreaSupport.newestFirst(d.all("promotion"), "start_date");
				Element p = ps.isEmpty() ? null : ps.get(0);
				Element c = p == null ? null : AreaSupport.shop(d, p.getAttribute("poi_id"));
				Data.elem(out, "id", p == null ? "0" : "p" + p.getAttribute("id"));
				Data.elem(out, "name", p == null ? "暂无新消息" : "最新优惠");
				Data.elem(out, "info", p == null ? "" : (c == null ? "" : c.getAttribute("name") + "：") + p.getAttribute("name"));
				Data.elem(out, "created_at", p == null ? SystemHandlers.now() : p.getAttribute("start_date"));
			} else {
				// the newest message this user has not had yet, else the newest one
				Element m = l.get(0);
				for (Element e : l)
					if (!delivered(e, who)) {
						m = e;
						break;
					}
				synchronized (d) {
					if (!delivered(m, who))
						m.setAttribute("delivered_to", (m.getAttribute("delivered_to") + " " + who).trim());
				}
				for (String f : new String[] { "id", "name", "info", "created_at" })
					Data.elem(out, f, m.getAttribute(f));
			}
			out.append("</msg>");
		});
		s.register("init", (req, t, out) -> {
			Element c = d.all("mblog_conf").isEmpty() ? null : d.all("mblog_conf").get(0);
			for (String f : new String[] { "sina_key", "sina_secret", "renren_key", "renren_secret", "renren_app_id", "kaixin_key",
					"kaixin_secret", "qq_key", "qq_secret", "callback_url" })
				Data.elem(out, f, c == null ? "" : c.getAttribute(f));
		});
		s.register("mblog_bind", (req, t, out) -> {
			Data.User u = AreaSupport.user(req);
			String conf = AreaSupport.text(t, "conf", "绑定信息为空");
			if (!conf.startsWith("[") || !conf.endsWith("]"))
				throw new Fault("绑定信息格式不正确");
			synchronized (d) {
				u.el.setAttribute("conf", conf);
			}
			SystemHandlers.desc(out, "微博账号绑定已保存");
		});
	}

	private static boolean delivered(Element m, String who) {
		for (String w : m.getAttribute("delivered_to").split(" "))
			if (w.equals(who))
				return true;
		return false;
	}
}
