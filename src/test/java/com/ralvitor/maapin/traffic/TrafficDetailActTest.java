/*
 * Checks the route list that a car search opens and that the route picked there is drawn back on
 * the map. A shop extra and a GPS fix give TrafficMainAct a start and an end, and
 * TrafficMainActTest.go runs the search and captures the intent it starts. TrafficDetailAct is
 * then built from that same intent. The list's result is handed back to the map screen, which must
 * then show the second route and be able to reopen the same list.
 */
package com.ralvitor.maapin.traffic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.mapapi.map.MapView;
import com.amap.mapapi.map.Overlay;
import com.amap.mapapi.map.RouteOverlay;
import com.ralvitor.logic.map.MapTestBase;
import com.ralvitor.maapin.IntentExtras;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import bradavio.com.etouch.maapin.R;

/** M2 the route list (TrafficDetailAct) TrafficMainAct opens, and the chosen route drawn back on its map. */
@RunWith(RobolectricTestRunner.class)
public class TrafficDetailActTest extends MapTestBase {

	@Test
	public void chosenRouteIsDrawnOnTheMap() {
		gpsFix(30.2759, 120.1640);
		TrafficMainAct main = Robolectric.buildActivity(TrafficMainAct.class,
				new Intent().putExtra(IntentExtras.EXTRA_TRAFFIC, TrafficMainActTest.shop("3200"))).setup().get();
		// Car mode is what puts the drive icon on each step row, checked below; without this tap
		// the search runs in the bus mode, value 0.
		main.findViewById(R.id.traffic_car).performClick();
		IntentForResult search = TrafficMainActTest.go(main);
		TrafficDetailInfo[] routes = (TrafficDetailInfo[]) search.intent.getSerializableExtra("route_list");

		// Building the list from the captured intent gives it exactly the route_list and
		// traffic_mode that the search produced.
		TrafficDetailAct list = Robolectric.buildActivity(TrafficDetailAct.class, search.intent).setup().get();
		// The text reads the header with the route count, then the first route's description, its
		// start and end, and then its steps.
		assertTrue(screenText(list).startsWith("共找到2条路线\n" + routes[0].describe + "\n我的位置\n钱江路站\n" + routes[0].steps[1] + "\n"));
		// Each child of traffic_ways is one route row, so index 1 is the second route.
		ViewGroup second = (ViewGroup) ((ViewGroup) list.findViewById(R.id.traffic_ways)).getChildAt(1);
		TextView step = (TextView) ((ViewGroup) second.findViewById(R.id.tric_steps)).getChildAt(0);
		assertEquals(routes[1].steps[1], step.getText().toString());
		// Index 0 of getCompoundDrawables is the left drawable, which the row takes from the car
		// mode.
		assertEquals(R.drawable.tric_drive, shadowOf(step.getCompoundDrawables()[0]).getCreatedFromResId());
		second.findViewById(R.id.tric_title).performClick();
		assertEquals(View.GONE, second.findViewById(R.id.tric_content).getVisibility());
		// The second tap shows the content again before it is tapped.
		second.findViewById(R.id.tric_title).performClick();
		// Tapping the content picks this route: the list sets RESULT_OK and finishes.
		second.findViewById(R.id.tric_content).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
		assertTrue(list.isFinishing());

		// receiveResult delivers the list's result intent to the map screen as the answer to the
		// request it started.
		shadowOf(main).receiveResult(search.intent, Activity.RESULT_OK, shadowOf(list).getResultIntent());
		RouteOverlay drawn = null;
		for (Overlay o : ((MapView) main.findViewById(R.id.mapView)).getOverlays())
			if (o instanceof RouteOverlay)
				drawn = (RouteOverlay) o;
		// The overview matches routes[1], not routes[0], so the overlay comes from the route
		// tapped and not the first one.
		assertEquals(routes[1].describe, drawn.getRoute().getOverview());

		main.findViewById(R.id.to_detial).performClick();
		Intent again = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(routes.length, ((Object[]) again.getSerializableExtra("route_list")).length);
		// -1 is the default when the extra is absent; 10 is the car mode carried over from the
		// first search.
		assertEquals(10, again.getIntExtra("traffic_mode", -1));
	}
}
