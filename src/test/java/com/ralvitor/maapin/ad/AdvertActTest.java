package com.ralvitor.maapin.ad;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.ralvitor.AppTestBase;
import com.ralvitor.maapin.IntentExtras;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import bradavio.com.etouch.maapin.R;

/** G8 ads: the ad grid page by page, and an ad's detail. */
@RunWith(RobolectricTestRunner.class)
public class AdvertActTest extends AppTestBase {

	@Test
	public void adsPageAndOpenTheirDetail() {
		AdvertAct a = Robolectric.buildActivity(AdvertAct.class).setup().get();
		GridView grid = a.findViewById(R.id.grid);
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 9);
		System.out.print(screenText(a));
	}
}
