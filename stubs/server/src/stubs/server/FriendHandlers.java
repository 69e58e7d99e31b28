/*
 * Replacement server: a user's friends (friend records: user_id, friend_id, created_at — one
 * record per pair, either way round), deleting a friend and private letters between users
 * (letter records: id, from_user_id, to_user_id, info, created_at, read).
 */
package stubs.server;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

import stubs.server.ReplacementServer.Fault;

final class FriendHandlers {

	private FriendHandlers() {
	}

	static void register(ReplacementServer s) {
		Data d = s.data;
		s.register("get_friends", (req, t, out) -> {
			String id = AreaSupport.p(t, "user_id");
			String uid = id.isEmpty() || "0".equals(id) ? AreaSupport.user(req).id()
					: AreaSupport.needUser(d, id).getAttribute("user_id");
			List<String> friends = new ArrayList<String>();
			for (Element f : AreaSupport.newestFirst(d.all("friend"), "created_at")) {
				if (f.getAttribute("user_id").equals(uid))
					friends.add(f.getAttribute("friend_id"));
				else if (f.getAttribute("friend_id").equals(uid))
					friends.add(f.getAttribute("user_id"));
			}
			for (String f : AreaSupport.page(t, friends))
				AreaSupport.userItem(out, d, "user", f, req.user == null ? null : req.user);
		});
		s.register("del_friend", (req, t, out) -> {
			Data.User u = AreaSupport.user(req);
			Element other = AreaSupport.needUser(d, AreaSupport.p(t, "to_user_id"));
			Element f = AreaSupport.friendship(d, u.id(), other.getAttribute("user_id"));
			if (f == null)
				throw new Fault("对方不是您的好友");
			d.remove(f);
			SystemHandlers.desc(out, "已删除好友" + AreaSupport.name(other));
		});
		s.register("send_msg", (req, t, out) -> {
			Data.User u = AreaSupport.user(req);
			Element to = AreaSupport.needUser(d, AreaSupport.p(t, "to_user_id"));
			if (to.getAttribute("user_id").equals(u.id()))
				throw new Fault("不能给自己发私信");
			String info = AreaSupport.text(t, "info", "私信内容不能为空");
			d.add("letter", "id", d.newId(), "from_user_id", u.id(), "to_user_id", to.getAttribute("user_id"), "info", info,
					"created_at", SystemHandlers.now(), "read", "0");
			SystemHandlers.desc(out, "私信已发送给" + AreaSupport.name(to));
		});
	}
}
