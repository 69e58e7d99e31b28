/*
 * Replacement server: a client's channels — all of them with the list of their tags (channels),
 * those with one tag (get_channels_by_tag) — and the home page of a personal client
 * (get_personal_detail: its fields, its skin in the form PersonalDetailTask reads, and its
 * channels, last). The entries of a channel (channel_infos) are answered by ChannelHandlers.
 *
 * Records: <channel id poi_id name style image_url channel_type tag> (tag: one or more tags,
 * comma separated), a client's <personal_skin bg_color sns_position> child with <tag channel
 * group more …/>, <menu name image_url/>…, <function style name order/>…, <page style name/>…
 * (data-channels.xml).
 */
package stubs.server;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

import stubs.server.ReplacementServer.Fault;

final class ChannelListHandlers {

	private ChannelListHandlers() {
	}

	static void register(ReplacementServer s) {
		Data d = s.data;
		s.register("channels", (req, t, out) -> {
			Element c = ClientHandlers.client(d, SystemHandlers.param(t, "poi_id"));
			List<Element> l = channels(d, c);
			Set<String> tags = new LinkedHashSet<String>();
			for (Element ch : l)
				tags.addAll(tags(ch));
			Data.elem(out, "tags", String.join(",", tags));
			for (Element ch : l)
				channel(out, ch);
		});
		s.register("get_channels_by_tag", (req, t, out) -> {
			Element c = ClientHandlers.client(d, SystemHandlers.param(t, "poi_id"));
			String tag = SystemHandlers.param(t, "tag").trim();
			if (tag.isEmpty())
				throw new Fault("请选择标签");
			for (Element ch : channels(d, c))
				if (tags(ch).contains(tag))
					channel(out, ch);
		});
		s.register("get_personal_detail", (req, t, out) -> {
			Element c = ClientHandlers.client(d, SystemHandlers.param(t, "poi_id"));
			List<Element> skin = Data.children(c, "personal_skin");
			if (skin.isEmpty())
				throw new Fault(c.getAttribute("name") + "没有个人主页");
			for (String f : new String[] { "id", "poi_id", "name", "image_url", "logo_image_url", "banner", "remark_num",
					"visit_counts", "kpi1_name", "kpi2_name", "kpi3_name", "poi_lat", "poi_lon", "push_period",
					"startup_image_url", "download_url" })
				Data.elem(out, f, c.getAttribute(f));
			Data.elem(out, "skin", skinJson(skin.get(0)));
			// the parser reads channels until </channels>: they come last
			out.append("<channels>");
			for (Element ch : channels(d, c))
				channel(out, ch);
			out.append("</channels>");
			// the visit counts
			c.setAttribute("visit_counts", String.valueOf(Data.toInt(c.getAttribute("visit_counts"), 0) + 1));
		});
	}

	/** A client's channels in file order. */
	static List<Element> channels(Data d, Element client) {
		String poi = client.getAttribute("poi_id");
		return d.where("channel", e -> e.getAttribute("poi_id").equals(poi));
	}

	private static List<String> tags(Element ch) {
		List<String> l = new ArrayList<String>();
		for (String tag : ch.getAttribute("tag").split(","))
			if (!tag.trim().isEmpty())
				l.add(tag.trim());
		return l;
	}

	/** Writes a channel with the fields of ChannelInfo. */
	private static void channel(StringBuilder out, Element ch) {
		out.append("<channel>");
		for (String f : new String[] { "id", "name", "style", "image_url", "channel_type" })
			Data.elem(out, f, ch.getAttribute(f));
		out.append("</channel>");
	}

	/**
	 * The skin of a personal client as PersonalDetailTask reads it: {"bg_color":…, "tag":{…},
	 * "menu_bar":{"menus":[{name, image_url}…]}, "sns":{"position":…}, "functions":[{style, name,
	 * order}…], "pages":[{"page":{style, name}}…]}.
	 */
	static String skinJson(Element skin) {
		StringBuilder j = new StringBuilder("{");
		j.append("\"bg_color\":").append(str(skin.getAttribute("bg_color")));
		j.append(",\"tag\":");
		List<Element> tag = Data.children(skin, "tag");
		j.append(tag.isEmpty() ? "{}" : object(tag.get(0)));
		j.append(",\"menu_bar\":{\"menus\":").append(array(skin, "menu", false)).append('}');
		j.append(",\"sns\":{\"position\":").append(str(skin.getAttribute("sns_position"))).append('}');
		j.append(",\"functions\":").append(array(skin, "function", false));
		j.append(",\"pages\":").append(array(skin, "page", true));
		return j.append('}').toString();
	}

	private static String array(Element skin, String tag, boolean wrapped) {
		StringBuilder j = new StringBuilder("[");
		for (Element e : Data.children(skin, tag)) {
			if (j.length() > 1)
				j.append(',');
			j.append(wrapped ? "{\"" + tag + "\":" + object(e) + "}" : object(e));
		}
		return j.append(']').toString();
	}

	/** An element's attributes as a JSON object of strings (paths "/img/…" made absolute). */
	private static String object(Element e) {
		StringBuilder j = new StringBuilder("{");
		NamedNodeMap at = e.getAttributes();
		for (int i = 0; i < at.getLength(); i++) {
			if (i > 0)
				j.append(',');
			j.append(str(at.item(i).getNodeName())).append(':').append(str(Data.abs(at.item(i).getNodeValue())));
		}
		return j.append('}').toString();
	}

	private static String str(String s) {
		return "\"" + (s == null ? "" : s.replace("\\", "\\\\").replace("\"", "\\\"")) + "\"";
	}
}
