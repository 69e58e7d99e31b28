/*
 * Replacement server: sharing (share) — a shop, goods, promotion, bulletin or fresh news shared
 * with friends (each gets a shared message) and/or onto the user's fresh news. Every share is
 * recorded, and counts toward the hot rate of what was shared.
 *
 * Records (data-users.xml): <share id user_id tab_name tab_id to_user_ids sns_names
 * additional_remark created_at>, <shared_msg id user_id (who shares) to_user_id tab_name tab_id
 * name additional_remark created_at read>.
 */
package stubs.server;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

import stubs.server.ReplacementServer.Fault;

final class ShareHandlers {

	private ShareHandlers() {
	}

	static void register(ReplacementServer s) {
		Data d = s.data;
		s.register("share", (req, t, out) -> {
			Data.User u = UserHandlers.requireLogin(req);
			String tab = SystemHandlers.param(t, "tab_name");
			if (tab.isEmpty())
				throw new Fault("缺少分享的类型");
			Element target = FavoriteHandlers.target(d, tab, SystemHandlers.param(t, "tab_id"));
			String tabId = tab.equals("pois") ? SearchHandlers.shopId(target) : target.getAttribute("id");
			String remark = SystemHandlers.param(t, "additional_remark"), sns = SystemHandlers.param(t, "sns_names");
			List<Element> to = new ArrayList<Element>();
			for (String id : SystemHandlers.param(t, "to_user_ids").split(",")) {
				id = id.trim();
				if (id.isEmpty() || id.equals("null"))
					continue;
				if (id.equals(u.id()))
					throw new Fault("不能分享给自己");
				Element friend = UserHandlers.requireUser(d, id);
				if (!to.contains(friend))
					to.add(friend);
			}
			String name = FavoriteHandlers.name(d, tab, target), now = SystemHandlers.now();
			d.add("share", "id", d.newId(), "user_id", u.id(), "tab_name", tab, "tab_id", tabId, "to_user_ids",
					SystemHandlers.param(t, "to_user_ids"), "sns_names", sns, "additional_remark", remark, "created_at", now);
			for (Element f : to)
				d.add("shared_msg", "id", d.newId(), "user_id", u.id(), "to_user_id", f.getAttribute("user_id"), "tab_name", tab,
						"tab_id", tabId, "name", name, "additional_remark", remark, "created_at", now, "read", "0");
			boolean news = sns.contains("fresh_news");
			if (news)
				FreshNewsHandlers.post(d, u.id(), "分享了" + name + (remark.isEmpty() ? "" : "：" + remark), "");
			String msg;
			if (!to.isEmpty())
				msg = "已分享给" + (to.size() == 1 ? UserHandlers.name(to.get(0)) : to.size() + "位好友") + (news ? "和我的说说" : "");
			else
				msg = news ? "已分享到我的说说" : "分享成功";
			SystemHandlers.desc(out, msg);
		});
	}
}
