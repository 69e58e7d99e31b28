/*
 * Replacement server: fresh news (说说) — posting one (make_fresh_news) and the hot, creative and
 * latest lists (get_hot_fresh_news, get_creative_fresh_news, get_lasted_fresh_news). Hot = most
 * replies, favourites and shares; creative = the ones with a picture; latest = newest first.
 * Check-ins, remarks and shares forwarded to "fresh_news" are posted here too.
 *
 * Records (data-users.xml): <fresh_news id user_id info image_url created_at pid> (pid empty or
 * "0" = a post, else the post it replies to).
 */
package stubs.server;

import java.util.Comparator;
import java.util.List;

import org.w3c.dom.Element;

import stubs.server.ReplacementServer.Fault;

final class FreshNewsHandlers {

	/** The longest post. */
	static final int MAX_LENGTH = 140;

	private FreshNewsHandlers() {
	}

	static void register(ReplacementServer s) {
		Data d = s.data;
		s.register("make_fresh_news", (req, t, out) -> {
			Data.User u = UserHandlers.requireLogin(req);
			String info = t.p("info");
			String id = d.newId();
			String img = SystemHandlers.uploadedImage(req, "fresh_news_" + id);
			if (info.isEmpty() && img.isEmpty())
				throw new Fault("说说内容不能为空");
			if (info.length() > MAX_LENGTH)
				throw new Fault("说说不能超过" + MAX_LENGTH + "个字");
			d.add("fresh_news", "id", id, "user_id", u.id(), "info", info, "image_url", img, "created_at", SystemHandlers.now(),
					"pid", "0");
			SystemHandlers.desc(out, "发表成功");
		});
		s.register("get_hot_fresh_news", (req, t, out) -> {
			List<Element> l = posts(d);
			l.sort(Comparator.comparingInt((Element e) -> hotRate(d, e)).reversed());
			write(d, Data.page(l, t.start(), t.num()), out);
		});
		s.register("get_creative_fresh_news", (req, t, out) -> {
			List<Element> l = posts(d);
			l.removeIf(e -> e.getAttribute("image_url").isEmpty());
			write(d, Data.page(l, t.start(), t.num()), out);
		});
		s.register("get_lasted_fresh_news", (req, t, out) -> write(d, Data.page(posts(d), t.start(), t.num()), out));
	}

	/** Posts a fresh news for a user (what is forwarded from check-ins, remarks and shares). */
	static Element post(Data d, String uid, String info, String img) {
		if (info.length() > MAX_LENGTH)
			info = info.substring(0, MAX_LENGTH - 1) + "…";
		return d.add("fresh_news", "id", d.newId(), "user_id", uid, "info", info, "image_url", img, "created_at",
				SystemHandlers.now(), "pid", "0");
	}

	/** The posts (not the replies), newest first. */
	static List<Element> posts(Data d) {
		return MessageHandlers.newestFirst(d.where("fresh_news", e -> SearchHandlers.isTop(e.getAttribute("pid"))));
	}

	static int replies(Data d, Element news) {
		String id = news.getAttribute("id");
		return d.where("fresh_news", e -> e.getAttribute("pid").equals(id)).size();
	}

	static int hotRate(Data d, Element news) {
		String id = news.getAttribute("id");
		return 3 * replies(d, news)
				+ 2 * d.where("fav", e -> e.getAttribute("tab_name").equals("user_fresh_newses") && e.getAttribute("tab_id").equals(id)).size()
				+ d.where("share", e -> e.getAttribute("tab_name").equals("user_fresh_newses") && e.getAttribute("tab_id").equals(id)).size();
	}

	/** Writes fresh news as {@code <fresh_news>} with the fields of FreshNewsInfo. */
	static void write(Data d, List<Element> l, StringBuilder out) {
		for (Element e : l) {
			Element u = UserHandlers.user(d, e.getAttribute("user_id"));
			out.append("<fresh_news>");
			Data.elem(out, "id", e.getAttribute("id"));
			Data.elem(out, "info", e.getAttribute("info"));
			Data.elem(out, "image_url", e.getAttribute("image_url"));
			Data.elem(out, "created_at", e.getAttribute("created_at"));
			Data.elem(out, "reply_counts", String.valueOf(replies(d, e)));
			Data.elem(out, "user_id", e.getAttribute("user_id"));
			Data.elem(out, "user_name", UserHandlers.name(u));
			Data.elem(out, "user_image_url", u == null ? "" : u.getAttribute("image"));
			out.append("</fresh_news>");
		}
	}
}
