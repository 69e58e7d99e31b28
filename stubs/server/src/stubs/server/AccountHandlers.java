/*
 * Replacement server: the account — logging in (login) and signing up (register, which logs the
 * new user in), asking users to become friends (add_friend, add_friends) and refusing such a
 * request (refuse_add_friend), finding users by name (find_users), binding a phone with a check
 * code (send_code, bind_user), feedback (user_feedback), invitations (user_invite), the password
 * (change_password), the privacy scopes (get_my_privicy, set_my_privicy) and the SNS accounts
 * bound to the user (syn_with_sns).
 *
 * Records: <user …> (data-users.xml; conf = the user's SNS accounts as a JSON array of objects
 * named like SynInfo's fields: sns, state, accessToken, accessSecret, refreshToken, expiresIn),
 * <friend_request id user_id (who asks) to_user_id info created_at>, <message …> (UserHandlers),
 * and what is written here: <bind_code phone code user_id created_at>, <feedback id user_id info
 * email created_at>, <invite id user_id channel email created_at>.
 */
package stubs.server;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Element;

import stubs.server.ReplacementServer.Fault;

final class AccountHandlers {

	/** The SNS platforms the app knows, with their titles (as YeetouchUtil lists them). */
	static final String[] SNS_NAMES = { "sina", "renren", "kaixin", "qq" };
	static final String[] SNS_TITLES = { "新浪微博", "人人网", "开心网", "腾讯微博" };

	/** A user name: a letter, then letters, digits or "_", 20 characters at most. */
	private static final Pattern USER_NAME = Pattern.compile("[A-Za-z][A-Za-z0-9_]{0,19}");
	private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
	/** A mobile number: 11 digits starting with 13..19. */
	private static final Pattern MOBILE = Pattern.compile("1[3-9]\\d{9}");
	static final int MIN_PASSWORD = 6;
	static final int MAX_FEEDBACK = 500;
	/** How long (minutes) a check code stays good. */
	static final int CODE_MINUTES = 10;

	/** The mail domains of each invite channel (the mailbox must be one of them). */
	private static final Map<String, String[]> MAIL_DOMAINS = new LinkedHashMap<String, String[]>();
	static {
		MAIL_DOMAINS.put("sina", new String[] { "sina.com", "sina.cn", "vip.sina.com" });
		MAIL_DOMAINS.put("163", new String[] { "163.com" });
		MAIL_DOMAINS.put("qq", new String[] { "qq.com", "foxmail.com" });
		MAIL_DOMAINS.put("sohu", new String[] { "sohu.com" });
		MAIL_DOMAINS.put("gmail", new String[] { "gmail.com" });
		MAIL_DOMAINS.put("hotmail", new String[] { "hotmail.com", "live.com", "outlook.com" });
	}

	private static final SecureRandom RANDOM = new SecureRandom();

	private AccountHandlers() {
	}

	static void register(ReplacementServer s) {
		Data d = s.data;
		s.register("login", (req, t, out) -> {
			String name = t.p("user_name"), pass = t.p("password");
			if (name.isEmpty() || pass.isEmpty())
				throw new Fault("请输入用户名和密码");
			Element u = byLogin(d, name);
			if (u == null)
				throw new Fault("用户不存在");
			if (!u.getAttribute("password").equals(pass))
				throw new Fault("密码错误");
			req.user = d.login(u);
			loggedIn(out, u, "登录成功，欢迎回来" + UserHandlers.name(u));
		});
		s.register("register", (req, t, out) -> {
			String name = t.p("user_name"), pass = t.p("password"), email = t.p("email").trim();
			if (name.isEmpty())
				throw new Fault("请输入用户名");
			if (!USER_NAME.matcher(name).matches())
				throw new Fault("用户名须以字母开头，由字母、数字或下划线组成，不超过20位");
			if (pass.length() < MIN_PASSWORD)
				throw new Fault("密码不能少于" + MIN_PASSWORD + "位");
			if (!EMAIL.matcher(email).matches())
				throw new Fault("请输入正确的邮箱");
			if (byName(d, name) != null)
				throw new Fault("该用户名已被注册");
			if (!d.where("user", e -> e.getAttribute("email").equalsIgnoreCase(email)).isEmpty())
				throw new Fault("该邮箱已被注册");
			Element u = d.add("user", "user_id", d.newId(), "user_name", name, "password", pass, "real_name", "", "image", "",
					"gender", "", "gender_id", "", "constellation_id", "", "birth", "", "city_id", "", "city_name", "", "phone", "",
					"email", email, "intro", t.p("intro"), "detail_scope", "all", "foot_print_scope", "all", "conf", "[]",
					"created_at", SystemHandlers.now());
			req.user = d.login(u);
			loggedIn(out, u, "注册成功，欢迎" + name);
		});
		s.register("refuse_add_friend", (req, t, out) -> {
			Data.User me = UserHandlers.requireLogin(req);
			Element asker = UserHandlers.requireUser(d, SystemHandlers.param(t, "user_id"));
			String a = asker.getAttribute("user_id");
			List<Element> asks = requests(d, a, me.id());
			if (asks.isEmpty())
				throw new Fault(UserHandlers.name(asker) + "没有向您发出好友申请");
			for (Element e : asks)
				d.remove(e);
			// the request shown in the message list goes too
			for (Element m : d.where("message", e -> "friend_request".equals(e.getAttribute("type"))
					&& e.getAttribute("user_id").equals(a) && e.getAttribute("to_user_id").equals(me.id())))
				d.remove(m);
			CheckinHandlers.notify(d, a, me, "friend_refuse", UserHandlers.name(me.el) + "拒绝了您的好友申请");
			SystemHandlers.desc(out, "已拒绝" + UserHandlers.name(asker) + "的好友申请");
		});
		s.register("add_friend", (req, t, out) -> {
			Data.User me = UserHandlers.requireLogin(req);
			Element to = UserHandlers.requireUser(d, SystemHandlers.param(t, "to_user_id"));
			String info = SystemHandlers.param(t, "info").trim();
			if (info.length() > 100)
				throw new Fault("附言不能超过100个字");
			SystemHandlers.desc(out, askFriend(d, me, to, info));
		});
		s.register("add_friends", (req, t, out) -> {
			Data.User me = UserHandlers.requireLogin(req);
			List<Element> to = new ArrayList<Element>();
			for (String id : SystemHandlers.param(t, "to_user_ids").split(",")) {
				Element u = id.trim().isEmpty() ? null : UserHandlers.requireUser(d, id.trim());
				if (u != null && !to.contains(u))
					to.add(u);
			}
			if (to.isEmpty())
				throw new Fault("请选择要添加的好友");
			int asked = 0, made = 0;
			List<String> skipped = new ArrayList<String>();
			for (Element u : to) {
				String uid = u.getAttribute("user_id");
				if (uid.equals(me.id()) || UserHandlers.isFriend(d, uid, me.id()) || !requests(d, me.id(), uid).isEmpty()) {
					skipped.add(UserHandlers.name(u));
					continue;
				}
				boolean mutual = !requests(d, uid, me.id()).isEmpty();
				askFriend(d, me, u, "");
				if (mutual)
					made++;
				else
					asked++;
			}
			if (asked + made == 0)
				throw new Fault("所选用户已是您的好友或已在等待确认");
			StringBuilder msg = new StringBuilder();
			if (asked > 0)
				msg.append("已向").append(asked).append("位用户发送好友申请");
			if (made > 0)
				msg.append(msg.length() > 0 ? "，" : "").append("新增").append(made).append("位好友");
			if (!skipped.isEmpty())
				msg.append("（").append(String.join("、", skipped)).append("已是好友或已申请）");
			SystemHandlers.desc(out, msg.toString());
		});
		s.register("find_users", (req, t, out) -> {
			String kw = t.p("user_name").trim().toLowerCase(Locale.ROOT);
			// the user himself is found too: the app opens his own page for him
			List<Element> found = new ArrayList<Element>();
			for (Element u : d.all("user")) {
				if (kw.isEmpty() || u.getAttribute("user_name").toLowerCase(Locale.ROOT).contains(kw)
						|| u.getAttribute("real_name").toLowerCase(Locale.ROOT).contains(kw))
					found.add(u);
			}
			// whole-name matches first, then in the order users signed up
			found.sort((a, b) -> Boolean.compare(!exact(a, kw), !exact(b, kw)));
			for (Element u : Data.page(found, t.start(), t.num()))
				UserHandlers.writeUser(out, d, req, u, "user");
		});
		s.register("send_code", (req, t, out) -> {
			Data.User me = UserHandlers.requireLogin(req);
			String phone = t.p("phone").replace(" ", "");
			if (!MOBILE.matcher(phone).matches()) {
				bindAnswer(out, "1", "请输入正确的手机号码");
				return;
			}
			Element owner = phoneOwner(d, phone);
			if (owner != null && owner != me.el) {
				bindAnswer(out, "1", "该手机号已绑定其他帐号");
				return;
			}
			for (Element old : d.where("bind_code", e -> e.getAttribute("user_id").equals(me.id())))
				d.remove(old);
			String code = String.format("%06d", RANDOM.nextInt(1000000));
			d.add("bind_code", "phone", phone, "code", code, "user_id", me.id(), "created_at", SystemHandlers.now());
			// no SMS here: the code reaches the user as a system message
			d.add("message", "id", d.newId(), "to_user_id", me.id(), "user_id", "", "type", "system", "info",
					"您的手机绑定验证码是" + code + "，" + CODE_MINUTES + "分钟内有效。", "created_at", SystemHandlers.now(), "read", "0");
			bindAnswer(out, "0", "验证码已发送到" + masked(phone) + "，请查收");
		});
		s.register("bind_user", (req, t, out) -> {
			Data.User me = UserHandlers.requireLogin(req);
			String phone = t.p("phone").replace(" ", ""), code = t.p("code").trim();
			if (!MOBILE.matcher(phone).matches()) {
				bindAnswer(out, "1", "请输入正确的手机号码");
				return;
			}
			if (code.isEmpty()) {
				bindAnswer(out, "1", "请输入您收到的验证码");
				return;
			}
			List<Element> sent = d.where("bind_code", e -> e.getAttribute("user_id").equals(me.id()) && e.getAttribute("phone").equals(phone));
			if (sent.isEmpty()) {
				bindAnswer(out, "1", "请先获取验证码");
				return;
			}
			Element c = sent.get(sent.size() - 1);
			if (minutesSince(c.getAttribute("created_at")) > CODE_MINUTES) {
				d.remove(c);
				bindAnswer(out, "1", "验证码已过期，请重新获取");
				return;
			}
			if (!c.getAttribute("code").equals(code)) {
				bindAnswer(out, "1", "验证码错误");
				return;
			}
			Element owner = phoneOwner(d, phone);
			if (owner != null && owner != me.el) {
				bindAnswer(out, "1", "该手机号已绑定其他帐号");
				return;
			}
			d.remove(c);
			me.el.setAttribute("phone", phone);
			me.el.setAttribute("phone_bound", "1");
			bindAnswer(out, "0", "手机" + masked(phone) + "绑定成功");
		});
		s.register("user_feedback", (req, t, out) -> {
			String info = t.p("info").trim(), email = SystemHandlers.param(t, "email").trim();
			if (info.isEmpty())
				throw new Fault("反馈内容不能为空");
			if (info.length() > MAX_FEEDBACK)
				throw new Fault("反馈内容不能超过" + MAX_FEEDBACK + "个字");
			if (!email.isEmpty() && !EMAIL.matcher(email).matches())
				throw new Fault("邮箱格式不正确");
			d.add("feedback", "id", d.newId(), "user_id", req.user == null ? "" : req.user.id(), "info", info, "email", email,
					"created_at", SystemHandlers.now());
			SystemHandlers.desc(out, "感谢您的反馈，我们会尽快处理" + (email.isEmpty() ? "" : "并回复到" + email));
		});
		s.register("user_invite", (req, t, out) -> {
			Data.User me = UserHandlers.requireLogin(req);
			String channel = t.p("channel").trim(), email = t.p("email").trim(), pass = t.p("password");
			if (!EMAIL.matcher(email).matches())
				throw new Fault("请输入正确的邮箱");
			String msg;
			if ("email".equals(channel)) {
				Element u = byLogin(d, email);
				if (u != null)
					throw new Fault(email + "已经注册，用户名是" + u.getAttribute("user_name") + "，可以直接加为好友");
				if (!d.where("invite", e -> e.getAttribute("user_id").equals(me.id()) && e.getAttribute("email").equalsIgnoreCase(email)).isEmpty())
					throw new Fault("您已经邀请过" + email);
				msg = "邀请邮件已发送到" + email;
			} else if (MAIL_DOMAINS.containsKey(channel)) {
				String domain = email.substring(email.indexOf('@') + 1).toLowerCase(Locale.ROOT);
				boolean ok = false;
				for (String dm : MAIL_DOMAINS.get(channel))
					ok |= dm.equals(domain);
				if (!ok)
					throw new Fault("请输入" + String.join("或", MAIL_DOMAINS.get(channel)) + "的邮箱帐号");
				if (pass.isEmpty())
					throw new Fault("请输入邮箱密码");
				msg = "已向" + email + "的联系人发送邀请";
			} else {
				throw new Fault("不支持的邀请方式：" + channel);
			}
			d.add("invite", "id", d.newId(), "user_id", me.id(), "channel", channel, "email", email, "created_at", SystemHandlers.now());
			SystemHandlers.desc(out, msg);
		});
		s.register("change_password", (req, t, out) -> {
			Element u = UserHandlers.requireLogin(req).el;
			String old = t.p("old_password"), pass = t.p("password");
			if (old.isEmpty())
				throw new Fault("请输入原密码");
			if (!u.getAttribute("password").equals(old))
				throw new Fault("原密码错误");
			if (pass.length() < MIN_PASSWORD)
				throw new Fault("新密码不能少于" + MIN_PASSWORD + "位");
			if (pass.equals(old))
				throw new Fault("新密码不能与原密码相同");
			u.setAttribute("password", pass);
			SystemHandlers.desc(out, "密码修改成功，下次请用新密码登录");
		});
		s.register("get_my_privicy", (req, t, out) -> {
			Element u = UserHandlers.requireLogin(req).el;
			out.append("<privicy>");
			Data.elem(out, "detail_scope", scopeOf(u, "detail_scope"));
			Data.elem(out, "foot_print_scope", scopeOf(u, "foot_print_scope"));
			out.append("</privicy>");
		});
		s.register("set_my_privicy", (req, t, out) -> {
			Element u = UserHandlers.requireLogin(req).el;
			String detail = SystemHandlers.param(t, "detail_scope").trim(), foot = SystemHandlers.param(t, "foot_print_scope").trim();
			if (detail.isEmpty() && foot.isEmpty())
				throw new Fault("请选择隐私设置");
			for (String v : new String[] { detail, foot })
				if (!v.isEmpty() && !v.matches("all|friend|none"))
					throw new Fault("隐私范围不正确：" + v);
			if (!detail.isEmpty())
				u.setAttribute("detail_scope", detail);
			if (!foot.isEmpty())
				u.setAttribute("foot_print_scope", foot);
			SystemHandlers.desc(out, "隐私设置已保存：个人资料" + scopeName(scopeOf(u, "detail_scope")) + "，足迹"
					+ scopeName(scopeOf(u, "foot_print_scope")));
		});
		s.register("syn_with_sns", (req, t, out) -> {
			Element u = UserHandlers.requireLogin(req).el;
			String sns = t.p("sns_name").trim(), state = SystemHandlers.param(t, "state").trim();
			int i = java.util.Arrays.asList(SNS_NAMES).indexOf(sns);
			if (i < 0)
				throw new Fault("不支持的平台：" + sns);
			List<Map<String, String>> conf = parseConf(u.getAttribute("conf"));
			conf.removeIf(o -> sns.equals(o.get("sns")));
			if (state.isEmpty() || "0".equals(state)) {
				u.setAttribute("conf", writeConf(conf));
				SystemHandlers.desc(out, "已解除" + SNS_TITLES[i] + "的绑定");
				return;
			}
			String token = SystemHandlers.param(t, "access_token").trim();
			if (token.isEmpty())
				throw new Fault("缺少" + SNS_TITLES[i] + "的授权信息");
			Map<String, String> o = new LinkedHashMap<String, String>();
			o.put("sns", sns);
			o.put("state", state);
			o.put("accessToken", token);
			o.put("accessSecret", SystemHandlers.param(t, "access_secret"));
			o.put("refreshToken", SystemHandlers.param(t, "refresh_token"));
			o.put("expiresIn", SystemHandlers.param(t, "expires_in"));
			conf.add(o);
			u.setAttribute("conf", writeConf(conf));
			SystemHandlers.desc(out, "已绑定" + SNS_TITLES[i]);
		});
	}

	// ---- login answer --------------------------------------------------------------------------

	/** The answer of login and register: status, desc, the user and his SNS accounts. */
	private static void loggedIn(StringBuilder out, Element u, String desc) {
		SystemHandlers.desc(out, desc);
		out.append("<user>");
		Data.elem(out, "user_id", u.getAttribute("user_id"));
		Data.elem(out, "user_name", u.getAttribute("user_name"));
		Data.elem(out, "image", u.getAttribute("image"));
		Data.elem(out, "gender", u.getAttribute("gender"));
		Data.elem(out, "conf", u.getAttribute("conf").isEmpty() ? "[]" : u.getAttribute("conf"));
		out.append("</user><synl>");
		List<Map<String, String>> conf = parseConf(u.getAttribute("conf"));
		for (int i = 0; i < SNS_NAMES.length; i++) {
			String state = "0";
			for (Map<String, String> o : conf)
				if (SNS_NAMES[i].equals(o.get("sns"))) {
					String st = o.containsKey("state") ? o.get("state") : "";
					state = !st.isEmpty() ? st : (o.getOrDefault("accessToken", "").isEmpty() ? "0" : "1");
				}
			String n = SNS_NAMES[i];
			out.append("<syn syni=\"").append(i + 1).append("\" synt=\"").append(attr(SNS_TITLES[i]))
					.append("\" syn0mg=\"").append(attr(Data.abs("/img/sns_" + n + "_off.png")))
					.append("\" syn1mg=\"").append(attr(Data.abs("/img/sns_" + n + "_on.png")))
					.append("\" syns=\"").append(attr(state)).append("\" sns_name=\"").append(n).append("\">")
					.append(Data.esc(Data.abs("/img/sns_" + n + ".png"))).append("</syn>");
		}
		out.append("</synl>");
	}

	private static String attr(String s) {
		return Data.esc(s).replace("\"", "&quot;");
	}

	/** The user a login name names: the user name (any case), else the e-mail, else the bound phone. */
	static Element byLogin(Data d, String name) {
		Element u = byName(d, name);
		if (u != null)
			return u;
		List<Element> l = d.where("user", e -> !e.getAttribute("email").isEmpty() && e.getAttribute("email").equalsIgnoreCase(name));
		if (l.isEmpty())
			l = d.where("user", e -> "1".equals(e.getAttribute("phone_bound")) && e.getAttribute("phone").equals(name));
		return l.isEmpty() ? null : l.get(0);
	}

	static Element byName(Data d, String name) {
		List<Element> l = d.where("user", e -> e.getAttribute("user_name").equalsIgnoreCase(name));
		return l.isEmpty() ? null : l.get(0);
	}

	private static boolean exact(Element u, String kw) {
		return !kw.isEmpty() && (u.getAttribute("user_name").equalsIgnoreCase(kw) || u.getAttribute("real_name").equalsIgnoreCase(kw));
	}

	// ---- friends -------------------------------------------------------------------------------

	/** The pending requests of one user to another. */
	static List<Element> requests(Data d, String from, String to) {
		return d.where("friend_request", e -> e.getAttribute("user_id").equals(from) && e.getAttribute("to_user_id").equals(to));
	}

	/**
	 * Asks a user to become a friend: a friend_request record and a message to him. When he has
	 * asked first, the two become friends at once. Returns the message for the asker.
	 */
	static String askFriend(Data d, Data.User me, Element to, String info) throws Fault {
		String uid = to.getAttribute("user_id"), name = UserHandlers.name(to);
		if (uid.equals(me.id()))
			throw new Fault("不能加自己为好友");
		if (UserHandlers.isFriend(d, uid, me.id()))
			throw new Fault("您和" + name + "已经是好友了");
		if (!requests(d, me.id(), uid).isEmpty())
			throw new Fault("您已经向" + name + "发送过好友申请，请等待对方确认");
		String now = SystemHandlers.now();
		if (!requests(d, uid, me.id()).isEmpty()) {
			for (Element e : requests(d, uid, me.id()))
				d.remove(e);
			d.add("friend", "user_id", uid, "friend_id", me.id(), "created_at", now);
			CheckinHandlers.notify(d, uid, me, "friend_agree", UserHandlers.name(me.el) + "同意了您的好友申请");
			return name + "也申请过加您为好友，你们已经是好友了";
		}
		d.add("friend_request", "id", d.newId(), "user_id", me.id(), "to_user_id", uid, "info", info, "created_at", now);
		CheckinHandlers.notify(d, uid, me, "friend_request",
				UserHandlers.name(me.el) + "请求加您为好友" + (info.isEmpty() ? "" : "：" + info));
		return "已向" + name + "发送好友申请，等待对方确认";
	}

	// ---- phone binding -------------------------------------------------------------------------

	private static void bindAnswer(StringBuilder out, String flg, String desc) {
		Data.elem(out, "status", flg);
		Data.elem(out, "flg", flg);
		Data.elem(out, "desc", desc);
	}

	/** The user whose bound phone this is, or null. */
	private static Element phoneOwner(Data d, String phone) {
		List<Element> l = d.where("user", e -> "1".equals(e.getAttribute("phone_bound")) && e.getAttribute("phone").equals(phone));
		return l.isEmpty() ? null : l.get(0);
	}

	private static String masked(String phone) {
		return phone.substring(0, 3) + "****" + phone.substring(7);
	}

	/** Whole minutes from a "yyyy-MM-dd HH:mm:ss" time (China time) to now. */
	static long minutesSince(String time) {
		try {
			java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			f.setTimeZone(java.util.TimeZone.getTimeZone("Asia/Shanghai"));
			return (System.currentTimeMillis() - f.parse(time).getTime()) / 60000;
		} catch (Exception e) {
			return Long.MAX_VALUE;
		}
	}

	// ---- privacy -------------------------------------------------------------------------------

	private static String scopeOf(Element u, String attr) {
		String v = u.getAttribute(attr);
		return v.isEmpty() ? "all" : v;
	}

	private static String scopeName(String scope) {
		return "all".equals(scope) ? "所有人可见" : "friend".equals(scope) ? "仅好友可见" : "仅自己可见";
	}

	// ---- SNS accounts (conf) -------------------------------------------------------------------

	private static final Pattern OBJECT = Pattern.compile("\\{([^{}]*)\\}");
	private static final Pattern PAIR = Pattern.compile("\"([^\"]+)\"\\s*:\\s*(\"((?:[^\"\\\\]|\\\\.)*)\"|[^,}\\s]+)");

	/** The objects of a conf JSON array (flat objects of strings, numbers or booleans). */
	static List<Map<String, String>> parseConf(String conf) {
		List<Map<String, String>> l = new ArrayList<Map<String, String>>();
		if (conf == null)
			return l;
		Matcher o = OBJECT.matcher(conf);
		while (o.find()) {
			Map<String, String> m = new LinkedHashMap<String, String>();
			Matcher p = PAIR.matcher(o.group(1));
			while (p.find())
				m.put(p.group(1), p.group(3) != null ? p.group(3).replace("\\\"", "\"").replace("\\\\", "\\") : p.group(2));
			l.add(m);
		}
		return l;
	}

	static String writeConf(List<Map<String, String>> conf) {
		StringBuilder s = new StringBuilder("[");
		for (Map<String, String> o : conf) {
			if (s.length() > 1)
				s.append(',');
			s.append('{');
			boolean first = true;
			for (Map.Entry<String, String> e : o.entrySet()) {
				if (!first)
					s.append(',');
				first = false;
				s.append('"').append(e.getKey()).append("\":\"")
						.append((e.getValue() == null ? "" : e.getValue()).replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
			}
			s.append('}');
		}
		return s.append(']').toString();
	}
}
