package com.ralvitor.maapin.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.ralvitor.AppTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import bradavio.com.etouch.maapin.R;

@RunWith(RobolectricTestRunner.class)
public class CopyOfMaapinLauncherNewTest extends AppTestBase {

	@Test
	public void scratch() {
		CopyOfMaapinLauncherNew a = Robolectric.buildActivity(CopyOfMaapinLauncherNew.class).setup().get();
		waitFor(() -> a.findViewById(R.id.b_area) != null || a.findViewById(R.id.line_me_id) != null);
		System.out.println("HOME:\n" + screenText(a));
		ViewGroup bar = a.findViewById(R.id.menu_linear1);
		System.out.println("menus " + (bar == null ? -1 : bar.getChildCount()));
		ViewGroup area = a.findViewById(R.id.b_area);
		System.out.println("blocks " + (area == null ? -1 : area.getChildCount()));
		for (int i = 0; i < bar.getChildCount(); i++) {
			((ViewGroup) bar.getChildAt(i)).getChildAt(0).performClick();
			Intent it = shadowOf(a).getNextStartedActivity();
			System.out.println("menu " + i + " -> " + (it == null ? null : it.getComponent() + " " + it.getExtras()));
		}
		android.widget.EditText e = area.getChildAt(0).findViewById(R.id.input_text);
		e.setText("围巾");
		area.getChildAt(0).findViewById(R.id.linear_a).findViewById(R.id.search_btn).performClick();
		Intent it = shadowOf(a).getNextStartedActivity();
		System.out.println("search -> " + it.getComponent() + " " + it.getExtras());
		LaunchSearchClientComplexAct s = Robolectric.buildActivity(LaunchSearchClientComplexAct.class, it).setup().get();
		waitFor(() -> s.findViewById(R.id.pb).getVisibility() != View.VISIBLE);
		System.out.println("SEARCH:\n" + screenText(s));
	}
}
