/*
 * Replacement server's data: the seed file stubs/server/data/data.xml (one element per record, its
 * fields as attributes named like the answer's child elements) and what the app writes during the
 * server's run (users, sessions, remarks, messages...), kept in the same document in memory so that
 * a write is seen by the next read.
 */
package stubs.server;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class Data {

	/** A signed-up user and the session token (<mt>) of the last login. */
	public static class User {
		public final Element el;
		public String session;

		User(Element el) {
			this.el = el;
		}

		public String id() {
			return el.getAttribute("user_id");
		}
	}

	private final Document doc;
	private final Element root;
	private int nextId = 90000;

	public Data(Document doc) {
		this.doc = doc;
		this.root = doc.getDocumentElement();
	}

	/**
	 * Loads the seed data from the class path (stubs/server/data is a test resource folder):
	 * data.xml and the files its {@code <include file=…/>} records name, merged into one document.
	 */
	public static Data load() throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		Document doc;
		try (InputStream in = Data.class.getResourceAsStream("/data.xml")) {
			doc = f.newDocumentBuilder().parse(in);
		}
		for (Element inc : children(doc.getDocumentElement(), "include")) {
			try (InputStream in = Data.class.getResourceAsStream("/" + inc.getAttribute("file"))) {
				for (Element e : children(f.newDocumentBuilder().parse(in).getDocumentElement(), null))
					doc.getDocumentElement().appendChild(doc.importNode(e, true));
			}
		}
		return new Data(doc);
	}

	// ---- records -------------------------------------------------------------------------------

	/** Every record with this tag, in file order. */
	public synchronized List<Element> all(String tag) {
		return children(root, tag);
	}

	public synchronized List<Element> where(String tag, Predicate<Element> p) {
		List<Element> l = new ArrayList<Element>();
		for (Element e : all(tag))
			if (p.test(e))
				l.add(e);
		return l;
	}

	/** The record with this tag whose attribute {@code key} is {@code value}, or null. */
	public synchronized Element find(String tag, String key, String value) {
		for (Element e : all(tag))
			if (e.getAttribute(key).equals(value))
				return e;
		return null;
	}

	/** Adds a record (what the app writes) with attributes given as name, value pairs. */
	public synchronized Element add(String tag, String... kv) {
		Element e = doc.createElement(tag);
		for (int i = 0; i + 1 < kv.length; i += 2)
			e.setAttribute(kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
		root.appendChild(e);
		return e;
	}

	public synchronized void remove(Element e) {
		if (e != null && e.getParentNode() != null)
			e.getParentNode().removeChild(e);
	}

	public synchronized String newId() {
		return String.valueOf(nextId++);
	}

	// ---- users and sessions --------------------------------------------------------------------

	public synchronized User userBySession(String mt) {
		if (mt == null || mt.isEmpty())
			return null;
		Element e = find("user", "session", mt);
		return e == null ? null : user(e);
	}

	public User user(Element e) {
		User u = new User(e);
		u.session = e.getAttribute("session");
		return u;
	}

	/** Starts a new session for the user and returns it. */
	public synchronized User login(Element userEl) {
		userEl.setAttribute("session", UUID.randomUUID().toString().replace("-", ""));
		return user(userEl);
	}

	// ---- settings of the server ----------------------------------------------------------------

	public String currentVersion() {
		return root.getAttribute("current_version");
	}

	public String minVersion() {
		return root.getAttribute("min_version");
	}

	public String updateInfo() {
		return root.getAttribute("update_info");
	}

	public String downloadUrl() {
		return root.getAttribute("download_url");
	}

	/** The update file named by download_url: a small archive whose content names the version. */
	public byte[] apk(String name) {
		return ("update " + name + " " + currentVersion()).getBytes(java.nio.charset.StandardCharsets.UTF_8);
	}

	/**
	 * An RSS 2.0 feed of the seed's rss_item records of one feed, declared in the feed's encoding
	 * (rssEncoding); null for a feed that does not exist.
	 */
	public String rss(String feed) {
		Element f = find("feed", "id", feed);
		if (f == null)
			return null;
		StringBuilder s = new StringBuilder("<?xml version=\"1.0\" encoding=\"" + rssEncoding(feed) + "\"?><rss version=\"2.0\"><channel>");
		s.append("<title>").append(esc(f.getAttribute("title"))).append("</title>");
		for (Element i : where("rss_item", e -> e.getAttribute("feed").equals(feed)))
			s.append("<item><title>").append(esc(i.getAttribute("title"))).append("</title><link>")
					.append(esc(abs(i.getAttribute("link")))).append("</link><description>")
					.append(esc(i.getAttribute("description"))).append("</description><pubDate>")
					.append(esc(i.getAttribute("pubDate"))).append("</pubDate></item>");
		return s.append("</channel></rss>").toString();
	}

	/** The charset a feed is written in (its encoding attribute, UTF-8 when it names none). */
	public String rssEncoding(String feed) {
		Element f = find("feed", "id", feed);
		return f == null || f.getAttribute("encoding").isEmpty() ? "UTF-8" : f.getAttribute("encoding");
	}

	// ---- writing answers -----------------------------------------------------------------------

	/**
	 * Writes a record as {@code <tag>} with one child element per attribute. {@code rename} pairs
	 * map an attribute to another element name (attribute, element).
	 */
	public static void item(StringBuilder out, String tag, Element e, String... rename) {
		out.append('<').append(tag).append('>');
		NamedNodeMap at = e.getAttributes();
		for (int i = 0; i < at.getLength(); i++) {
			String n = at.item(i).getNodeName();
			if (n.equals("session") || n.equals("password"))
				continue;
			for (int r = 0; r + 1 < rename.length; r += 2)
				if (rename[r].equals(n))
					n = rename[r + 1];
			elem(out, n, at.item(i).getNodeValue());
		}
		out.append("</").append(tag).append('>');
	}

	public static void elem(StringBuilder out, String name, String value) {
		out.append('<').append(name).append('>').append(esc(abs(value))).append("</").append(name).append('>');
	}

	/** The server's own address, set when it starts; paths in the data ("/img/…") are made absolute with it. */
	public static String base = "";

	public static String abs(String value) {
		return value != null && value.startsWith("/") ? base + value : value;
	}

	/** The page [start, start+num) of a list. */
	public static <T> List<T> page(List<T> l, int start, int num) {
		int from = Math.max(0, Math.min(start, l.size()));
		int to = num <= 0 ? l.size() : Math.min(l.size(), from + num);
		return new ArrayList<T>(l.subList(from, to));
	}

	/** Sorts records by a numeric attribute, largest first (or smallest first). */
	public static void sortByNumber(List<Element> l, String attr, boolean descending) {
		Comparator<Element> c = Comparator.comparingDouble(e -> toDouble(e.getAttribute(attr), 0));
		Collections.sort(l, descending ? c.reversed() : c);
	}

	// ---- positions -----------------------------------------------------------------------------

	/** Distance in metres between two points given in degrees. */
	public static double distance(double lat1, double lon1, double lat2, double lon2) {
		double r = 6371000, dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 2 * r * Math.asin(Math.sqrt(a));
	}

	/** Distance in whole metres from the user's position (query lat/lon) to a record's poi_lat/poi_lon. */
	public static long distanceTo(ReplacementServer.Request req, Element e) {
		double lat = toDouble(req.q("lat"), 0), lon = toDouble(req.q("lon"), 0);
		return Math.round(distance(lat, lon, toDouble(e.getAttribute("poi_lat"), 0), toDouble(e.getAttribute("poi_lon"), 0)));
	}

	// ---- small helpers -------------------------------------------------------------------------

	public static Element parse(String xml) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		return f.newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
	}

	public static List<Element> children(Element parent, String tag) {
		List<Element> l = new ArrayList<Element>();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && (tag == null || tag.equals(n.getNodeName())))
				l.add((Element) n);
		return l;
	}

	/** The trimmed text of the first child element with this name, or "" when there is none. */
	public static String childText(Element parent, String tag) {
		List<Element> l = children(parent, tag);
		return l.isEmpty() ? "" : l.get(0).getTextContent().trim();
	}

	public static int toInt(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	public static double toDouble(String s, double def) {
		try {
			return Double.parseDouble(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	public static String esc(String s) {
		if (s == null)
			return "";
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** Compares dotted version strings numerically ("2.9" < "3.0" < "3.0.1"). */
	public static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int c = Integer.compare(i < x.length ? toInt(x[i], 0) : 0, i < y.length ? toInt(y[i], 0) : 0);
			if (c != 0)
				return c;
		}
		return 0;
	}

	/** A short silent sound: ten MPEG-1 Layer III frames (128 kbit/s, 44.1 kHz) with no audio data. */
	public static byte[] mp3() {
		byte[] b = new byte[10 * 417];
		for (int i = 0; i < b.length; i += 417) {
			b[i] = (byte) 0xff;
			b[i + 1] = (byte) 0xfb;
			b[i + 2] = (byte) 0x90;
			b[i + 3] = (byte) 0x64;
		}
		return b;
	}

	/** A 16x16 solid PNG whose colour follows from the name, so different images look different. */
	public static byte[] png(String name) throws Exception {
		int rgb = name.hashCode() & 0xffffff;
		byte[] raw = new byte[16 * (1 + 16 * 3)];
		for (int y = 0, p = 0; y < 16; y++) {
			raw[p++] = 0;
			for (int x = 0; x < 16; x++) {
				raw[p++] = (byte) (rgb >> 16);
				raw[p++] = (byte) (rgb >> 8);
				raw[p++] = (byte) rgb;
			}
		}
		Deflater d = new Deflater();
		d.setInput(raw);
		d.finish();
		byte[] buf = new byte[4096];
		int n = d.deflate(buf);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(out, "IHDR", new byte[] { 0, 0, 0, 16, 0, 0, 0, 16, 8, 2, 0, 0, 0 });
		chunk(out, "IDAT", java.util.Arrays.copyOf(buf, n));
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws Exception {
		byte[] t = type.getBytes("US-ASCII");
		out.write(new byte[] { (byte) (data.length >> 24), (byte) (data.length >> 16), (byte) (data.length >> 8), (byte) data.length });
		out.write(t);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		long c = crc.getValue();
		out.write(new byte[] { (byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c });
	}
}
