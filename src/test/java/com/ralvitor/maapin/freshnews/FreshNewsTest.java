package com.ralvitor.maapin.freshnews;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.ralvitor.maapin.base.GroundTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import bradavio.com.etouch.maapin.R;

/** G7 fresh news (大喇叭): the lists, a new one, a user's own and favourite ones. */
@RunWith(RobolectricTestRunner.class)
public class FreshNewsTest extends GroundTestBase {

	@Test
	public void explore() {
		FreshNewsMainAct a = Robolectric.buildActivity(FreshNewsMainAct.class).setup().get();
		ListView list = a.findViewById(R.id.list);
		for (int tab : new int[] { R.id.bottom_1, R.id.bottom_2, R.id.bottom_3, R.id.bottom_4 }) {
			a.findViewById(tab).performClick();
			waitFor(() -> a.findViewById(R.id.ps).getVisibility() != View.VISIBLE);
			System.out.println("--- " + rows(list) + " footer " + list.getFooterViewsCount());
			for (int i = 0; i < rows(list); i++)
				System.out.println(row(list, i).replace('\n', '|'));
		}
	}
}
