/*
 * Replacement server: the logged-in user's messages (get_messages, paged; get_real_messages, the
 * ones not read yet) and private letters (get_private_letters, all or those exchanged with one
 * user). Messages and letters handed out are marked read, so get_my_panel counts fewer.
 *
 * Records (data-users.xml): <message id to_user_id user_id (sender, "" = the system) type info
 * created_at read>, <letter id from_user_id to_user_id info created_at read>.
 */
package stubs.server;

import java.util.Comparator;
import java.util.List;

import org.w3c.dom.Element;

final class MessageHandlers {

	private MessageHandlers() {
	}

	static void register(ReplacementServer s) {
		Data d = s.data;
		s.register("get_messages", (req, t, out) -> {
			String me = UserHandlers.requireLogin(req).id();
			List<Element> l = newestFirst(d.where("message", e -> e.getAttribute("to_user_id").equals(me)));
			writeMessages(d, Data.page(l, t.start(), t.num()), out);
		});
		s.register("get_real_messages", (req, t, out) -> {
			String me = UserHandlers.requireLogin(req).id();
			writeMessages(d, newestFirst(d.where("message",
					e -> e.getAttribute("to_user_id").equals(me) && !"1".equals(e.getAttribute("read")))), out);
		});
		s.register("get_private_letters", (req, t, out) -> {
			String me = UserHandlers.requireLogin(req).id();
			String other = SystemHandlers.param(t, "user_id");
			if (!other.isEmpty())
				UserHandlers.requireUser(d, other);
			int start = t.p("start").isEmpty() ? t.start() : Data.toInt(t.p("start"), t.start());
			List<Element> l = newestFirst(d.where("letter", e -> {
				String from = e.getAttribute("from_user_id"), to = e.getAttribute("to_user_id");
				if (!from.equals(me) && !to.equals(me))
					return false;
				return other.isEmpty() || from.equals(other) || to.equals(other);
			}));
			for (Element e : Data.page(l, start, t.num())) {
				Element from = UserHandlers.user(d, e.getAttribute("from_user_id"));
				out.append("<letter>");
				Data.elem(out, "id", e.getAttribute("id"));
				Data.elem(out, "info", e.getAttribute("info"));
				Data.elem(out, "created_at", e.getAttribute("created_at"));
				Data.elem(out, "from_user_id", e.getAttribute("from_user_id"));
				Data.elem(out, "from_user_name", UserHandlers.name(from));
				Data.elem(out, "from_user_image_url", from == null ? "" : from.getAttribute("image"));
				Data.elem(out, "to_user_id", e.getAttribute("to_user_id"));
				out.append("</letter>");
				if (e.getAttribute("to_user_id").equals(me))
					e.setAttribute("read", "1");
			}
		});
	}

	/** Sorted by created_at, newest first (records written later come first on a tie). */
	static List<Element> newestFirst(List<Element> l) {
		java.util.Collections.reverse(l);
		l.sort(Comparator.comparing((Element e) -> e.getAttribute("created_at")).reversed());
		return l;
	}

	private static void writeMessages(Data d, List<Element> l, StringBuilder out) {
		for (Element e : l) {
			Element from = UserHandlers.user(d, e.getAttribute("user_id"));
			out.append("<message>");
			Data.elem(out, "id", e.getAttribute("id"));
			Data.elem(out, "type", e.getAttribute("type"));
			Data.elem(out, "info", e.getAttribute("info"));
			Data.elem(out, "created_at", e.getAttribute("created_at"));
			Data.elem(out, "user_id", e.getAttribute("user_id"));
			Data.elem(out, "user_name", from == null ? "系统" : UserHandlers.name(from));
			Data.elem(out, "user_image_url", from == null ? "" : from.getAttribute("image"));
			out.append("</message>");
			e.setAttribute("read", "1");
		}
	}
}
