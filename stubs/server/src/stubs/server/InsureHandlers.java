/*
 * Replacement server: insurance at a shop — the kinds a shop offers (get_insurance_types), asking
 * for offers (insure: every insurer answers with an offer priced from the kind's base price and
 * its own rate), the open offers (get_my_insurance), agreeing to or refusing an offer
 * (insure_confirm: agreeing makes a policy and closes the other offers of the same request), the
 * policies held (get_my_policies) and the agents that handle policy and claim queries
 * (insure_policy_query, insure_claim_query).
 *
 * Records (data-services.xml): <insurance_type poi_id name base_price>, <insurer id company rate
 * info>, <insurance_agent id name phone url image_url policy ("1" = handles policy queries) claim
 * ("1" = claims)>; written here: <insure_request id user_id poi_id biz_type info phone created_at>,
 * <insure_offer id request_id user_id poi_id name company price info created_at state ("" open,
 * "agreed", "refused")>, <policy id user_id poi_id offer_id number name company price created_at>.
 */
package stubs.server;

import java.util.List;

import org.w3c.dom.Element;

import stubs.server.ReplacementServer.Fault;

final class InsureHandlers {

	private static final java.util.regex.Pattern PHONE = java.util.regex.Pattern.compile("(1[3-9]\\d{9})|(0\\d{2,3}-?\\d{7,8})");

	private InsureHandlers() {
	}

	static void register(ReplacementServer s) {
		Data d = s.data;
		s.register("get_insurance_types", (req, t, out) -> {
			Element shop = SearchHandlers.requireShop(d, SystemHandlers.param(t, "poi_id"));
			for (Element ty : types(d, shop))
				Data.elem(out, "type", ty.getAttribute("name"));
		});
		s.register("insure", (req, t, out) -> {
			Data.User me = UserHandlers.requireLogin(req);
			String uid = SystemHandlers.param(t, "user_id");
			if (!uid.isEmpty() && !"0".equals(uid) && !uid.equals(me.id()))
				throw new Fault("只能为自己投保");
			Element shop = SearchHandlers.requireShop(d, SystemHandlers.param(t, "poi_id"));
			String kind = SystemHandlers.param(t, "biz_type").trim(), info = SystemHandlers.param(t, "info").trim(),
					phone = SystemHandlers.param(t, "phone").replace(" ", "");
			if (kind.isEmpty())
				throw new Fault("请选择保险种类");
			Element type = null;
			for (Element ty : types(d, shop))
				if (ty.getAttribute("name").equals(kind))
					type = ty;
			if (type == null)
				throw new Fault(shop.getAttribute("name") + "不提供" + kind);
			if (!PHONE.matcher(phone).matches())
				throw new Fault("请输入正确的联系电话");
			if (info.length() > 200)
				throw new Fault("说明不能超过200个字");
			String poi = SearchHandlers.shopId(shop), now = SystemHandlers.now(), rid = d.newId();
			d.add("insure_request", "id", rid, "user_id", me.id(), "poi_id", poi, "biz_type", kind, "info", info, "phone", phone,
					"created_at", now);
			double base = Data.toDouble(type.getAttribute("base_price"), 0);
			List<Element> insurers = d.all("insurer");
			for (Element ins : insurers) {
				long price = Math.round(base * Data.toDouble(ins.getAttribute("rate"), 1));
				d.add("insure_offer", "id", d.newId(), "request_id", rid, "user_id", me.id(), "poi_id", poi, "name", kind,
						"company", ins.getAttribute("company"), "price", String.valueOf(price), "info", ins.getAttribute("info"),
						"created_at", now, "state", "");
			}
			SystemHandlers.desc(out, "投保信息已提交，收到" + insurers.size() + "份" + kind + "报价，请在“我的报价”中查看");
		});
		s.register("get_my_insurance", (req, t, out) -> {
			String me = UserHandlers.requireLogin(req).id();
			String poi = SearchHandlers.shopId(SearchHandlers.requireShop(d, SystemHandlers.param(t, "poi_id")));
			List<Element> l = d.where("insure_offer", e -> e.getAttribute("user_id").equals(me)
					&& e.getAttribute("poi_id").equals(poi) && e.getAttribute("state").isEmpty());
			// the newest request first, its cheapest offer first
			l.sort(java.util.Comparator.comparing((Element e) -> e.getAttribute("created_at")).reversed()
					.thenComparingDouble(e -> Data.toDouble(e.getAttribute("price"), 0)));
			for (Element o : l) {
				out.append("<offer>");
				for (String f : new String[] { "id", "name", "company", "price", "info", "created_at" })
					Data.elem(out, f, o.getAttribute(f));
				out.append("</offer>");
			}
		});
		s.register("insure_confirm", (req, t, out) -> {
			String me = UserHandlers.requireLogin(req).id();
			String id = SystemHandlers.param(t, "offer_id"), refuse = SystemHandlers.param(t, "refuse").trim();
			if (id.isEmpty())
				throw new Fault("缺少报价id");
			Element o = d.find("insure_offer", "id", id);
			if (o == null || !o.getAttribute("user_id").equals(me))
				throw new Fault("报价不存在");
			if (!o.getAttribute("state").isEmpty())
				throw new Fault("该报价已经" + ("agreed".equals(o.getAttribute("state")) ? "同意" : "拒绝") + "过了");
			if ("1".equals(refuse)) {
				o.setAttribute("state", "refused");
				SystemHandlers.desc(out, "已拒绝" + o.getAttribute("company") + "的报价");
				return;
			}
			if (!"0".equals(refuse))
				throw new Fault("请选择同意或拒绝");
			o.setAttribute("state", "agreed");
			for (Element other : d.where("insure_offer", e -> e.getAttribute("request_id").equals(o.getAttribute("request_id"))
					&& e.getAttribute("state").isEmpty()))
				other.setAttribute("state", "refused");
			String number = "BD" + SystemHandlers.now().substring(0, 10).replace("-", "") + o.getAttribute("id");
			d.add("policy", "id", d.newId(), "user_id", me, "poi_id", o.getAttribute("poi_id"), "offer_id", id, "number", number,
					"name", o.getAttribute("name"), "company", o.getAttribute("company"), "price", o.getAttribute("price"),
					"created_at", SystemHandlers.now());
			SystemHandlers.desc(out, "已同意" + o.getAttribute("company") + "的报价，保单号" + number);
		});
		s.register("get_my_policies", (req, t, out) -> {
			String me = UserHandlers.requireLogin(req).id();
			String poi = SearchHandlers.shopId(SearchHandlers.requireShop(d, SystemHandlers.param(t, "poi_id")));
			for (Element p : MessageHandlers.newestFirst(d.where("policy",
					e -> e.getAttribute("user_id").equals(me) && e.getAttribute("poi_id").equals(poi))))
				Data.elem(out, "policy", p.getAttribute("number") + " " + p.getAttribute("company") + " " + p.getAttribute("name")
						+ " 保费" + p.getAttribute("price") + "元 " + p.getAttribute("created_at").substring(0, 10) + "生效");
		});
		s.register("insure_policy_query", (req, t, out) -> agents(d, "policy", out));
		s.register("insure_claim_query", (req, t, out) -> agents(d, "claim", out));
	}

	/** The kinds of insurance a shop offers. */
	private static List<Element> types(Data d, Element shop) {
		String poi = SearchHandlers.shopId(shop);
		return d.where("insurance_type", e -> e.getAttribute("poi_id").equals(poi));
	}

	/** The agents that handle one kind of query. */
	private static void agents(Data d, String kind, StringBuilder out) {
		for (Element a : d.where("insurance_agent", e -> "1".equals(e.getAttribute(kind)))) {
			out.append("<agent>");
			for (String f : new String[] { "id", "name", "phone", "url", "image_url" })
				Data.elem(out, f, a.getAttribute(f));
			out.append("</agent>");
		}
	}
}
