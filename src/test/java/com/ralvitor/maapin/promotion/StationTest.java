package com.ralvitor.maapin.promotion;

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

/** G5 the discount station: hot promotions around, a shop's promotions, the promotion search, my credit cards. */
@RunWith(RobolectricTestRunner.class)
public class StationTest extends GroundTestBase {

	@Test
	public void stationShowsShopsWithPromotions() {
		inHangzhou();
		StationMain a = Robolectric.buildActivity(StationMain.class).setup().get();
		ListView list = a.findViewById(R.id.list);
		waitFor(() -> a.findViewById(R.id.ps).getVisibility() != View.VISIBLE);
		for (int i = 0; i < rows(list); i++)
			System.out.println(row(list, i).replace('\n', '|'));
		System.out.println(list.getFooterViewsCount());
	}
}
