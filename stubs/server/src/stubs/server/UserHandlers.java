/*
 * Replacement server: users — personal info (get_personal_info), users near the caller
 * (get_users_around), changing one's info and head picture (change_personal_info, change_head),
 * agreeing to a friend request (agree_add_friend) and the counters of the user's panel
 * (get_my_panel). Also the user helpers the other areas share: the logged-in user, looking users
 * up, friendship and the visibility scopes, and the <user> answer element.
 *
 * Records (data-users.xml): <user user_id user_name password real_name image gender gender_id
 * constellation_id birth city_id city_name phone email detail_scope foot_print_scope conf lat lon>,
 * <friend user_id friend_id> (one record per pair, either direction), <friend_request id user_id
 * (who asks) to_user_id info created_at>, <message id to_user_id user_id type info created_at read>.
 */
package stubs.server;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.w3c.dom.Element;

import stubs.server.ReplacementServer.Fault;
import stubs.server.ReplacementServer.Request;

final class UserHandlers {

	/** How far (metres) get_users_around looks. */
	static final double AROUND_RADIUS = 10000;

	private UserHandlers() {
	}

	static void register(ReplacementServer s) {
		Data d = s.data;
		s.register("get_personal_info", (req, t, out) -> {
			Element u = userOrMe(d, req, t.p("user_id"));
			writeUser(out, d, req, u, "user");
		});
		s.register("get_users_around", (req, t, out) -> {
			SearchHandlers.requirePosition(req);
			double lat = Data.toDouble(req.q("lat"), 0), lon = Data.toDouble(req.q("lon"), 0);
			String me = req.user == null ? "" : req.user.id();
			if (req.user != null) {
				// the caller is now here
				req.user.el.setAttribute("lat", req.q("lat"));
				req.user.el.setAttribute("lon", req.q("lon"));
			}
			List<Element> near = new ArrayList<Element>();
			for (Element u : d.all("user")) {
				if (u.getAttribute("user_id").equals(me) || u.getAttribute("lat").isEmpty())
					continue;
				double m = Data.distance(lat, lon, Data.toDouble(u.getAttribute("lat"), 0), Data.toDouble(u.getAttribute("lon"), 0));
				if (m <= AROUND_RADIUS)
					near.add(u);
			}
			near.sort((a, b) -> Double.compare(
					Data.distance(lat, lon, Data.toDouble(a.getAttribute("lat"), 0), Data.toDouble(a.getAttribute("lon"), 0)),
					Data.distance(lat, lon, Data.toDouble(b.getAttribute("lat"), 0), Data.toDouble(b.getAttribute("lon"), 0))));
			for (Element u : Data.page(near, t.start(), t.num())) {
				out.append("<user>");
				userFields(out, d, req, u);
				Data.elem(out, "distance", String.valueOf(Math.round(Data.distance(lat, lon,
						Data.toDouble(u.getAttribute("lat"), 0), Data.toDouble(u.getAttribute("lon"), 0)))));
				out.append("</user>");
			}
		});
		s.register("change_personal_info", (req, t, out) -> {
			Element u = requireLogin(req).el;
			changeInfo(d, t, u);
			SystemHandlers.desc(out, "个人信息修改成功");
		});
		s.register("change_head", (req, t, out) -> {
			Element u = requireLogin(req).el;
			if (req.upload == null || req.upload.length == 0)
				throw new Fault("请选择头像图片");
			String img = SystemHandlers.uploadedImage(req, "head_" + u.getAttribute("user_id") + "_" + d.newId());
			u.setAttribute("image", img);
			SystemHandlers.desc(out, "头像修改成功");
			Data.elem(out, "image", img);
		});
		s.register("agree_add_friend", (req, t, out) -> {
			Element me = requireLogin(req).el;
			Element asker = requireUser(d, t.p("user_id"));
			String a = asker.getAttribute("user_id"), m = me.getAttribute("user_id");
			if (a.equals(m))
				throw new Fault("不能加自己为好友");
			if (isFriend(d, a, m))
				throw new Fault("你们已经是好友了");
			List<Element> asks = d.where("friend_request",
					e -> e.getAttribute("user_id").equals(a) && e.getAttribute("to_user_id").equals(m));
			asks.addAll(d.where("message", e -> e.getAttribute("type").equals("friend_request")
					&& e.getAttribute("user_id").equals(a) && e.getAttribute("to_user_id").equals(m)));
			if (asks.isEmpty())
				throw new Fault(name(asker) + "没有向您发出好友申请");
			// the request is answered: it and its message go
			for (Element e : asks)
				d.remove(e);
			d.add("friend", "user_id", a, "friend_id", m, "created_at", SystemHandlers.now());
			d.add("message", "id", d.newId(), "to_user_id", a, "user_id", m, "type", "friend_agree", "info",
					name(me) + "同意了您的好友申请", "created_at", SystemHandlers.now(), "read", "0");
			SystemHandlers.desc(out, "您和" + name(asker) + "已经是好友了");
		});
		s.register("get_my_panel", (req, t, out) -> {
			String m = requireLogin(req).id();
			int unread = d.where("message", e -> e.getAttribute("to_user_id").equals(m) && !"1".equals(e.getAttribute("read"))).size()
					+ d.where("letter", e -> e.getAttribute("to_user_id").equals(m) && !"1".equals(e.getAttribute("read"))).size()
					+ d.where("shared_msg", e -> e.getAttribute("to_user_id").equals(m) && !"1".equals(e.getAttribute("read"))).size();
			Data.elem(out, "msg_counts", String.valueOf(unread));
			Data.elem(out, "friend_counts", String.valueOf(friendIds(d, m).size()));
			Data.elem(out, "fav_counts", String.valueOf(d.where("fav", e -> e.getAttribute("user_id").equals(m)).size()));
		});
	}

	// ---- shared helpers ------------------------------------------------------------------------

	/** The logged-in user, or the fault asking to log in. */
	static Data.User requireLogin(Request req) throws Fault {
		if (req.user == null)
			throw new Fault("请先登录");
		return req.user;
	}

	static Element user(Data d, String id) {
		return id == null || id.isEmpty() ? null : d.find("user", "user_id", id);
	}

	static Element requireUser(Data d, String id) throws Fault {
		if (id == null || id.isEmpty() || "0".equals(id))
			throw new Fault("缺少用户id");
		Element u = user(d, id);
		if (u == null)
			throw new Fault("用户不存在");
		return u;
	}

	/** The user with this id; an empty id means the logged-in user. */
	static Element userOrMe(Data d, Request req, String id) throws Fault {
		if (id == null || id.isEmpty() || "0".equals(id) || "null".equals(id))
			return requireLogin(req).el;
		return requireUser(d, id);
	}

	/** The name the app shows: the real name when set, else the user name. */
	static String name(Element u) {
		if (u == null)
			return "";
		String r = u.getAttribute("real_name");
		return r.isEmpty() ? u.getAttribute("user_name") : r;
	}

	static boolean isFriend(Data d, String a, String b) {
		if (a == null || b == null || a.isEmpty() || b.isEmpty())
			return false;
		return !d.where("friend", e -> (e.getAttribute("user_id").equals(a) && e.getAttribute("friend_id").equals(b))
				|| (e.getAttribute("user_id").equals(b) && e.getAttribute("friend_id").equals(a))).isEmpty();
	}

	static List<String> friendIds(Data d, String id) {
		List<String> l = new ArrayList<String>();
		for (Element e : d.all("friend")) {
			if (e.getAttribute("user_id").equals(id))
				l.add(e.getAttribute("friend_id"));
			else if (e.getAttribute("friend_id").equals(id))
				l.add(e.getAttribute("user_id"));
		}
		return l;
	}

	/**
	 * Whether the viewer may see what the owner shows with this scope: "all" everyone, "friend"
	 * friends, anything else only the owner.
	 */
	static boolean canSee(Data d, Request req, Element owner, String scope) {
		String o = owner.getAttribute("user_id");
		String v = req.user == null ? "" : req.user.id();
		if (o.equals(v))
			return true;
		if ("all".equals(scope) || scope.isEmpty())
			return true;
		return "friend".equals(scope) && isFriend(d, o, v);
	}

	/** Writes a user as {@code <tag>} with the fields of UserInfo, as the viewer may see them. */
	static void writeUser(StringBuilder out, Data d, Request req, Element u, String tag) {
		out.append('<').append(tag).append('>');
		userFields(out, d, req, u);
		out.append("</").append(tag).append('>');
	}

	static void userFields(StringBuilder out, Data d, Request req, Element u) {
		String id = u.getAttribute("user_id");
		boolean details = canSee(d, req, u, u.getAttribute("detail_scope"));
		Data.elem(out, "user_id", id);
		Data.elem(out, "user_name", u.getAttribute("user_name"));
		Data.elem(out, "real_name", u.getAttribute("real_name"));
		Data.elem(out, "image", u.getAttribute("image"));
		Data.elem(out, "gender", u.getAttribute("gender"));
		Data.elem(out, "gender_id", u.getAttribute("gender_id"));
		Data.elem(out, "city_id", u.getAttribute("city_id"));
		Data.elem(out, "city_name", u.getAttribute("city_name"));
		Data.elem(out, "constellation_id", details ? u.getAttribute("constellation_id") : "");
		Data.elem(out, "birth", details ? u.getAttribute("birth") : "");
		Data.elem(out, "phone", details ? u.getAttribute("phone") : "");
		Data.elem(out, "email", details ? u.getAttribute("email") : "");
		Data.elem(out, "detail_scope", u.getAttribute("detail_scope"));
		Data.elem(out, "foot_print_scope", u.getAttribute("foot_print_scope"));
		Data.elem(out, "is_friend", req.user != null && isFriend(d, id, req.user.id()) ? "1" : "0");
	}

	private static final Pattern DATE = Pattern.compile("\\d{4}-\\d{2}-\\d{2}");
	private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
	private static final Pattern PHONE = Pattern.compile("[0-9+\\- ]{5,20}");

	/** change_personal_info: each field sent is checked and kept; fields not sent stay. */
	private static void changeInfo(Data d, ReplacementServer.Task t, Element u) throws Fault {
		String realName = t.p("real_name"), gender = t.p("gender"), cons = t.p("constellation"), birth = t.p("birth"),
				city = t.p("city_id"), phone = t.p("phone"), email = t.p("email");
		if (has(t, "real_name") && realName.length() > 20)
			throw new Fault("姓名不能超过20个字");
		if (has(t, "gender") && !gender.equals("1") && !gender.equals("2"))
			throw new Fault("性别不正确");
		if (has(t, "constellation") && !cons.isEmpty()) {
			int c = SystemHandlers.number(cons, "星座不正确");
			if (c < 1 || c > 12)
				throw new Fault("星座不正确");
		}
		if (has(t, "birth") && !birth.isEmpty() && !DATE.matcher(birth).matches())
			throw new Fault("生日格式应为yyyy-MM-dd");
		Element cityEl = null;
		if (has(t, "city_id") && !city.isEmpty()) {
			cityEl = d.find("city", "id", city);
			if (cityEl == null)
				throw new Fault("城市不存在");
		}
		if (has(t, "phone") && !phone.isEmpty() && !PHONE.matcher(phone).matches())
			throw new Fault("电话号码不正确");
		if (has(t, "email") && !email.isEmpty() && !EMAIL.matcher(email).matches())
			throw new Fault("邮箱格式不正确");
		if (has(t, "real_name"))
			u.setAttribute("real_name", realName);
		if (has(t, "gender")) {
			u.setAttribute("gender_id", gender);
			u.setAttribute("gender", gender.equals("1") ? "男" : "女");
		}
		if (has(t, "constellation"))
			u.setAttribute("constellation_id", cons);
		if (has(t, "birth"))
			u.setAttribute("birth", birth);
		if (has(t, "city_id")) {
			u.setAttribute("city_id", city);
			u.setAttribute("city_name", cityEl == null ? "" : cityEl.getAttribute("name"));
		}
		if (has(t, "phone"))
			u.setAttribute("phone", phone);
		if (has(t, "email"))
			u.setAttribute("email", email);
	}

	/** Whether the request has this parameter element at all (a null field is left out). */
	private static boolean has(ReplacementServer.Task t, String name) {
		return !Data.children(t.el, name).isEmpty();
	}
}
