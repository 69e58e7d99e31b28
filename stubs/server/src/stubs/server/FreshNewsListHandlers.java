/*
 * Replacement server: more fresh news (说说) lists — the posts of the caller's friends
 * (get_friend_fresh_news), the posts ordered by their writers' ranking (get_ranking_fresh_news), a
 * user's favourite posts (get_user_fav_fresh_news) and a user's own posts (get_user_fresh_news),
 * one post (get_fresh_news) and the replies to a post or to a group message
 * (get_fresh_news_replies). Posting and the hot / creative / latest lists are in
 * FreshNewsHandlers.
 *
 * Records: <fresh_news id user_id info image_url created_at pid> (pid "0" = a post, else the post
 * replied to); favourites are <favorite>/<fav> records with tab_name "user_fresh_newses"; group
 * messages are <gp_msg id poi_id user_id pid info image_url created_at> (GroupHandlers).
 */
package stubs.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

import stubs.server.ReplacementServer.Fault;

final class FreshNewsListHandlers {

	private static final String FAV_TAB = "user_fresh_newses";

	private FreshNewsListHandlers() {
	}

	static void register(ReplacementServer s) {
		Data d = s.data;
		s.register("get_friend_fresh_news", (req, t, out) -> {
			String me = UserHandlers.requireLogin(req).id();
			List<String> friends = UserHandlers.friendIds(d, me);
			List<Element> l = FreshNewsHandlers.posts(d);
			l.removeIf(e -> !friends.contains(e.getAttribute("user_id")));
			FreshNewsHandlers.write(d, Data.page(l, t.start(), t.num()), out);
		});
		s.register("get_ranking_fresh_news", (req, t, out) -> {
			List<Element> l = FreshNewsHandlers.posts(d);
			Map<String, Integer> rank = writerRanking(d, l);
			// the best-ranked writers first; a writer's posts newest first (posts() order, stable sort)
			l.sort(Comparator.comparingInt((Element e) -> rank.get(e.getAttribute("user_id"))).reversed());
			FreshNewsHandlers.write(d, Data.page(l, t.start(), t.num()), out);
		});
		s.register("get_user_fav_fresh_news", (req, t, out) -> {
			String uid = UserHandlers.userOrMe(d, req, SystemHandlers.param(t, "user_id")).getAttribute("user_id");
			List<Element> favs = d.where("fav", e -> e.getAttribute("user_id").equals(uid) && FAV_TAB.equals(e.getAttribute("tab_name")));
			favs = MessageHandlers.newestFirst(favs);
			List<Element> l = new ArrayList<Element>();
			for (Element f : favs) {
				Element post = d.find("fresh_news", "id", f.getAttribute("tab_id"));
				if (post != null && !l.contains(post))
					l.add(post);
			}
			FreshNewsHandlers.write(d, Data.page(l, t.start(), t.num()), out);
		});
		s.register("get_user_fresh_news", (req, t, out) -> {
			String uid = UserHandlers.userOrMe(d, req, SystemHandlers.param(t, "user_id")).getAttribute("user_id");
			List<Element> l = FreshNewsHandlers.posts(d);
			l.removeIf(e -> !e.getAttribute("user_id").equals(uid));
			FreshNewsHandlers.write(d, Data.page(l, t.start(), t.num()), out);
		});
		s.register("get_fresh_news", (req, t, out) -> {
			Element post = post(d, SystemHandlers.param(t, "id"));
			List<Element> one = new ArrayList<Element>();
			one.add(post);
			StringBuilder item = new StringBuilder();
			FreshNewsHandlers.write(d, one, item);
			// the label's children are the post's fields
			out.append(item, "<fresh_news>".length(), item.length() - "</fresh_news>".length());
		});
		s.register("get_fresh_news_replies", (req, t, out) -> {
			String id = SystemHandlers.param(t, "fresh_news_id");
			if (id.isEmpty())
				throw new Fault("缺少说说id");
			String tag;
			if (d.find("fresh_news", "id", id) != null)
				tag = "fresh_news";
			else if (d.find("gp_msg", "id", id) != null)
				tag = "gp_msg";
			else
				throw new Fault("说说不存在或已被删除");
			List<Element> l = d.where(tag, e -> e.getAttribute("pid").equals(id));
			l.sort(Comparator.comparing((Element e) -> e.getAttribute("created_at")));
			for (Element r : Data.page(l, t.start(), t.num())) {
				Element u = UserHandlers.user(d, r.getAttribute("user_id"));
				String rid = r.getAttribute("id");
				out.append("<reply>");
				Data.elem(out, "id", rid);
				Data.elem(out, "info", r.getAttribute("info"));
				Data.elem(out, "image_url", r.getAttribute("image_url"));
				Data.elem(out, "created_at", r.getAttribute("created_at"));
				Data.elem(out, "reply_counts", String.valueOf(d.where(tag, e -> e.getAttribute("pid").equals(rid)).size()));
				Data.elem(out, "user_id", r.getAttribute("user_id"));
				Data.elem(out, "user_name", UserHandlers.name(u));
				Data.elem(out, "user_image_url", u == null ? "" : u.getAttribute("image"));
				out.append("</reply>");
			}
		});
	}

	/** A post (not a reply) by id, or the fault. */
	static Element post(Data d, String id) throws Fault {
		if (id.isEmpty())
			throw new Fault("缺少说说id");
		Element e = d.find("fresh_news", "id", id);
		if (e == null || !SearchHandlers.isTop(e.getAttribute("pid")))
			throw new Fault("说说不存在或已被删除");
		return e;
	}

	/**
	 * The ranking score of every writer of the posts: 10 per post, plus the hot rate (replies,
	 * favourites, shares) of all of his posts.
	 */
	private static Map<String, Integer> writerRanking(Data d, List<Element> posts) {
		Map<String, Integer> rank = new HashMap<String, Integer>();
		for (Element p : posts)
			rank.merge(p.getAttribute("user_id"), 10 + FreshNewsHandlers.hotRate(d, p), Integer::sum);
		return rank;
	}
}
