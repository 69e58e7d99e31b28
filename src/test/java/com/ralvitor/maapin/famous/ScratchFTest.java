package com.ralvitor.maapin.famous;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvitor.AppTestBase;
import com.ralvitor.maapin.IntentExtras;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import bradavio.com.etouch.maapin.R;

@RunWith(RobolectricTestRunner.class)
public class ScratchFTest extends AppTestBase {

	static String rows(ListView l) {
		StringBuilder sb = new StringBuilder("count=" + (l.getAdapter() == null ? -1 : l.getAdapter().getCount()) + " footers=" + l.getFooterViewsCount() + "\n");
		if (l.getAdapter() != null)
			for (int i = 0; i < l.getAdapter().getCount(); i++) {
				View v = l.getAdapter().getView(i, null, l);
				sb.append(i).append(": ");
				collect(v, sb);
				sb.append("\n");
			}
		return sb.toString();
	}

	static void collect(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView) sb.append(((TextView) v).getText()).append(" | ");
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
	}

	@Test
	public void storeSearch() {
		LaunchFamousStoreAct a = Robolectric.buildActivity(LaunchFamousStoreAct.class, new Intent().putExtra("poi_id", "2001")).setup().get();
		waitFor(() -> a.findViewById(R.id.b_area) != null);
		Intent it = new Intent().putExtra("poiId", "2001").putExtra(IntentExtras.EXTRA_ISSTORE, true).putExtra("input", "");
		FamousBizsSearchListAct b = Robolectric.buildActivity(FamousBizsSearchListAct.class, it).setup().get();
		ListView l = b.findViewById(R.id.list);
		waitFor(() -> b.findViewById(R.id.pb).getVisibility() != View.VISIBLE);
		System.out.println("BIZ store\n" + rows(l) + screenText(b));
		FamousProductSearchListAct p = Robolectric.buildActivity(FamousProductSearchListAct.class, it).setup().get();
		ListView lp = p.findViewById(R.id.theme_2);
		waitFor(() -> p.findViewById(R.id.pb).getVisibility() != View.VISIBLE);
		System.out.println("PROD store\n" + rows(lp) + screenText(p));
	}

	@Test
	public void buildingSearch() {
		LaunchFamousBuildingAct a = Robolectric.buildActivity(LaunchFamousBuildingAct.class, new Intent().putExtra("poi_id", "3001")).setup().get();
		waitFor(() -> a.findViewById(R.id.b_area) != null);
		Intent it = new Intent().putExtra("poiId", "3001").putExtra(IntentExtras.EXTRA_ISSTORE, false).putExtra("input", "");
		FamousBizsSearchListAct b = Robolectric.buildActivity(FamousBizsSearchListAct.class, it).setup().get();
		ListView l = b.findViewById(R.id.list);
		waitFor(() -> b.findViewById(R.id.pb).getVisibility() != View.VISIBLE);
		System.out.println("BIZ building\n" + rows(l) + screenText(b));
		FamousProductSearchListAct p = Robolectric.buildActivity(FamousProductSearchListAct.class, it).setup().get();
		ListView lp = p.findViewById(R.id.theme_2);
		waitFor(() -> p.findViewById(R.id.pb).getVisibility() != View.VISIBLE);
		System.out.println("PROD building\n" + rows(lp) + screenText(p));
		System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
	}
}
