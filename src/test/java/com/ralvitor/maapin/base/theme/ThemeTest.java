package com.ralvitor.maapin.base.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.ralvitor.http.info.PromInfo;
import com.ralvitor.maapin.famous.FamousPromDetailTwoAct;
import com.ralvitor.maapin.famous.FamousTestBase;
import com.ralvitor.maapin.famous.LaunchFamousStoreAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import bradavio.com.etouch.maapin.R;

/**
 * The skin rules of a themed page (ThemeManager, MenuTheme, SearchFamousTheme, the item themes):
 * blocks and menus in the skin's order with the skin's names, unknown ones left out, the skin's
 * colours, and the menu bar's two positions.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeTest extends FamousTestBase {

	@Test
	public void pageFollowsItsSkin() {
		LaunchFamousStoreAct a = home(LaunchFamousStoreAct.class, "2001");
		assertEquals("门店 推荐优惠 最新焦点 推荐热门商品 推荐门店 最新公告", blocks(a));
		assertEquals("优惠 热门商品 门店 会员群 更多", menus(a));
		assertEquals(0xffc62828, ((ColorDrawable) a.findViewById(R.id.topbar).getBackground()).getColor());
		assertEquals(View.GONE, a.findViewById(R.id.menu_linear2).getVisibility());

		// a bulletin block of a style no item theme has, and a menu named "weather", are left out;
		// the focus pictures (style 200) have no title
		LaunchFamousStoreAct b = home(LaunchFamousStoreAct.class, "2002");
		assertEquals("门店  推荐门店 推荐特价 推荐商品", blocks(b));
		assertTrue(screenText(b).contains("推荐特价\n生鲜周三特价\n"));
		tapItem(((ViewGroup) b.findViewById(R.id.b_area)).getChildAt(1), 0);
		assertEquals("5212", ((PromInfo) next(b, FamousPromDetailTwoAct.class).getSerializableExtra("prom")).id);
		assertEquals("特价 商品 门店", menus(b));
		assertEquals(0xff1565c0, ((ColorDrawable) b.findViewById(R.id.topbar).getBackground()).getColor());
		// sns position 2: the menu folds under the menu button at the bottom
		assertEquals(View.GONE, b.findViewById(R.id.menu_1).getVisibility());
		View menus = b.findViewById(R.id.menu_linear2).findViewById(R.id.menus);
		assertEquals(View.GONE, menus.getVisibility());
		b.findViewById(R.id.btn_show_menus).performClick();
		assertEquals(View.VISIBLE, menus.getVisibility());
		b.findViewById(R.id.btn_show_menus).performClick();
		assertEquals(View.GONE, menus.getVisibility());
	}
}
