package com.ralvitor.maapin.traffic;

import static com.ralvitor.logic.map.ShadowPlacesGeocoder.place;
import static com.ralvitor.logic.map.ShadowPlacesGeocoder.play;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.ralvitor.logic.map.MapTestBase;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import bradavio.com.etouch.maapin.R;

/** M1 route planning (TrafficMainAct), the route list it opens (M2) and the checks before a search. */
@RunWith(RobolectricTestRunner.class)
public class TrafficMainActTest extends MapTestBase {

	@Test
	public void carRouteFromMyPositionToATypedPlace() {
		gpsFix(39.9087, 116.3975);
		play("西单", place(39.9075, 116.3744, "北京市西城区", "西单北大街"), place(39.9110, 116.3760, "北京市西城区", "西单商场"));
		TrafficMainAct a = Robolectric.buildActivity(TrafficMainAct.class).setup().get();
		EditText start = a.findViewById(R.id.traffic_start), end = a.findViewById(R.id.traffic_end);
		assertEquals("我的位置", start.getText().toString());

		end.setText("西单");
		a.findViewById(R.id.btn_end).performClick();
		AlertDialog d = waitForList();
		System.out.println(Arrays.toString(shadowOf(d).getItems()));
		shadowOf(d).clickOnItem(0);
		System.out.println("end: " + end.getText());
		a.findViewById(R.id.traffic_car).performClick();
		IntentForResult r = go(a);
		TrafficDetailInfo[] routes = (TrafficDetailInfo[]) r.intent.getSerializableExtra("route_list");
		assertEquals(10, r.intent.getIntExtra("traffic_mode", -1));
		for (TrafficDetailInfo i : routes)
			System.out.println(i.start + " -> " + i.end + ": " + i.describe + " " + Arrays.toString(i.steps));
	}

	static AlertDialog waitForList() {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** 查询 (after the 1 s that guards against double taps); returns the route list it opens. */
	static IntentForResult go(TrafficMainAct a) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		a.findViewById(R.id.traffic_go).performClick();
		waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
		return shadowOf(a).getNextStartedActivityForResult();
	}
}
