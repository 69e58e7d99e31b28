/*
 * Drives the merchant search of a famous store and of a famous building through
 * FamousBizsSearchListAct, from the home's search bar or its 商户 menu to the launcher a row opens.
 * Each test builds a home with FamousTestBase.home and a poi id, starts the search screen from the
 * intent that home fires, waits with loaded, and reads rows through lines and names, which split
 * each row's texts on " | ". The store tests set a position before opening the home, and their
 * rows carry a distance such as 2282米 and come nearest first.
 */
package com.ralvitor.maapin.famous;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvitor.maapin.IntentExtras;
import com.ralvitor.maapin.base.MaapinLauncherNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import bradavio.com.etouch.maapin.R;

/** F3 the merchant search inside a famous store [139] or building [145]. */
@RunWith(RobolectricTestRunner.class)
public class FamousBizsSearchListActTest extends FamousTestBase {

	@Test
	public void storeSearchFindsItsBranches() {
		// The position is set before the home is built, and the distances and nearest-first orders
		// asserted below are those seen from this point.
		position(30.2790, 120.1620);
		LaunchFamousStoreAct a = home(LaunchFamousStoreAct.class, "2001");
		// A key of blanks only is refused: the box shows an error and no screen starts. A null
		// type leaves the bar's type choice as it is.
		searchBar(a, null, "  ");
		// getError returns a CharSequence that need not be a String, so String.valueOf makes the
		// comparison textual.
		assertEquals("请输入关键字。", String.valueOf(searchBarError(a)));
		assertNull(shadowOf(a).getNextStartedActivity());
		searchBar(a, null, "西湖");
		// The store's id travels as poiId, and the store flag is set to true.
		Intent it = next(a, FamousBizsSearchListAct.class);
		assertEquals("2001", it.getStringExtra("poiId"));
		assertEquals(true, it.getBooleanExtra(IntentExtras.EXTRA_ISSTORE, false));

		FamousBizsSearchListAct s = start(it);
		loaded(s);
		ListView l = s.findViewById(R.id.list);
		// Exactly one row is expected, holding name, address and distance.
		assertEquals("[银泰百货西湖店 | 延安路98号 | 2282米]", lines(l).toString());
		// The only branch opens the launcher with its own id 2102 as bids and the store's id 2001
		// as the famous id.
		tapRow(l, 0);
		it = next(s, MaapinLauncherNew.class);
		assertEquals("2102", it.getStringExtra("bids"));
		assertEquals("2001", it.getStringExtra(IntentExtras.EXTRA_FAMOUS_ID));

		// another keyword: the branches nearest first
		((EditText) s.findViewById(R.id.search_text)).setText("银泰");
		// The second search runs from the result screen's own box and button and refills the same
		// list l, so names(l) reads the new rows.
		s.findViewById(R.id.search_btn).performClick();
		loaded(s);
		assertEquals("银泰百货武林店 银泰百货西湖店 银泰城西店", names(l));
	}

	/** A row still shown while a new search runs opens nothing; the new rows come. */
	@Test
	public void rowTappedWhileSearchingOpensNothing() {
		position(30.2790, 120.1620);
		LaunchFamousStoreAct a = home(LaunchFamousStoreAct.class, "2001");
		searchBar(a, null, "银泰");
		FamousBizsSearchListAct s = start(next(a, FamousBizsSearchListAct.class));
		loaded(s);
		ListView l = s.findViewById(R.id.list);
		s.findViewById(R.id.search_btn).performClick();
		// The row is tapped after the search button but before loaded waits, while the old rows
		// are still shown; no activity may start from it.
		l.performItemClick(null, 0, 0);
		assertNull(shadowOf(s).getNextStartedActivity());
		// Once the new search is loaded, the three branches are there.
		loaded(s);
		assertEquals("银泰百货武林店 银泰百货西湖店 银泰城西店", names(l));
	}

	/** A building's shops: by popularity, narrowed by category and area, sorted by rating. */
	@Test
	public void buildingShopsFilterAndSort() {
		LaunchFamousBuildingAct a = home(LaunchFamousBuildingAct.class, "3001");
		// The building home is opened without a position, and its shop rows show floor codes such
		// as 2F-01 in place of a distance.
		tapMenu(a, "商户");
		FamousBizsSearchListAct s = start(next(a, FamousBizsSearchListAct.class));
		loaded(s);
		ListView l = s.findViewById(R.id.list);
		assertEquals("晨光咖啡 川味小馆 禾风日料 数码港 云裳服饰 悦动健身", names(l));
		assertEquals("晨光咖啡 | 商品 | 优惠 | 2F-01", lines(l).get(0));

		s.findViewById(R.id.btn_category).performClick();
		// The dialog's items carry tab padding, which dialogItems keeps as it joins the raw texts;
		// tapDialogItem trims each item so plain names match.
		assertEquals("全部分类 \t\t美食 \t\t服饰 \t\t数码家电 \t\t运动健身", dialogItems());
		tapDialogItem("美食");
		loaded(s);
		assertEquals("晨光咖啡 川味小馆 禾风日料", names(l));
		s.findViewById(R.id.btn_area).performClick();
		// The area filter applies on top of the 美食 category: three shops become two.
		tapDialogItem("B1 地下美食广场");
		loaded(s);
		assertEquals("川味小馆 禾风日料", names(l));
		s.findViewById(R.id.btn_order).performClick();
		// Sorting by rating reverses the two remaining shops.
		tapDialogItem("评价等级");
		loaded(s);
		assertEquals("禾风日料 川味小馆", names(l));
		// Each button shows its current choice. The area button shows the short form B1 of the
		// chosen item "B1 地下美食广场".
		assertEquals("美食 B1 评价等级", ((TextView) s.findViewById(R.id.btn_category)).getText() + " "
				+ ((TextView) s.findViewById(R.id.btn_area)).getText() + " " + ((TextView) s.findViewById(R.id.btn_order)).getText());
	}
}
