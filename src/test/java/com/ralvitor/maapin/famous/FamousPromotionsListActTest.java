package com.ralvitor.maapin.famous;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import bradavio.com.etouch.maapin.R;

@RunWith(RobolectricTestRunner.class)
public class FamousPromotionsListActTest extends FamousTestBase {

	@Test
	public void scratch() {
		LaunchFamousStoreAct s = home(LaunchFamousStoreAct.class, "2001");
		tapMenu(s, "优惠");
		FamousPromotionsListAct a = start(next(s, FamousPromotionsListAct.class));
		loaded(a);
		System.out.println("LIST:\n" + screenText(a));
		GridView g = a.findViewById(R.id.t1_goods_c);
		System.out.println("grid " + g.getAdapter().getCount());
		g.performItemClick(null, 1, 1);
		FamousPromDetailTwoAct d = start(next(a, FamousPromDetailTwoAct.class));
		waitFor(() -> d.findViewById(R.id.effect_date) != null && ((android.widget.TextView) d.findViewById(R.id.effect_date)).length() > 0);
		System.out.println("DETAIL:\n" + screenText(d));

		LaunchFamousBuildingAct b = home(LaunchFamousBuildingAct.class, "3001");
		System.out.println("MENUS " + menus(b));
		tapMenu(b, "优惠");
		FamousPromListSkinAct p = start(next(b, FamousPromListSkinAct.class));
		loaded(p);
		System.out.println("BLIST:\n" + screenText(p));
		ListView l = p.findViewById(R.id.list);
		System.out.println(rows(l));
	}
}
