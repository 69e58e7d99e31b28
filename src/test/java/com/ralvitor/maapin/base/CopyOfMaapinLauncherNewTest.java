package com.ralvitor.maapin.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.ralvitor.maapin.famous.FamousTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import bradavio.com.etouch.maapin.R;

@RunWith(RobolectricTestRunner.class)
public class CopyOfMaapinLauncherNewTest extends FamousTestBase {

	@Test
	public void scratch() {
		CopyOfMaapinLauncherNew a = Robolectric.buildActivity(CopyOfMaapinLauncherNew.class).setup().get();
		waitFor(() -> a.findViewById(R.id.b_area) != null || a.findViewById(R.id.line_me_id) != null);
		System.out.println("HOME:\n" + screenText(a));
		ViewGroup bar = a.findViewById(R.id.menu_linear1);
		ViewGroup area = a.findViewById(R.id.b_area);
		System.out.println("blocks " + blocks(a));
		java.util.List<Intent> its = new java.util.ArrayList<>();
		for (int i = 0; i < bar.getChildCount(); i++) {
			((ViewGroup) bar.getChildAt(i)).getChildAt(0).performClick();
			Intent it = shadowOf(a).getNextStartedActivity();
			System.out.println("menu " + i + " -> " + (it == null ? null : it.getComponent() + " " + it.getExtras()));
			its.add(it);
		}
		android.widget.EditText e = area.getChildAt(0).findViewById(R.id.input_text);
		if (e == null) e = area.getChildAt(0).findViewById(R.id.linear_a).findViewById(R.id.input_text);
		e.setText("围巾");
		area.getChildAt(0).findViewById(R.id.linear_a).findViewById(R.id.search_btn).performClick();
		Intent it = shadowOf(a).getNextStartedActivity();
		System.out.println("search -> " + it.getComponent() + " " + it.getExtras());
		LaunchSearchClientComplexAct s = Robolectric.buildActivity(LaunchSearchClientComplexAct.class, it).setup().get();
		waitFor(() -> s.findViewById(R.id.pb).getVisibility() != View.VISIBLE);
		System.out.println("SEARCH:\n" + screenText(s));
		for (Intent x : its) {
			if (x == null) continue;
			try {
				Activity o = start(x);
				for (int k = 0; k < 60; k++) waitFor(() -> true);
				System.out.println("OPENED " + o.getClass().getSimpleName() + ":\n" + screenText(o));
				ListView lv = o.findViewById(R.id.list);
				if (lv != null) System.out.println("rows " + rows(lv));
				GridView gv = o.findViewById(R.id.t1_goods_c);
				if (gv != null && gv.getAdapter() != null) System.out.println("grid " + gv.getAdapter().getCount());
			} catch (Throwable t) {
				t.printStackTrace(System.out);
			}
		}
	}
}
