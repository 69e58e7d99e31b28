// Stand-in for the map SDK (com.amap.mapapi): a plain replacement holding only what the app calls.
package com.amap.mapapi.route;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.map.MapActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A route between two points, made of steps. Step 0 is the start and the last step the
 * arrival; the steps between are the walking, bus and driving legs with their descriptions.
 * <p>
 * The stand-in has no road data: it routes along the street grid, that is one leg north/south
 * and one leg east/west, with a turn at the corner. It offers both orders of the two legs.
 * Bus routes walk to a stop, ride (changing at the corner when both legs are long) and walk
 * to the end; stops are 500 m apart. Ends closer than 800 m give a walking route in bus mode.
 */
public class Route {
	/** Bus modes (0-3) and driving modes (10-13), as the mode argument of calculateRoute. */
	public static final int BusDefault = 0, BusSaveMoney = 1, BusLeaseChange = 2, BusLeaseWalk = 3;
	public static final int DrivingDefault = 10, DrivingSaveMoney = 11, DrivingLeastDistance = 12, DrivingNoFastRoad = 13;

	static final int STOP_SPACING = 500, WALK_ONLY_BELOW = 800;
	static final double M_PER_DEG = 111320.0;

	public static class FromAndTo {
		public GeoPoint mFrom;
		public GeoPoint mTo;

		public FromAndTo(GeoPoint from, GeoPoint to) {
			mFrom = from;
			mTo = to;
		}
	}

	/** One step: its kind, the points it passes and its text. */
	public static class Segment {
		public static final int START = 0, WALK = 1, BUS = 2, DRIVE = 3, END = 4;
		final int kind;
		final GeoPoint[] shapes;
		final int length;
		final String desc;

		Segment(int kind, GeoPoint[] shapes, int length, String desc) {
			this.kind = kind;
			this.shapes = shapes;
			this.length = length;
			this.desc = desc;
		}

		public int getKind() {
			return kind;
		}

		public GeoPoint[] getShapes() {
			return shapes;
		}

		/** metres */
		public int getLength() {
			return length;
		}
	}

	private final int mode;
	private final GeoPoint start, target;
	private final List<Segment> steps = new ArrayList<Segment>();
	private String overview;

	private Route(int mode, GeoPoint start, GeoPoint target) {
		this.mode = mode;
		this.start = start;
		this.target = target;
	}

	/**
	 * @throws IllegalArgumentException when an end is missing or both ends are the same point
	 */
	public static List<Route> calculateRoute(MapActivity activity, FromAndTo ft, int mode) {
		if (ft == null || ft.mFrom == null || ft.mTo == null) {
			throw new IllegalArgumentException("route needs a start and an end");
		}
		GeoPoint a = ft.mFrom, b = ft.mTo;
		if (a.equals(b)) {
			throw new IllegalArgumentException("start and end are the same point");
		}
		boolean bus = mode < DrivingDefault;
		List<Route> list = new ArrayList<Route>();
		// The two grid paths: latitude first (corner c1), longitude first (corner c2). When the
		// ends share a street, both paths are the same and only one route is given.
		GeoPoint c1 = new GeoPoint(b.getLatitudeE6(), a.getLongitudeE6());
		GeoPoint c2 = new GeoPoint(a.getLatitudeE6(), b.getLongitudeE6());
		boolean straight = a.getLatitudeE6() == b.getLatitudeE6() || a.getLongitudeE6() == b.getLongitudeE6();
		if (bus && distance(a, c1) + distance(c1, b) < WALK_ONLY_BELOW) {
			list.add(walkRoute(mode, a, straight ? null : c1, b));
			return list;
		}
		if (bus) {
			list.add(busRoute(mode, a, straight ? null : c1, b));
			if (!straight) {
				list.add(busRoute(mode, a, c2, b));
			}
		} else {
			// The longer leg first: the main road.
			boolean latFirst = distance(a, c1) >= distance(a, c2);
			list.add(driveRoute(mode, a, straight ? null : (latFirst ? c1 : c2), b));
			if (!straight) {
				list.add(driveRoute(mode, a, latFirst ? c2 : c1, b));
			}
		}
		return list;
	}

	public GeoPoint getStartPos() {
		return start;
	}

	public GeoPoint getTargetPos() {
		return target;
	}

	public int getMode() {
		return mode;
	}

	public String getOverview() {
		return overview;
	}

	public int getStepCount() {
		return steps.size();
	}

	public Segment getStep(int index) {
		return steps.get(index);
	}

	public String getStepedDescription(int index) {
		return steps.get(index).desc;
	}

	/** Total length in metres. */
	public int getLength() {
		int l = 0;
		for (Segment s : steps) {
			l += s.length;
		}
		return l;
	}

	// ---- building ----

	private static Route walkRoute(int mode, GeoPoint a, GeoPoint corner, GeoPoint b) {
		Route r = new Route(mode, a, b);
		r.addStart();
		int d = 0;
		if (corner != null) {
			d += r.addMove(Segment.WALK, a, corner, null);
			d += r.addMove(Segment.WALK, corner, b, heading(a, corner));
		} else {
			d += r.addMove(Segment.WALK, a, b, null);
		}
		r.addEnd();
		r.overview = String.format(Locale.CHINA, "步行约%s，约%d分钟", meters(d), minutes(d, 5));
		return r;
	}

	private static Route driveRoute(int mode, GeoPoint a, GeoPoint corner, GeoPoint b) {
		Route r = new Route(mode, a, b);
		r.addStart();
		int d = 0;
		if (corner != null) {
			d += r.addMove(Segment.DRIVE, a, corner, null);
			d += r.addMove(Segment.DRIVE, corner, b, heading(a, corner));
		} else {
			d += r.addMove(Segment.DRIVE, a, b, null);
		}
		r.addEnd();
		r.overview = String.format(Locale.CHINA, "驾车约%s，约%d分钟", meters(d), minutes(d, 30));
		return r;
	}

	private static Route busRoute(int mode, GeoPoint a, GeoPoint corner, GeoPoint b) {
		Route r = new Route(mode, a, b);
		r.addStart();
		// legs along the grid
		List<GeoPoint[]> legs = new ArrayList<GeoPoint[]>();
		if (corner != null) {
			legs.add(new GeoPoint[] { a, corner });
			legs.add(new GeoPoint[] { corner, b });
		} else {
			legs.add(new GeoPoint[] { a, b });
		}
		// A leg shorter than two stop spacings is walked; the others are ridden, the first and
		// last ones from/to a stop at most 300 m from the end point.
		int walk = 0, ride = 0;
		List<String> lines = new ArrayList<String>();
		GeoPoint at = a;
		for (int i = 0; i < legs.size(); i++) {
			GeoPoint from = legs.get(i)[0], to = legs.get(i)[1];
			int len = distance(from, to);
			if (len < 2 * STOP_SPACING) {
				walk += r.addMove(Segment.WALK, at, to, null);
				at = to;
				continue;
			}
			GeoPoint board = at, alight = to;
			if (i == 0) {
				board = along(from, to, Math.min(300, len / 4));
				walk += r.addStop(Segment.WALK, at, board);
			}
			if (i == legs.size() - 1) {
				alight = along(to, from, Math.min(300, len / 4));
			}
			int rideLen = distance(board, alight);
			int stops = Math.max(1, Math.round(rideLen / (float) STOP_SPACING));
			String line = lineName(board, alight);
			if (lines.contains(line)) {
				// a change is always to another line
				line = (Integer.parseInt(line.substring(0, line.length() - 1)) % 300 + 1) + "路";
			}
			lines.add(line);
			String verb = ride > 0 ? "换乘" : "乘坐";
			r.steps.add(new Segment(Segment.BUS, new GeoPoint[] { board, alight }, rideLen,
					String.format(Locale.CHINA, "%s%s（%s方向），经过%d站，到%s下车", verb, line, heading(board, alight), stops, stopName(alight))));
			ride += rideLen;
			at = alight;
		}
		if (!at.equals(b)) {
			walk += r.addMove(Segment.WALK, at, b, null);
		}
		r.addEnd();
		StringBuilder sb = new StringBuilder();
		for (String l : lines) {
			if (sb.length() > 0) {
				sb.append("→");
			}
			sb.append(l);
		}
		if (sb.length() == 0) {
			sb.append("步行");
		}
		r.overview = String.format(Locale.CHINA, "%s，全程约%s，步行%d米，约%d分钟", sb, meters(walk + ride), walk,
				minutes(ride, 20) + minutes(walk, 5));
		return r;
	}

	private void addStart() {
		steps.add(new Segment(Segment.START, new GeoPoint[] { start }, 0, "从起点出发"));
	}

	private void addEnd() {
		steps.add(new Segment(Segment.END, new GeoPoint[] { target }, 0, "到达终点"));
	}

	/** A straight move; turnFrom is the heading before it (null for the first move). */
	private int addMove(int kind, GeoPoint from, GeoPoint to, String turnFrom) {
		int d = distance(from, to);
		if (d == 0) {
			return 0;
		}
		String h = heading(from, to);
		String turn = turnFrom == null ? "" : turn(turnFrom, h) + "，";
		String desc;
		if (kind == Segment.WALK) {
			desc = String.format(Locale.CHINA, "步行%s向%s走%d米", turn.length() > 0 ? "，" + turn : "", h, d);
		} else {
			desc = String.format(Locale.CHINA, "%s向%s行驶%s", turn, h, meters(d));
		}
		steps.add(new Segment(kind, new GeoPoint[] { from, to }, d, desc));
		return d;
	}

	private int addStop(int kind, GeoPoint from, GeoPoint stop) {
		int d = distance(from, stop);
		steps.add(new Segment(kind, new GeoPoint[] { from, stop }, d,
				String.format(Locale.CHINA, "步行%d米到%s", d, stopName(stop))));
		return d;
	}

	// ---- geometry ----

	/** Distance in metres between two points. */
	static int distance(GeoPoint p, GeoPoint q) {
		double midLat = Math.toRadians((p.getLatitudeE6() + q.getLatitudeE6()) / 2e6);
		double dy = (q.getLatitudeE6() - p.getLatitudeE6()) / 1e6 * M_PER_DEG;
		double dx = (q.getLongitudeE6() - p.getLongitudeE6()) / 1e6 * M_PER_DEG * Math.cos(midLat);
		return (int) Math.round(Math.sqrt(dx * dx + dy * dy));
	}

	/** The point d metres from p towards q (on the straight line between them). */
	static GeoPoint along(GeoPoint p, GeoPoint q, int d) {
		int len = distance(p, q);
		if (len == 0) {
			return p;
		}
		double f = Math.min(1.0, d / (double) len);
		return new GeoPoint((int) Math.round(p.getLatitudeE6() + (q.getLatitudeE6() - p.getLatitudeE6()) * f),
				(int) Math.round(p.getLongitudeE6() + (q.getLongitudeE6() - p.getLongitudeE6()) * f));
	}

	static String heading(GeoPoint p, GeoPoint q) {
		int dLat = q.getLatitudeE6() - p.getLatitudeE6();
		double dLon = (q.getLongitudeE6() - p.getLongitudeE6()) * Math.cos(Math.toRadians(p.getLatitudeE6() / 1e6));
		if (Math.abs(dLat) >= Math.abs(dLon)) {
			return dLat >= 0 ? "北" : "南";
		}
		return dLon >= 0 ? "东" : "西";
	}

	private static String turn(String from, String to) {
		String order = "北东南西";
		int diff = (order.indexOf(to) - order.indexOf(from) + 4) % 4;
		switch (diff) {
		case 1:
			return "右转";
		case 3:
			return "左转";
		case 2:
			return "掉头";
		default:
			return "直行";
		}
	}

	private static String meters(int d) {
		return d >= 1000 ? String.format(Locale.CHINA, "%.1f公里", d / 1000.0) : d + "米";
	}

	private static int minutes(int d, int kmh) {
		return Math.max(1, Math.round(d / (kmh * 1000f / 60f)));
	}

	private static String stopName(GeoPoint p) {
		return String.format(Locale.CHINA, "站点(%.4f,%.4f)", p.getLatitudeE6() / 1e6, p.getLongitudeE6() / 1e6);
	}

	private static String lineName(GeoPoint p, GeoPoint q) {
		long h = ((long) p.getLatitudeE6() / 1000) * 31 + ((long) p.getLongitudeE6() / 1000) * 17
				+ ((long) q.getLatitudeE6() / 1000) * 13 + ((long) q.getLongitudeE6() / 1000) * 7;
		return (1 + Math.abs(h) % 300) + "路";
	}
}
